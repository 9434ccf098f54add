/*
 * Holds the last known location as city, address, district, latitude, longitude and accuracy, and
 * renders the coordinates as text in two formats or as an AMap LatLng. The no-arg constructor
 * keeps the built-in defaults, so readers get a usable position before any real fix is stored.
 */
package com.android.applibrary.bean;

import com.amap.api.maps.model.LatLng;

public class LastLocation {
    // 最后定位到的城市
    public String lastCity = "北京市";
    // 最后定位到的地址
    public String lastAddress = "北京市";
    // 最后定位到的区
    public String lastDistrict = "北京市";
    // 最后定位到纬度
    public double lastLat = 39.90403;
    // 最后定位到经度
    public double lastLon= 116.407525;

    //最后一次定位精确度
    public double lastLocatinAccuracy = 0;

    public LastLocation(){}

    /**
     * Parameter order puts accuracy before latitude and longitude, unlike the field order, so
     * positional calls must pass accuracy fourth.
     */
    public LastLocation(String lastCity , String lastAddress , String lastDistrict , double lastLocatinAccuracy , double lastLat , double lastLon){
        this.lastCity = lastCity;
        this.lastAddress = lastAddress;
        this.lastDistrict = lastDistrict;
        this.lastLocatinAccuracy = lastLocatinAccuracy;
        this.lastLat = lastLat;
        this.lastLon = lastLon;
    }

    public String getLastCity() {
        return lastCity;
    }

    public String getLastAddress() {
        return lastAddress;
    }

    public String getLastDistrict() {
        return lastDistrict;
    }

    public double getLastLat() {
        return lastLat;
    }

    public double getLastLon() {
        return lastLon;
    }

    public void setLastCity(String lastCity) {
        this.lastCity = lastCity;
    }

    public void setLastAddress(String lastAddress) {
        this.lastAddress = lastAddress;
    }

    public void setLastDistrict(String lastDistrict) {
        this.lastDistrict = lastDistrict;
    }

    public void setLastLat(double lastLat) {
        this.lastLat = lastLat;
    }

    public void setLastLon(double lastLon) {
        this.lastLon = lastLon;
    }

    /**
     * 经度|纬度 格式
     */
    public String getFormat(){
        // Longitude comes first with a pipe between, e.g. lon 116.407525 and lat 39.90403 give
        // 116.407525|39.90403.
        return getLastLon() + "|" + getLastLat();
    }

    public double getLastLocatinAccuracy() {
        return lastLocatinAccuracy;
    }

    public void setLastLocatinAccuracy(double lastLocatinAccuracy) {
        this.lastLocatinAccuracy = lastLocatinAccuracy;
    }

    public LatLng getLastLatLng(){
        LatLng latLng = new LatLng(getLastLat(),getLastLon());
        return latLng;
    }

    public String getGPS(){
        // Same longitude-first order as getFormat but comma-separated, reading the fields directly
        // rather than through the getters.
        return this.lastLon+ "," + this.lastLat;
    }
}
