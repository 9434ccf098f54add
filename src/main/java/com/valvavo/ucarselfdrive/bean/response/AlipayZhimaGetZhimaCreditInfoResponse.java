/*
 * Typed response wrapping an AlipayZhimaCreditInfo in data. The field is public and also has a
 * getter and setter pair that read and replace the same reference.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.AlipayZhimaCreditInfo;

public class AlipayZhimaGetZhimaCreditInfoResponse extends BaseResponse {

    public AlipayZhimaCreditInfo data;

    public AlipayZhimaCreditInfo getData() {
        return data;
    }

    public void setData(AlipayZhimaCreditInfo data) {
        this.data = data;
    }
}
