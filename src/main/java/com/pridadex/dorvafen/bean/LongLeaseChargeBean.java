/*
 * Read-only pricing data for a long lease of one car type: contact name and phone, month price,
 * minimum rent time and pledge price as strings, plus a nested CarTypeBean. CarTypeBean also
 * carries a list of named package prices, and ShortDepositBean reuses it for its car type lists.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;

public class LongLeaseChargeBean implements Serializable {
    private String carTypeName;
    private String linkmanPhone;
    /**
     * Prices stay strings, so nothing here does arithmetic. Parse them with BigDecimal to keep
     * values such as 1999.90 exact.
     */
    private String monthPrice;
    /**
     * carTypeId is a String here while CarTypeBean.id is a long; they are filled separately and
     * nothing ties them together.
     */
    private String carTypeId;
    private String linkmanName;
    private CarTypeBean carType;
    private String minRentTime;
    private String pledgePrice;

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getLinkmanPhone() {
        return linkmanPhone;
    }

    public String getMonthPrice() {
        return monthPrice;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getLinkmanName() {
        return linkmanName;
    }

    public CarTypeBean getCarType() {
        return carType;
    }

    public String getMinRentTime() {
        return minRentTime;
    }

    public String getPledgePrice() {
        return pledgePrice;
    }

    /**
     * Nested types implement Serializable so that serializing this bean, or a ShortDepositBean
     * holding CarTypeBean entries, does not fail on these fields.
     */
    public static class CarTypeBean implements Serializable {
        /**
         * haveCar, carSeatNum and carEngineType are ints this class never interprets; each reads 0
         * when unset.
         */
        private int haveCar;
        private String carTypeImg;
        private String tankVolume;
        private int carSeatNum;
        private String carUseType;
        /**
         * May be null rather than empty. Each entry holds a name and a price, both as strings.
         */
        private List<opeChargeShortRentPackage> opeChargeShortRentPackageList;
        private String carBrands;
        private int carEngineType;
        private String carTypeName;
        private String dayMinMoney;
        private String carTypeUrl;
        private long id;

        public int getHaveCar() {
            return haveCar;
        }

        public String getCarTypeImg() {
            return carTypeImg;
        }

        public String getTankVolume() {
            return tankVolume;
        }

        public int getCarSeatNum() {
            return carSeatNum;
        }

        public String getCarUseType() {
            return carUseType;
        }

        public List<opeChargeShortRentPackage> getOpeChargeShortRentPackageList() {
            return opeChargeShortRentPackageList;
        }

        public String getCarBrands() {
            return carBrands;
        }

        public int getCarEngineType() {
            return carEngineType;
        }

        public String getCarTypeName() {
            return carTypeName;
        }

        public String getDayMinMoney() {
            return dayMinMoney;
        }

        public String getCarTypeUrl() {
            return carTypeUrl;
        }

        public long getId() {
            return id;
        }

        public static class opeChargeShortRentPackage implements Serializable {
            private String name;
            private String price;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
