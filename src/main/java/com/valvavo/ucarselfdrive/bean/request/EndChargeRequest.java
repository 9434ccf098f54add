/*
 * Request parameters for stopping a charge, naming the charging pile code and the car plate number
 * as two strings, each with a getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 关闭充电w网络接口
 */
public class EndChargeRequest extends BaseRequestParams{

    public String pileCode;

    public String carLicense;

    public String getPileCode() {
        return pileCode;
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }

    public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }
}
