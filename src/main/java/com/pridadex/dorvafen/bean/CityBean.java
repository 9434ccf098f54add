/*
 * Holds a city with an int code, a name, coordinates, a first letter, an operator id and a nested
 * SysOperator. Code, name and operator id have setters, so a caller can build or adjust a city by
 * hand. The coordinates, the letter and SysOperator can only be read, and SysOperator may be null.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
    private int cityCode;
    private String name;
    private double latitude;
    private double longitude;
    private SysOperator sysOperator;
    private String operatorId;
    private String cityLetter;

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public SysOperator getSysOperator() {
        return sysOperator;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getCityLetter() {
        return cityLetter;
    }

    /**
     * Carries a single int orderShortRent, 0 when not filled.
     */
    public static class SysOperator implements Serializable {
        private int orderShortRent;

        public int getOrderShortRent() {
            return orderShortRent;
        }
    }
}
