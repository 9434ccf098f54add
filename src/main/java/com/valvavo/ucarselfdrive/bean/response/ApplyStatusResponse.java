/*
 * Typed response wrapping an ApplyStatus as data. getData and setData read and replace the same
 * public field.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ApplyStatus;

public class ApplyStatusResponse extends BaseResponse {
    public ApplyStatus data;

    public ApplyStatus getData() {
        return data;
    }

    public void setData(ApplyStatus data) {
        this.data = data;
    }
}
