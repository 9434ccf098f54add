/*
 * Holds a node's id, tag, coordinate text and parking position, and converts the coordinate text
 * into a map LatLng.
 */
package com.valvavo.ucarselfdrive.bean;

import com.amap.api.maps.model.LatLng;
import com.android.applibrary.utils.StringUtils;

import java.io.Serializable;

public class NodeBean implements Serializable {

    /**
     * p3_1  : id
     * p3_2  : 标签
     * p3_3  : 经纬度，格式 "经度,纬度"
     * p3_4  : 停车位置
     */
    private String p3_1;
    private String p3_2;
    private String p3_3;
    private String p3_4;

    public String getP3_3() {
        return p3_3;
    }

    public void setP3_3(String p3_3) {
        this.p3_3 = p3_3;
    }
    public String getP3_2() {
        return p3_2;
    }

    public void setP3_2(String p3_2) {
        this.p3_2 = p3_2;
    }
    public String getP3_1() {
        return p3_1;
    }

    public void setP3_1(String p3_1) {
        this.p3_1 = p3_1;
    }

    /**
     * Returns null when the text is empty or does not split into exactly two parts. For example,
     * "120.1,30.2" becomes LatLng(30.2, 120.1). A part that is not a number makes
     * Double.parseDouble throw NumberFormatException.
     */
    public LatLng getLatLng() {
        LatLng latlng = null;
        if (!StringUtils.isEmpty(p3_3) && p3_3.split(",").length == 2) {
            //第二段为纬度，第一段为经度
            latlng = new LatLng(Double.parseDouble(p3_3.split(",")[1]), Double.parseDouble(p3_3.split(",")[0]));
        }
        return latlng;
    }

    /**
     * Maps null or empty text to "", so callers can display the result without a null check.
     */
    public String getPartAddress() {
        return StringUtils.isEmpty(p3_4) ?  "":p3_4;
    }
}
