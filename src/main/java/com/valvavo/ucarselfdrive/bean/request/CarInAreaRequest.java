/*
 * Request parameters with a device number, an order id and coordinates; latitude and longitude are
 * strings here, so callers convert numeric positions to text before setting them.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class CarInAreaRequest extends BaseRequestParams {
    public String deviceNum;
    public String latitude;
    public String longitude;
    public String orderID;

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
