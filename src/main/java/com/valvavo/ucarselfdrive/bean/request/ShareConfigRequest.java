/*
 * Request parameters adding a single type string to BaseRequestParams.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class ShareConfigRequest extends BaseRequestParams {
    public String type;

    public void setType(String type) {
        this.type = type;
    }
}
