/*
 * Request parameters carrying one authCode string on top of BaseRequestParams.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class AlipayZhiMaGetAccessTokenRequest extends BaseRequestParams {
    public String authCode;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
