/*
 * Request parameters carrying one gps string, whose format the caller decides.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class RefrashFacitiesRequest extends BaseRequestParams {
    public String gps;

    public void setGps(String gps) {
        this.gps = gps;
    }
}
