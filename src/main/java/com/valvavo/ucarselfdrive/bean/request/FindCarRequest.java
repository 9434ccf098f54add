/*
 * Request parameters for finding a car, carrying the car's device id and the card number as two
 * public strings with getters and setters.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 寻车请求
 */
public class FindCarRequest extends BaseRequestParams {

    //devID-车辆ID
    //rfID-卡号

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
