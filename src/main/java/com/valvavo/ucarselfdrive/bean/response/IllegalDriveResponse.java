/*
 * Carries a list of violation records; data may be null when unset, so callers iterating it must
 * check first, unlike OrderTrackPointResponse, which guards internally.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.IllegalDriveInfo;

import java.util.ArrayList;

/**
 * <p>违章车辆信息</p>
 */

public class IllegalDriveResponse extends BaseResponse {

    public ArrayList<IllegalDriveInfo> data;

    public ArrayList<IllegalDriveInfo> getData() {
        return data;
    }

    public void setData(ArrayList<IllegalDriveInfo> data) {
        this.data = data;
    }
}
