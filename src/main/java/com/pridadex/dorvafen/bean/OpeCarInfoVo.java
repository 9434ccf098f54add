/*
 * Read-only data for one car: mileage, surplusElectric, plate, device number and id as strings,
 * plus a ShortOrderCarInfo for its car type.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class OpeCarInfoVo implements Serializable {
    private String mileage;
    private String surplusElectric;
    private String plate;
    private String deviceNum;
    /**
     * Typed as ShortOrderCarInfo, the same type ShortRentOrder uses for its car type fields.
     */
    private ShortOrderCarInfo carType;
    private String id;

    public String getMileage() {
        return mileage;
    }

    public String getSurplusElectric() {
        return surplusElectric;
    }

    public String getPlate() {
        return plate;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public ShortOrderCarInfo getCarType() {
        return carType;
    }

    public String getId() {
        return id;
    }
}
