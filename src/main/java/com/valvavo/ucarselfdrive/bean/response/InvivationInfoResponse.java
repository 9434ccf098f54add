/*
 * Wraps the InvivationInfo payload in the shared BaseResponse envelope; data is public and its
 * accessors neither default nor copy it.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.InvivationInfo;

public class InvivationInfoResponse extends BaseResponse {
    public InvivationInfo data;

    public InvivationInfo getData() {
        return data;
    }

    public void setData(InvivationInfo data) {
        this.data = data;
    }
}
