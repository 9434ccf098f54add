/*
 * Read-only description of a car type: seats, name, engine type text, use type, images, id, daily
 * average money and tank volume, plus a checked flag that code may toggle.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class ShortOrderCarInfo implements Serializable {
    /**
     * carSeatNum and haveCar are ints that read 0 when unset.
     */
    private int carSeatNum;
    private String carTypeName;
    private String carEngineTypeDesc;
    private String carUseType;
    private String carTypeImg;
    private int haveCar;
    private long id;
    /**
     * dayAvgMoney stays a string; parse it, for example with BigDecimal, before comparing prices.
     */
    private String dayAvgMoney;
    private String tankVolume;
    /**
     * checked is the only mutable field. It starts false, so toggling it marks a selection without
     * touching the filled data.
     */
    private boolean checked;
    private String carTypeFullImg;
    private String carTypeUrl;

    public int getCarSeatNum() {
        return carSeatNum;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getCarEngineTypeDesc() {
        return carEngineTypeDesc;
    }

    public String getCarUseType() {
        return carUseType;
    }

    public String getCarTypeImg() {
        return carTypeImg;
    }

    public int getHaveCar() {
        return haveCar;
    }

    public long getId() {
        return id;
    }

    public String getDayAvgMoney() {
        return dayAvgMoney;
    }

    public String getTankVolume() {
        return tankVolume;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCarTypeFullImg() {
        return carTypeFullImg;
    }

    public String getCarTypeUrl() {
        return carTypeUrl;
    }
}
