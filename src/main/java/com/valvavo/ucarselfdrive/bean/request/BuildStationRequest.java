/*
 * Request parameters for applying to build a station, giving the building name and the park it
 * sits in as two public strings with matching accessors.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 申请瓦特盟太的参数
 */

public class BuildStationRequest extends BaseRequestParams {

    public String  buildingAddress; //建筑名称
    public String  enclosure;   // 园区


    public String getBuildingAddress() {
        return buildingAddress;
    }

    public void setBuildingAddress(String buildingAddress) {
        this.buildingAddress = buildingAddress;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(String enclosure) {
        this.enclosure = enclosure;
    }
}
