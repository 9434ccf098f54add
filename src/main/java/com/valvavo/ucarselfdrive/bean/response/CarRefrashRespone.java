/*
 * Typed response wrapping a CarRefrash in data. The getter and setter read and replace the same
 * public field, which is null until set.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CarRefrash;

public class CarRefrashRespone extends BaseResponse {

    public CarRefrash data;

    public CarRefrash getData() {
        return data;
    }

    public void setData(CarRefrash data) {
        this.data = data;
    }
}
