/*
 * Extends BaseResponse with a ZmxyWarn payload; unlike the other wrappers here its data field is
 * private, so it is reached only through the getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ZmxyWarn;

public class ZmxyWarnResponse extends BaseResponse {

    private ZmxyWarn data;

    public ZmxyWarn getData() {
        return data;
    }

    public void setData(ZmxyWarn data) {
        this.data = data;
    }
}
