/*
 * Holds one charging station's details as a serializable bean: address, names, coordinates kept as
 * text, fast and slow charger counts, a numeric distance next to a text driving distance, and the
 * platform. Plain getters and setters pass the fields through unchanged. The exception is getId,
 * which builds a key from other fields when no id is set.
 */
package com.valvavo.ucarselfdrive.bean;

import com.android.applibrary.utils.StringUtils;

import java.io.Serializable;

/**
 * @Descriptionn: 充电站信息
 */
public class ChargeSite implements Serializable {
    private String address;
    private String drivingDistance;
    private String name;
    private String longitude;
    private String fastNum;
    private String latitude;
    private String stationName;
    private String slowNum;
    /**
     * The only int field, so it reads 0 until set, while every String field reads null until set.
     */
    private int distance;
    private String chargPlatform;
    private String id;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDrivingDistance() {
        return drivingDistance;
    }

    public void setDrivingDistance(String drivingDistance) {
        this.drivingDistance = drivingDistance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getFastNum() {
        return fastNum;
    }

    public void setFastNum(String fastNum) {
        this.fastNum = fastNum;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getSlowNum() {
        return slowNum;
    }

    public void setSlowNum(String slowNum) {
        this.slowNum = slowNum;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getChargPlatform() {
        return chargPlatform;
    }

    public void setChargPlatform(String chargPlatform) {
        this.chargPlatform = chargPlatform;
    }

    /**
     * Returns the stored id when StringUtils.isEmpty reports it is not empty. Otherwise it joins
     * station name, latitude and longitude with no separator: "A", "30.1" and "120.2" give
     * "A30.1120.2". Unset parts are concatenated as "null". Two stations with the same name and
     * coordinates get the same key.
     */
    public String getId() {
        if (!StringUtils.isEmpty(id)) {
            return id;
        }
        // 没有id时用站名和经纬度拼出一个
        return getStationName() + getLatitude() + getLongitude();
    }
}
