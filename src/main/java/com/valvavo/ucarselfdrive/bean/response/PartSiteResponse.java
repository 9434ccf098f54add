/*
 * Wraps a list of PartSite entries; data is public, may be null when unset, and its accessors
 * neither copy nor validate it.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.PartSite;

import java.util.ArrayList;

public class PartSiteResponse extends BaseResponse {

    public ArrayList<PartSite> data;

    public ArrayList<PartSite> getData() {
        return data;
    }

    public void setData(ArrayList<PartSite> data) {
        this.data = data;
    }
}
