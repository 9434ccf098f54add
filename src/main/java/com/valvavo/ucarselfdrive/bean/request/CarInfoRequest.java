/*
 * Request parameters adding one id string to BaseRequestParams.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class CarInfoRequest extends BaseRequestParams {
    public String id;

    public void setId(String id) {
        this.id = id;
    }
}
