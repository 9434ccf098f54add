/*
 * Holds one short-rent order: ids, int status and flag codes, the car and its type, the take and
 * return stations, start and end times, money amounts, and nested types for the price breakdown
 * and document links. Nearly all fields are read-only. Six have setters
 * (shortOrderCalculateResult, returnCarStation, surplusSeconds, hasCancelNum, upperLimit, second),
 * so code can change those on an existing order without rebuilding it. Every nested or referenced
 * type must be Serializable for Java serialization of a filled order to succeed.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;
import java.math.BigDecimal;
import java.util.Date;

public class ShortRentOrder implements Serializable {
    private long id;
    /**
     * Null until filled or set. The setter stores the given object itself, so a new breakdown can
     * be attached to the same order.
     */
    private ShortOrderCalculateResult shortOrderCalculateResult;
    private int orderStatus;
    /**
     * opeCarType and carType are two separate ShortOrderCarInfo fields; each is filled and read on
     * its own, and nothing here keeps them equal.
     */
    private ShortOrderCarInfo opeCarType;
    /**
     * The take and return stations share the Station.StationDetail type; only the return station
     * can be replaced through a setter.
     */
    private Station.StationDetail takeCarStation;
    /**
     * opeCarInfoVo and carInfo are likewise two independent OpeCarInfoVo fields.
     */
    private OpeCarInfoVo opeCarInfoVo;
    private Station.StationDetail returnCarStation;
    private int type;
    /**
     * java.util.Date is mutable and getEndTime returns the stored object, so changing the returned
     * Date changes this order too; the same holds for startTime.
     */
    private Date endTime;
    /**
     * An int of seconds reaches at most 2,147,483,647, about 68 years, so it cannot overflow for
     * order-length spans. The setter stores any value, negatives included.
     */
    private int surplusSeconds;
    private Date startTime;
    private String orderNo;
    /**
     * Unfilled lists here (subShortOrder, documentList, chargeShortRentPackageList) stay null
     * rather than empty, so check them before iterating.
     */
    private List<SubShortOrder> subShortOrder;
    /**
     * takeStationId is a primitive long and reads 0 when unset, unlike returnStationId below.
     */
    private long takeStationId;
    private String driverPriceName;
    private long carTypeId;
    private int hasCancelNum;
    private String maintenancePhone;
    /**
     * A boxed Long, so it can be null when no value was filled. Assigning a null
     * getReturnStationId() to a long throws NullPointerException on unboxing.
     */
    private Long returnStationId;
    /**
     * upperLimit and hasCancelNum are both settable ints; nothing in this class compares one
     * against the other.
     */
    private int upperLimit;
    private long carId;
    private String cancelOrderDesc;
    private List<DocumentList> documentList;
    /**
     * isShowRenew, isUsePackage, isShowCoupon and the other int flags are codes this class never
     * interprets; each reads 0 when unset.
     */
    private int isShowRenew;
    private String maintenanceName;
    /**
     * second and takeCarSeconds are separate int counts; only second has a setter.
     */
    private int second;
    private int takeCarSeconds;
    private String topRemingDesc;
    private String kilom;
    /**
     * realPrice is a String while price, payPrice and realSumPrice are BigDecimal. Combining them
     * needs new BigDecimal(realPrice), which throws NumberFormatException if the text is not a
     * number.
     */
    private String realPrice;
    private OpeCarInfoVo carInfo;
    /**
     * orderRailDrawTimeStr and orderRailDrawTime are two string fields filled separately; neither
     * is derived from the other here.
     */
    private String orderRailDrawTimeStr;
    private long operatorId;
    private int useStatus;
    private int isShowHelpReturnCar;
    private String lockDesc;
    private String orderRailDrawTime;
    private String takeStationName;
    private String returnStationName;
    private String createTime;
    private String rentLongDesc;
    /**
     * BigDecimal amounts keep exact decimals. Compare them with compareTo, since equals treats
     * 10.0 and 10.00 as different.
     */
    private BigDecimal price;
    private ShortOrderCarInfo carType;
    private BigDecimal payPrice;
    private BigDecimal realSumPrice;
    private String cancelTime;
    private String realRentLongDesc;
    private int isUsePackage;
    /**
     * realStartTime and realEndTime are unparsed strings, unlike the Date-typed startTime and
     * endTime.
     */
    private String realStartTime;
    private String realEndTime;
    private int showOpeStatisIllegalOtherAgreement;
    private List<ChargeShortRentPackage> chargeShortRentPackageList;
    /**
     * memberShortDeposit is null, not zero, when unset; guard it before arithmetic.
     */
    private BigDecimal memberShortDeposit;
    private int memberShortDepositStatus;
    private int isShowCoupon;

    public long getId() {
        return id;
    }

    public ShortOrderCalculateResult getShortOrderCalculateResult() {
        return shortOrderCalculateResult;
    }

    /**
     * Stores the reference as given; passing null clears the breakdown.
     */
    public void setShortOrderCalculateResult(ShortOrderCalculateResult shortOrderCalculateResult) {
        this.shortOrderCalculateResult = shortOrderCalculateResult;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public ShortOrderCarInfo getOpeCarType() {
        return opeCarType;
    }

    public Station.StationDetail getTakeCarStation() {
        return takeCarStation;
    }

    public OpeCarInfoVo getOpeCarInfoVo() {
        return opeCarInfoVo;
    }

    public Station.StationDetail getReturnCarStation() {
        return returnCarStation;
    }

    /**
     * Replaces only the station object. returnStationId and returnStationName are separate fields
     * and keep their old values.
     */
    public void setReturnCarStation(Station.StationDetail returnCarStation) {
        this.returnCarStation = returnCarStation;
    }

    public int getType() {
        return type;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getSurplusSeconds() {
        return surplusSeconds;
    }

    public void setSurplusSeconds(int surplusSeconds) {
        this.surplusSeconds = surplusSeconds;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public List<SubShortOrder> getSubShortOrder() {
        return subShortOrder;
    }

    public long getTakeStationId() {
        return takeStationId;
    }

    public String getDriverPriceName() {
        return driverPriceName;
    }

    public long getCarTypeId() {
        return carTypeId;
    }

    public int getHasCancelNum() {
        return hasCancelNum;
    }

    public void setHasCancelNum(int hasCancelNum) {
        this.hasCancelNum = hasCancelNum;
    }

    public String getMaintenancePhone() {
        return maintenancePhone;
    }

    /**
     * Returns the boxed value, which may be null.
     */
    public Long getReturnStationId() {
        return returnStationId;
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(int upperLimit) {
        this.upperLimit = upperLimit;
    }

    public long getCarId() {
        return carId;
    }

    public String getCancelOrderDesc() {
        return cancelOrderDesc;
    }

    public List<DocumentList> getDocumentList() {
        return documentList;
    }

    public int getIsShowRenew() {
        return isShowRenew;
    }

    public String getMaintenanceName() {
        return maintenanceName;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getTakeCarSeconds() {
        return takeCarSeconds;
    }

    public String getTopRemingDesc() {
        return topRemingDesc;
    }

    public String getKilom() {
        return kilom;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public OpeCarInfoVo getCarInfo() {
        return carInfo;
    }

    public String getOrderRailDrawTimeStr() {
        return orderRailDrawTimeStr;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public int getIsShowHelpReturnCar() {
        return isShowHelpReturnCar;
    }

    public String getLockDesc() {
        return lockDesc;
    }

    public String getOrderRailDrawTime() {
        return orderRailDrawTime;
    }

    public String getTakeStationName() {
        return takeStationName;
    }

    public String getReturnStationName() {
        return returnStationName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRentLongDesc() {
        return rentLongDesc;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public ShortOrderCarInfo getCarType() {
        return carType;
    }

    public BigDecimal getPayPrice() {
        return payPrice;
    }

    public BigDecimal getRealSumPrice() {
        return realSumPrice;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getRealRentLongDesc() {
        return realRentLongDesc;
    }

    public int getIsUsePackage() {
        return isUsePackage;
    }

    public String getRealStartTime() {
        return realStartTime;
    }

    public String getRealEndTime() {
        return realEndTime;
    }

    public int getShowOpeStatisIllegalOtherAgreement() {
        return showOpeStatisIllegalOtherAgreement;
    }

    public List<ChargeShortRentPackage> getChargeShortRentPackageList() {
        return chargeShortRentPackageList;
    }

    public BigDecimal getMemberShortDeposit() {
        return memberShortDeposit;
    }

    public int getMemberShortDepositStatus() {
        return memberShortDepositStatus;
    }

    public int getIsShowCoupon() {
        return isShowCoupon;
    }

    /**
     * Price breakdown of the order. Its amounts mix BigDecimal fields (such as payPrice,
     * totalPrice and couponDerateMoney) with string ones (such as dayAvgPrice, rentPrice and
     * driverUnitPrice), so any sum must parse the strings first. The class does no arithmetic and
     * keeps no rule that the parts add up to totalPrice or payPrice.
     */
    public static class ShortOrderCalculateResult implements Serializable {
        /**
         * shortDays and overtime are int counts that read 0 when unset.
         */
        private int shortDays;
        private BigDecimal payPrice;
        private BigDecimal overtimePrice;
        private int overtime;
        private BigDecimal carReadyPrice;
        private BigDecimal dayTotalPrice;
        private BigDecimal totalPrice;
        private String dayAvgPrice;
        private BigDecimal totalFixedPrice;
        private BigDecimal driverTotalPrice;
        private BigDecimal baseServiceUnitPrice;
        private String driverUnitPrice;
        private BigDecimal fixedPrice;
        /**
         * orderFixedPriceType and insuranceSwitch are int codes that this class does not
         * interpret.
         */
        private int orderFixedPriceType;
        private BigDecimal redPrice;
        private BigDecimal serviceUnitPrice;
        private String overtimeUnitPrice;
        private String baseServiceUnitTotalPrice;
        /**
         * memberDiscount and memberDiscontPrice are separate BigDecimal fields, each filled on its
         * own.
         */
        private BigDecimal memberDiscount;
        private int insuranceSwitch;
        private String rentPrice;
        private BigDecimal memberDiscontPrice;
        private String insurancePriorityPrice;
        private String insuranceHonorPrice;
        private String chargeShortRentPackageName;
        private String levelName;
        private BigDecimal couponDerateMoney;
        private String couponName;
        /**
         * tyrePrice is null when unset, so a sum over the breakdown must skip it or treat it as
         * zero.
         */
        private BigDecimal tyrePrice;

        public int getShortDays() {
            return shortDays;
        }

        public BigDecimal getPayPrice() {
            return payPrice;
        }

        public BigDecimal getOvertimePrice() {
            return overtimePrice;
        }

        public int getOvertime() {
            return overtime;
        }

        public BigDecimal getCarReadyPrice() {
            return carReadyPrice;
        }

        public BigDecimal getTotalPrice() {
            return totalPrice;
        }

        public BigDecimal getDayTotalPrice() {
            return dayTotalPrice;
        }

        public String getDayAvgPrice() {
            return dayAvgPrice;
        }

        public BigDecimal getTotalFixedPrice() {
            return totalFixedPrice;
        }

        public BigDecimal getDriverTotalPrice() {
            return driverTotalPrice;
        }

        public BigDecimal getBaseServiceUnitPrice() {
            return baseServiceUnitPrice;
        }

        public String getDriverUnitPrice() {
            return driverUnitPrice;
        }

        public BigDecimal getFixedPrice() {
            return fixedPrice;
        }

        public int getOrderFixedPriceType() {
            return orderFixedPriceType;
        }

        public BigDecimal getRedPrice() {
            return redPrice;
        }

        public BigDecimal getServiceUnitPrice() {
            return serviceUnitPrice;
        }

        public String getOvertimeUnitPrice() {
            return overtimeUnitPrice;
        }

        public String getBaseServiceUnitTotalPrice() {
            return baseServiceUnitTotalPrice;
        }

        public BigDecimal getMemberDiscount() {
            return memberDiscount;
        }

        public int getInsuranceSwitch() {
            return insuranceSwitch;
        }

        public String getRentPrice() {
            return rentPrice;
        }

        public BigDecimal getMemberDiscontPrice() {
            return memberDiscontPrice;
        }

        public String getInsurancePriorityPrice() {
            return insurancePriorityPrice;
        }

        public String getInsuranceHonorPrice() {
            return insuranceHonorPrice;
        }

        public String getChargeShortRentPackageName() {
            return chargeShortRentPackageName;
        }

        public String getLevelName() {
            return levelName;
        }

        public BigDecimal getCouponDerateMoney() {
            return couponDerateMoney;
        }

        public String getCouponName() {
            return couponName;
        }

        public BigDecimal getTyrePrice() {
            return tyrePrice;
        }
    }

    /**
     * A titled link. Unlike most types here, both fields have setters, so code can build or edit
     * entries after filling.
     */
    public static class DocumentList implements Serializable {
        private String title;
        private String hrefUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHrefUrl() {
            return hrefUrl;
        }

        public void setHrefUrl(String hrefUrl) {
            this.hrefUrl = hrefUrl;
        }
    }
}
