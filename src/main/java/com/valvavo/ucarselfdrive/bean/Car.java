/*
 * Describes a car as shown on the map and in lists: identity, type, image, position, battery and
 * range, prices, and flags that the server sends as strings. Flag-style fields are read by
 * comparing them to "1", and pricing plans are searched by type. distance and
 * partInfoNumberViewWidth are set on the device, not read from the server. updataCarInfo copies
 * only the live state from a fresher car and leaves identity and prices alone.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车辆
 */
public class Car implements Serializable {
    public String id;
    /**
     * carUniqueId is a separate key from id; both have getters and neither has a setter.
     */
    public String carUniqueId;
    public String plateNum;
    public String deviceNum;
    public String carName;
    public String carType;
    public String carTypeCode;
    public String carTypeName;
    public String systemCarTypeName;
    public String carImgUrl;
    public String address;
    /**
     * Latitude and longitude are kept as strings, so any distance calculation needs a parse first.
     */
    public String latitude;
    public String longitude;
    public String batteryPercentage;
    public String leftKm;
    public String walkingDistance;
    public String mileageStartPrice;
    public String timeBeyondPrice;
    public String startCharge;
    public String safePrice;
    /** 是否最优车辆 "1" 是 */
    public String isBastCar;
    /** 是否限制还车网点 "1" 是 */
    public String isLimit;
    /**
     * day24hLimit has a setter but no getter in this class.
     */
    public String day24hLimit;
    /** 可还车网点 */
    public CarLimtedStation limtedStatison;
    /** 定价套餐 */
    public ArrayList<FixedPriceTypes> fixedPriceTypes;
    /** 距当前位置（米），本地计算 */
    public double distance;
    /** 信息窗的横向偏移（像素），本地设置 */
    public int partInfoNumberViewWidth;

    public String getId() {
        return id;
    }

    public String getCarUniqueId() {
        return carUniqueId;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setCarTypeCode(String carTypeCode) {
        this.carTypeCode = carTypeCode;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public String getSystemCarTypeName() {
        return systemCarTypeName;
    }

    public void setSystemCarTypeName(String systemCarTypeName) {
        this.systemCarTypeName = systemCarTypeName;
    }

    public String getCarImgUrl() {
        return carImgUrl;
    }

    public void setCarImgUrl(String carImgUrl) {
        this.carImgUrl = carImgUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBatteryPercentage() {
        return batteryPercentage;
    }

    public void setBatteryPercentage(String batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public String getLeftKm() {
        return leftKm;
    }

    public void setLeftKm(String leftKm) {
        this.leftKm = leftKm;
    }

    public String getWalkingDistance() {
        return walkingDistance;
    }

    public void setWalkingDistance(String walkingDistance) {
        this.walkingDistance = walkingDistance;
    }

    public String getMileageStartPrice() {
        return mileageStartPrice;
    }

    public void setMileageStartPrice(String mileageStartPrice) {
        this.mileageStartPrice = mileageStartPrice;
    }

    public String getTimeBeyondPrice() {
        return timeBeyondPrice;
    }

    public void setTimeBeyondPrice(String timeBeyondPrice) {
        this.timeBeyondPrice = timeBeyondPrice;
    }

    public String getStartCharge() {
        return startCharge;
    }

    public void setStartCharge(String startCharge) {
        this.startCharge = startCharge;
    }

    public String getSafePrice() {
        return safePrice;
    }

    public void setSafePrice(String safePrice) {
        this.safePrice = safePrice;
    }

    /**
     * Only the exact string "1" counts, so null, "0" or " 1" all give false. The field is spelled
     * isBastCar and its setter is setIsBastCar, while this getter is isBestCar.
     */
    public boolean isBestCar() {
        return "1".equals(isBastCar);
    }

    public void setIsBastCar(String isBastCar) {
        this.isBastCar = isBastCar;
    }

    /**
     * Same "1" rule as isBestCar; the method shares its name with the field, which Java allows.
     */
    public boolean isLimit() {
        return "1".equals(isLimit);
    }

    public void setIsLimit(String isLimit) {
        this.isLimit = isLimit;
    }

    public void setDay24hLimit(String day24hLimit) {
        this.day24hLimit = day24hLimit;
    }

    public CarLimtedStation getLimtedStatison() {
        return limtedStatison;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * 信息窗的横向偏移（像素）
     */
    public int getPartInfoNumberViewWidth() {
        return partInfoNumberViewWidth;
    }

    /**
     * 是否有可选的定价套餐
     */
    public boolean hasRentTypeChoose() {
        // True once the car carries at least one pricing plan; a null list and an empty list both
        // give false.
        return fixedPriceTypes != null && !fixedPriceTypes.isEmpty();
    }

    /**
     * 指定类型的定价套餐，没有时为 null
     */
    public FixedPriceTypes getFixedPriceTypeData(int type) {
        // Walks the plans in order and returns the first whose getType equals type, so with two
        // plans of type 2 the second is never returned; a null list or no match gives null.
        if (fixedPriceTypes != null) {
            for (FixedPriceTypes priceType : fixedPriceTypes) {
                if (priceType.getType() == type) {
                    return priceType;
                }
            }
        }
        return null;
    }

    /**
     * 用新取得的车辆信息更新状态（位置、电量、续航）
     */
    public void updataCarInfo(Car car) {
        // A null car leaves this one unchanged.
        if (car == null) {
            return;
        }
        // Only the five fields that change while a car stands or moves are copied: position,
        // address, battery and range. Id, plate, prices, the plan list and the locally set
        // distance stay as they were, so distance is not recalculated here.
        latitude = car.latitude;
        longitude = car.longitude;
        address = car.address;
        batteryPercentage = car.batteryPercentage;
        leftKm = car.leftKm;
    }
}
