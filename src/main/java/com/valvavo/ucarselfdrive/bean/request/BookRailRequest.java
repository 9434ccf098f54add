/*
 * Request parameters for asking whether a booked rail point can be used, carrying plate numbers
 * and the rail id.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 用户预约网点poi是否可用
 */

public class BookRailRequest extends BaseRequestParams {

    /**
     * Several plate numbers are joined with commas in this one string; it stays null until set.
     */
    public String plateNum; //如果多个用逗号（，）隔开   null

    public String railId;  //railId-网点id;


    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getRailId() {
        return railId;
    }

    public void setRailId(String railId) {
        this.railId = railId;
    }
}
