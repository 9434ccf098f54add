/*
 * Request parameters for a car's cost breakdown, carrying only the device number as a string.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 *  车辆的费用明细
 */
public class ExpenseTotalRequest extends BaseRequestParams {
    public  String devNum;

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

}
