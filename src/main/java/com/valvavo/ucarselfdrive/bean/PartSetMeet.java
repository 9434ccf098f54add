/*
 * Describes a place with id, name, address, phone and a meet switch, and derives its coordinates
 * from railGps, a "longitude,latitude" string. The longitude and latitude getters ignore their own
 * fields, which their setters still write, and getLatlng builds a map point from the two derived
 * strings. No setter for railGps is declared.
 */
package com.valvavo.ucarselfdrive.bean;

import com.amap.api.maps.model.LatLng;
import com.android.applibrary.utils.StringUtils;

import java.io.Serializable;

public class PartSetMeet implements Serializable {
    private int id;
    private int isMeetSwitch;
    private String name;
    private String railAddress;
    private String longitude;
    private String latitude;
    private String meetPhone;
    private String railGps;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsMeetSwitch() {
        return isMeetSwitch;
    }

    public void setIsMeetSwitch(int isMeetSwitch) {
        this.isMeetSwitch = isMeetSwitch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRailAddress() {
        return railAddress;
    }

    public void setRailAddress(String railAddress) {
        this.railAddress = railAddress;
    }

    public String getLongitude() {
        // Requires exactly two comma-separated parts, e.g. "116.4,39.9" gives "116.4". An empty
        // value, "116.4", or "116.4," (split drops the trailing empty part) gives "0".
        return !StringUtils.isEmpty(railGps)&&railGps.split(",").length == 2?railGps.split(",")[0]:"0";
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        // Same split as getLongitude, but the fallback is an empty string, which is what makes
        // getLatlng return null for a malformed railGps.
        return !StringUtils.isEmpty(railGps)&&railGps.split(",").length == 2?railGps.split(",")[1]:"";
    }
    public LatLng getLatlng(){
        // LatLng takes latitude first. Parts that are not numbers, e.g. "a,b", make
        // Double.parseDouble throw NumberFormatException.
        return !StringUtils.isEmpty(getLatitude())&&!StringUtils.isEmpty(getLongitude()) ?new LatLng(Double.parseDouble(getLatitude()),Double.parseDouble(getLongitude())):null;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getMeetPhone() {
        return meetPhone;
    }

    public void setMeetPhone(String meetPhone) {
        this.meetPhone = meetPhone;
    }
}
