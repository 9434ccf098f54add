/*
 * Extends BaseResponse with a ReturnCarInfo payload in a public data field, reachable directly or
 * through its getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ReturnCarInfo;

public class ReturnCarResponse extends BaseResponse {
    public ReturnCarInfo data;

    public ReturnCarInfo getData() {
        return data;
    }

    public void setData(ReturnCarInfo data) {
        this.data = data;
    }
}
