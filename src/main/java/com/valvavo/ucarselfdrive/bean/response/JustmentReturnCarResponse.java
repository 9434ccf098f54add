/*
 * Wraps a JustmentReturnCar payload in the shared response envelope; data is public, defaults to
 * null, and has a plain getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.JustmentReturnCar;

public class JustmentReturnCarResponse extends BaseResponse {

    public JustmentReturnCar data;

    public JustmentReturnCar getData() {
        return data;
    }

    public void setData(JustmentReturnCar data) {
        this.data = data;
    }


}
