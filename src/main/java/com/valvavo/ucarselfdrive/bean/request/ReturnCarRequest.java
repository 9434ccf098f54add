/*
 * Carries the parameters of a return-car request: order ID, device number, check-in ID and a
 * longitude and latitude pair. Every value is a String and has its own getter and setter, and the
 * class adds these fields to BaseRequestParams.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class ReturnCarRequest extends BaseRequestParams {
    /**
     * The coordinates are private and reached only through accessors, unlike the public ID fields.
     * They are held as text, so no numeric range is checked here.
     */
    private String longitude;
    private String latitude;
    /**
     * 订单ID
     */
    public String orderID;
    /**
     * 设备编号
     */
    public String deviceNum;
    /**
     * 打卡ID
     */
    public String rfID;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getRfID() {
        return rfID;
    }

    public void setRfID(String rfID) {
        this.rfID = rfID;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
