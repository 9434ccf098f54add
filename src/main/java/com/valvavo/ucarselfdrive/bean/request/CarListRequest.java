/*
 * Request parameters with an index, a position given as latitude and longitude strings, and a time
 * string; every field is public and written through its own setter.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class CarListRequest extends BaseRequestParams {
    public String index;
    public String latitude;
    public String longitude;
    public String time;

    public void setIndex(String index) {
        this.index = index;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
