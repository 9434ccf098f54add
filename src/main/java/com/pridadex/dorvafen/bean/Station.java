/*
 * Groups station records: a drawable list of StationDetail entries, one nearest entry, a list of
 * car types from LongLeaseChargeBean, a tag and two remind settings. StationDetail carries each
 * station's counts, flags, location and price, and can build a separate bean.StationDetail from a
 * subset of its own fields. At the outer level only the station list has a setter. The other
 * fields are read-only here, so they stay null or 0 unless filled in from outside.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;
import java.math.BigDecimal;

public class Station implements Serializable {
    private List<StationDetail> sysRailDrawList;
    private String tag;
    private StationDetail nearestRail;
    /**
     * Declared as ArrayList rather than List, so whatever fills it must supply that concrete type.
     */
    private ArrayList<LongLeaseChargeBean.CarTypeBean> carTypeVoList;
    /**
     * carRemindExpireTime and carRemindMaxCount are plain ints with no unit or range enforced
     * here; unset, they read as 0.
     */
    private int carRemindExpireTime;
    private int carRemindMaxCount;

    public List<StationDetail> getSysRailDrawList() {
        return sysRailDrawList;
    }

    public void setSysRailDrawList(List<StationDetail> sysRailDrawList) {
        this.sysRailDrawList = sysRailDrawList;
    }

    public String getTag() {
        return tag;
    }

    public StationDetail getNearestRail() {
        return nearestRail;
    }

    public ArrayList<LongLeaseChargeBean.CarTypeBean> getCarTypeVoList() {
        return carTypeVoList;
    }

    public int getCarRemindExpireTime() {
        return carRemindExpireTime;
    }

    public int getCarRemindMaxCount() {
        return carRemindMaxCount;
    }

    /**
     * The is-prefixed fields are ints, not booleans, so callers test them by number; their meaning
     * is not defined in this class.
     */
    public static class StationDetail implements Serializable {
        private long stationId;
        private int type;
        private int parkingSpaceNum;
        private String name;
        private int parkingSpaceInUseNum;
        private String img;
        private double latitude;
        private double longitude;
        private int orderParkingNum;
        private int maxOverStopNum;
        private String railAddress;
        private String returnCarArea;
        /**
         * The only exact decimal amount in this class; coordinates use double and counts use int.
         */
        private BigDecimal outPrice;
        private String railGps;
        private int chargeNum;
        private int carNum;
        private int isPickupCar;
        private int isRedPackage;
        private int isReturnCar;
        private String promptInfo;
        private String time;
        private String tag;
        private int cityCode;
        private String carTypeCode;

        public long getStationId() {
            return stationId;
        }

        public void setStationId(long stationId) {
            this.stationId = stationId;
        }

        public int getType() {
            return type;
        }

        public int getParkingSpaceNum() {
            return parkingSpaceNum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getParkingSpaceInUseNum() {
            return parkingSpaceInUseNum;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getOrderParkingNum() {
            return orderParkingNum;
        }

        public int getMaxOverStopNum() {
            return maxOverStopNum;
        }

        public String getRailAddress() {
            return railAddress;
        }

        public void setRailAddress(String railAddress) {
            this.railAddress = railAddress;
        }

        public String getReturnCarArea() {
            return returnCarArea;
        }

        public BigDecimal getOutPrice() {
            return outPrice;
        }

        public String getRailGps() {
            return railGps;
        }

        public void setRailGps(String railGps) {
            this.railGps = railGps;
        }

        public int getChargeNum() {
            return chargeNum;
        }

        public int getCarNum() {
            return carNum;
        }

        public void setCarNum(int carNum) {
            this.carNum = carNum;
        }

        public int getIsPickupCar() {
            return isPickupCar;
        }

        public int getIsRedPackage() {
            return isRedPackage;
        }

        public int getIsReturnCar() {
            return isReturnCar;
        }

        public String getPromptInfo() {
            return promptInfo;
        }

        /**
         * time has a setter but no getter in this class, so it is write-only here, and CopyNewObj2
         * does not carry it.
         */
        public void setTime(String time) {
            this.time = time;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getCityCode() {
            return cityCode;
        }

        /** the car type booked at this station (a short-rent order's pick-up station) */
        public String getCarTypeCode() {
            return carTypeCode;
        }

        /**
         * 复制为网点详情 (bean.StationDetail), 供网点详情页使用
         */
        public com.pridadex.dorvafen.bean.StationDetail CopyNewObj2() {
            // Fully qualified because inside this nested class the simple name StationDetail
            // refers to the nested type itself, which shadows the top-level bean of the same name.
            com.pridadex.dorvafen.bean.StationDetail detail = new com.pridadex.dorvafen.bean.StationDetail();
            // Seventeen fields are copied. Latitude, longitude, returnCarArea, time, tag, cityCode
            // and carTypeCode are not, so the new object keeps whatever it starts with for those.
            detail.setStationId(stationId);
            detail.setName(name);
            detail.setImg(img);
            detail.setType(type);
            detail.setCarNum(carNum);
            detail.setChargeNum(chargeNum);
            detail.setIsPickupCar(isPickupCar);
            detail.setIsReturnCar(isReturnCar);
            detail.setIsRedPackage(isRedPackage);
            detail.setMaxOverStopNum(maxOverStopNum);
            detail.setOrderParkingNum(orderParkingNum);
            detail.setParkingSpaceNum(parkingSpaceNum);
            detail.setParkingSpaceInUseNum(parkingSpaceInUseNum);
            detail.setPromptInfo(promptInfo);
            detail.setRailAddress(railAddress);
            detail.setRailGps(railGps);
            // The BigDecimal reference is shared, like the Strings above; both types are
            // immutable, so neither object can change the other through them.
            detail.setOutPrice(outPrice);
            return detail;
        }
    }
}
