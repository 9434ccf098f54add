/*
 * Request parameters carrying one accessToken string on top of BaseRequestParams; no getter is
 * declared.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class AlipayZhimaGetZhimaCreditInfoRequest extends BaseRequestParams {
    public String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
