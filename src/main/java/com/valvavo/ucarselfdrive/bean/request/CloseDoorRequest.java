/*
 * Request parameters carrying a car's device id and a card number, for calls made during a trip or
 * while finding the car.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 行程中或者寻车的网络请求Parms
 */
public class CloseDoorRequest extends BaseRequestParams {

    public String devID;
    public String rfID;



    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getRfID() {
        return rfID;
    }

    public void setRfID(String rfID) {
        this.rfID = rfID;
    }
}
