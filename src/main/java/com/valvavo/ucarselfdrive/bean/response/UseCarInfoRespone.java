/*
 * Extends BaseResponse with a UserCarInfo payload in a public data field, readable directly or
 * through the getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.UserCarInfo;

public class UseCarInfoRespone extends BaseResponse {
    public UserCarInfo data;

    public UserCarInfo getData() {
        return data;
    }

    public void setData(UserCarInfo data) {
        this.data = data;
    }
}
