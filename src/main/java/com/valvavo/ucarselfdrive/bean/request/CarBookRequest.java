/*
 * Request parameters naming a car both by plate number and by device id, for renting it through
 * the car's terminal; both are public strings with getters and setters.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 用户用车租赁智能终端
 */
public class CarBookRequest extends BaseRequestParams {

    public String carPlateNum; //车牌号

    public String devID;

    public String getCarPlateNum() {
        return carPlateNum;
    }

    public void setCarPlateNum(String carPlateNum) {
        this.carPlateNum = carPlateNum;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }
}
