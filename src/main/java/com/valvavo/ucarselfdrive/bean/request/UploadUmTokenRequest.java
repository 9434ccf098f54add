/*
 * Wraps one push device token String for upload, readable through the public field or through its
 * getter and setter pair.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 上传友盟deviceToken
 */

public class UploadUmTokenRequest extends BaseRequestParams {

    /**
     * 友盟的devicetoken
     */
    public String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
