/*
 * Carries an Alipay Zhima authorisation result. The constructor takes the app id, auth code, state
 * and scope; the access token is added later through setAccessToken, so it is null until then.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class AliPayZhimaInfo implements Serializable {
    public String appId;
    public String auth_code;
    public String state;
    public String scope;
    public String accessToken;

    public AliPayZhimaInfo(String appId, String authCode, String state, String scope) {
        this.appId = appId;
        this.auth_code = authCode;
        this.state = state;
        this.scope = scope;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
