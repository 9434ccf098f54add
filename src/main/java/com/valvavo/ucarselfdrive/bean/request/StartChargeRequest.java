/*
 * Request parameters with a pile code, an order id, the car license, a mobile number and a backCar
 * string, all public and set through setters that store values unchanged; backCar is text rather
 * than a boolean.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class StartChargeRequest extends BaseRequestParams {
    public String backCar;
    public String carLicense;
    public String mobile;
    public String orderId;
    public String pileCode;

    public void setBackCar(String backCar) {
        this.backCar = backCar;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPileCode(String pileCode) {
        this.pileCode = pileCode;
    }
}
