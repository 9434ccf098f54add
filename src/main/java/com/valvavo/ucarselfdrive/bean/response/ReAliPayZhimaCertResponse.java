/*
 * Carries a ReAliPayZhimaCert payload in a public data field on top of BaseResponse, readable
 * directly or through the getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ReAliPayZhimaCert;

public class ReAliPayZhimaCertResponse extends BaseResponse {
    public ReAliPayZhimaCert data;

    public ReAliPayZhimaCert getData() {
        return data;
    }

    public void setData(ReAliPayZhimaCert data) {
        this.data = data;
    }
}
