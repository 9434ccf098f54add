/*
 * Request parameters with a device id, an rfID and the position as latitude and longitude strings,
 * each written through a setter that stores the value unchecked.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class OpenCarDoorRequest extends BaseRequestParams {
    public String devID;
    public String latitude;
    public String longitude;
    public String rfID;

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRfID(String rfID) {
        this.rfID = rfID;
    }
}
