/*
 * Typed response carrying an AlipayZhimaAccessToken as data. The payload can be written either
 * through the public field or through setData, since both update the same reference.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.AlipayZhimaAccessToken;

public class AlipayZhimaAccessTokenResponse extends BaseResponse {
    public AlipayZhimaAccessToken data;

    public AlipayZhimaAccessToken getData() {
        return data;
    }

    public void setData(AlipayZhimaAccessToken data) {
        this.data = data;
    }
}
