/*
 * Extends BaseResponse with a SettingsDatas payload in a public data field, read or replaced
 * directly or through its accessors.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.SettingsDatas;

public class SettingsDataResponse extends BaseResponse{
    public SettingsDatas data;

    public SettingsDatas getData() {
        return data;
    }

    public void setData(SettingsDatas data) {
        this.data = data;
    }
}
