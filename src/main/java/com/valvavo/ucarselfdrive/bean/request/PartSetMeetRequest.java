/*
 * Request parameters whose coordinates are doubles, unlike the string coordinates of the other
 * requests, so unset values read 0.0.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class PartSetMeetRequest extends BaseRequestParams {
    public double latitude;
    public double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
