/*
 * Extends BaseResponse with a CertInfo payload in a public data field, readable directly or
 * through the getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CertInfo;

public class UploadCertImageResponse extends BaseResponse {
    public CertInfo data;

    public CertInfo getData() {
        return data;
    }

    public void setData(CertInfo data) {
        this.data = data;
    }
}
