/*
 * Request parameters with a car plate, a position as latitude and longitude strings, and three
 * option strings: isMapToB, ispage and orderType. The options are text rather than booleans or
 * numbers, so callers pass them already formatted.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class FacilitiesRequest extends BaseRequestParams {
    public String carPlate;
    public String isMapToB;
    public String ispage;
    public String latitude;
    public String longitude;
    public String orderType;

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public void setIsMapToB(String isMapToB) {
        this.isMapToB = isMapToB;
    }

    public void setIspage(String ispage) {
        this.ispage = ispage;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
