/*
 * Request parameters pairing a num string with a type string, both written through setters.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class UploadCertNumberRequest extends BaseRequestParams {
    public String num;
    public String type;

    public void setNum(String num) {
        this.num = num;
    }

    public void setType(String type) {
        this.type = type;
    }
}
