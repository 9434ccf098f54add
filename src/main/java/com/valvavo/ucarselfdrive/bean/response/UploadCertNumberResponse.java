/*
 * Extends BaseResponse with an UploadCertNumberData payload in a public data field, readable
 * directly or replaced through the getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.UploadCertNumberData;

public class UploadCertNumberResponse extends BaseResponse {
    public UploadCertNumberData data;

    public UploadCertNumberData getData() {
        return data;
    }

    public void setData(UploadCertNumberData data) {
        this.data = data;
    }
}
