/*
 * Read-only description of one car: identity values, time and mileage prices, insurance prices and
 * switches, day and night charge caps with discount lists, and a CarShortRent block of rental
 * terms. Amounts come as a mix of BigDecimal and String, so each needs its own handling. The
 * nested types are static and Serializable, so the whole tree serializes with the car, provided
 * ShortOrderCarInfo and OpenCarInfo.carType are Serializable too. Only CarShortRent.dayAvgMoney
 * can be changed after the car is built.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;
import java.math.BigDecimal;

public class Car implements Serializable {
    private CarShortRent carShortRent;
    private ShortOrderCarInfo opeCarType;
    /**
     * Pairs with originalTimeNormalPriceMin below. Both are BigDecimal and may be null, so check
     * for null before arithmetic. Compare them with compareTo rather than equals, because equals
     * also compares scale: 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal timeNormalPriceMin;
    private OpeChargeBase opeChargeBase;
    private BigDecimal originalTimeNormalPriceMin;
    private BigDecimal safePrice;
    private long id;
    /**
     * mileage and plate are text. Using mileage in arithmetic needs parsing first, and new
     * BigDecimal on a value that is not a number throws NumberFormatException.
     */
    private String mileage;
    private String plate;
    private ChargeMap map;
    /**
     * The day and night caps are Strings, unlike the BigDecimal prices above, so showing them
     * needs no conversion but comparing them does. ChargeMap carries further text about the day
     * cap.
     */
    private String dayChargeUpLimit;
    private String nightChargeUpLimit;
    private String redParkingMoney;
    /**
     * Both discount lists are returned as stored. Either can be null when not filled, and an empty
     * list means no entries, so guard both cases before iterating.
     */
    private List<NightDiscount> nightDiscountList;
    private int showOpeStatisIllegalOtherAgreement;
    private String surplusElectric;
    private String carImg;
    private String dayChargeMin;
    /**
     * insuranceSwitch is a bare int with no named constants. The insurance prices below are
     * Strings in Car but BigDecimal in CarShortRent, so moving a value between the two needs a
     * conversion.
     */
    private int insuranceSwitch;
    private String carTypeCode;
    private List<Discount> discountList;
    private String insuranceHonorPrice;
    private String insurancePriorityPrice;
    private int outStopCoset;
    private String levelName;
    private String operatorId;
    private BigDecimal fsTyrePrice;
    private BigDecimal shortTyrePrice;
    private String deviceNum;
    /**
     * A second car-type field alongside opeCarType and the carTypeCode text. The three are held
     * independently, and nothing here keeps them in step.
     */
    private OpenCarInfo.carType carType;

    public CarShortRent getCarShortRent() {
        return carShortRent;
    }

    public ShortOrderCarInfo getOpeCarType() {
        return opeCarType;
    }

    public BigDecimal getTimeNormalPriceMin() {
        return timeNormalPriceMin;
    }

    public OpeChargeBase getOpeChargeBase() {
        return opeChargeBase;
    }

    public BigDecimal getOriginalTimeNormalPriceMin() {
        return originalTimeNormalPriceMin;
    }

    public BigDecimal getSafePrice() {
        return safePrice;
    }

    public long getId() {
        return id;
    }

    public String getMileage() {
        return mileage;
    }

    public String getPlate() {
        return plate;
    }

    public ChargeMap getMap() {
        return map;
    }

    public String getDayChargeUpLimit() {
        return dayChargeUpLimit;
    }

    public String getNightChargeUpLimit() {
        return nightChargeUpLimit;
    }

    public String getRedParkingMoney() {
        return redParkingMoney;
    }

    public List<NightDiscount> getNightDiscountList() {
        return nightDiscountList;
    }

    public int getShowOpeStatisIllegalOtherAgreement() {
        return showOpeStatisIllegalOtherAgreement;
    }

    public String getSurplusElectric() {
        return surplusElectric;
    }

    public String getCarImg() {
        return carImg;
    }

    public String getDayChargeMin() {
        return dayChargeMin;
    }

    public int getInsuranceSwitch() {
        return insuranceSwitch;
    }

    public String getCarTypeCode() {
        return carTypeCode;
    }

    public List<Discount> getDiscountList() {
        return discountList;
    }

    public String getInsuranceHonorPrice() {
        return insuranceHonorPrice;
    }

    public String getInsurancePriorityPrice() {
        return insurancePriorityPrice;
    }

    public int getOutStopCoset() {
        return outStopCoset;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public BigDecimal getFsTyrePrice() {
        return fsTyrePrice;
    }

    public BigDecimal getShortTyrePrice() {
        return shortTyrePrice;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public OpenCarInfo.carType getCarType() {
        return carType;
    }

    /**
     * Base charges. mileageNormalPrice pairs with originalMileageNormalPrice the way the time
     * prices pair on Car. perHourSafePrice is text, while maxSafePrice and startCharge are
     * BigDecimal and may be null.
     */
    public static class OpeChargeBase implements Serializable {
        private BigDecimal mileageNormalPrice;
        private BigDecimal originalMileageNormalPrice;
        private String safeName;
        private String perHourSafePrice;
        private BigDecimal maxSafePrice;
        private BigDecimal startCharge;

        public BigDecimal getMileageNormalPrice() {
            return mileageNormalPrice;
        }

        public BigDecimal getOriginalMileageNormalPrice() {
            return originalMileageNormalPrice;
        }

        public String getSafeName() {
            return safeName;
        }

        public String getPerHourSafePrice() {
            return perHourSafePrice;
        }

        public BigDecimal getMaxSafePrice() {
            return maxSafePrice;
        }

        public BigDecimal getStartCharge() {
            return startCharge;
        }
    }

    /**
     * One night discount as two texts: a description and the span named timeperid. Nothing here
     * parses the span.
     */
    public static class NightDiscount implements Serializable {
        private String desc;
        private String timeperid;

        public String getDesc() {
            return desc;
        }

        public String getTimeperid() {
            return timeperid;
        }
    }

    /**
     * Rental terms whose day count is bounded by minRentDays and maxRentDays. With 1 and 7, a
     * choice of 3 days lies inside and 8 lies outside. An unfilled pair reads 0 and 0, which
     * admits no positive day count.
     */
    public static class CarShortRent implements Serializable {
        private BigDecimal dayTotalMoney;
        private int maxRentDays;
        private int minRentDays;
        private String dayMinMoney;
        /**
         * An int flag with isNeedDepositDesc as its text. ChargeShortRentPackage repeats the same
         * pair, so each package can state its own deposit need.
         */
        private int isNeedDeposit;
        private String isNeedDepositDesc;
        /**
         * Declared as ArrayList rather than List, and the getter hands back the stored list
         * itself, so changes made through it change the bean.
         */
        private ArrayList<ChargeShortRentPackage> chargeShortRentPackageList;
        /**
         * The only field in Car's whole tree that has a setter, so callers can overwrite this
         * daily average text after the car is built.
         */
        private String dayAvgMoney;
        private int insuranceSwitch;
        private BigDecimal insurancePriorityPrice;
        private BigDecimal insuranceHonorPrice;
        /**
         * predictSaveMoney is BigDecimal but predictTotalMoney is a String, so the saving and the
         * total need different handling.
         */
        private BigDecimal predictSaveMoney;
        private String predictTotalMoney;
        private String fullRentSafeName;
        private BigDecimal fullRentPerDaySafePrice;
        private String levelName;

        public BigDecimal getDayTotalMoney() {
            return dayTotalMoney;
        }

        public int getMaxRentDays() {
            return maxRentDays;
        }

        public int getMinRentDays() {
            return minRentDays;
        }

        public String getDayMinMoney() {
            return dayMinMoney;
        }

        public int getIsNeedDeposit() {
            return isNeedDeposit;
        }

        public String getIsNeedDepositDesc() {
            return isNeedDepositDesc;
        }

        public ArrayList<ChargeShortRentPackage> getChargeShortRentPackageList() {
            return chargeShortRentPackageList;
        }

        public String getDayAvgMoney() {
            return dayAvgMoney;
        }

        public void setDayAvgMoney(String dayAvgMoney) {
            this.dayAvgMoney = dayAvgMoney;
        }

        public int getInsuranceSwitch() {
            return insuranceSwitch;
        }

        public BigDecimal getInsurancePriorityPrice() {
            return insurancePriorityPrice;
        }

        public BigDecimal getInsuranceHonorPrice() {
            return insuranceHonorPrice;
        }

        public BigDecimal getPredictSaveMoney() {
            return predictSaveMoney;
        }

        public String getPredictTotalMoney() {
            return predictTotalMoney;
        }

        public String getFullRentSafeName() {
            return fullRentSafeName;
        }

        public BigDecimal getFullRentPerDaySafePrice() {
            return fullRentPerDaySafePrice;
        }

        public String getLevelName() {
            return levelName;
        }
    }

    /**
     * One discount. price is text, while limitMileage, discountType and isDayLimit are ints with
     * no named constants, each 0 when not filled.
     */
    public static class Discount implements Serializable {
        private int limitMileage;
        private String price;
        private int discountType;
        private int isDayLimit;
        private String name;
        private String timeStr;

        public int getLimitMileage() {
            return limitMileage;
        }

        public String getPrice() {
            return price;
        }

        public int getDiscountType() {
            return discountType;
        }

        public int getIsDayLimit() {
            return isDayLimit;
        }

        public String getName() {
            return name;
        }

        public String getTimeStr() {
            return timeStr;
        }
    }

    public static class ChargeMap implements Serializable {
        private String dayChargeUpLimitDesc;
        private String dayChargeUpLimitString;

        public String getDayChargeUpLimitDesc() {
            return dayChargeUpLimitDesc;
        }

        public String getDayChargeUpLimitString() {
            return dayChargeUpLimitString;
        }
    }
}
