/*
 * Carries a last-location string and a device identifier string. Both are public fields with
 * setters only, so code reads them straight from the fields.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class UploadUserOpenAppRequest extends BaseRequestParams {
    /**
     * 定位信息
     */
    public String lastgps;
    /**
     * 设备唯一标识
     */
    public String lastimei;

    public void setLastimei(String lastimei) {
        this.lastimei = lastimei;
    }

    public void setLastgps(String lastgps) {
        this.lastgps = lastgps;
    }

}
