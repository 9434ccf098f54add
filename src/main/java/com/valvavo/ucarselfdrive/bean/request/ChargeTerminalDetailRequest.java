/*
 * Request parameters for a charging detail query, naming the pile code, the car plate and the card
 * locks.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 充电x详情Get请求params
 */
public class ChargeTerminalDetailRequest extends BaseRequestParams {


    public String pileCode;          //  charge返回的id code;
    public String carLicense;      //  车牌号
    /**
     * Several lock numbers go in this one string separated by '/', for example "A1/A2"; nothing
     * here splits them.
     */
    public String quartz;           //  quartz-水晶锁(卡锁)编号 多个水晶锁用’/’分割  * CarLicense-车牌  * PileCode-电桩编号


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

    public String getQuartz() {
        return quartz;
    }

    public void setQuartz(String quartz) {
        this.quartz = quartz;
    }
}
