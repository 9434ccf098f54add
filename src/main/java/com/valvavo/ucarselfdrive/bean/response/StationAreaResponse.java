/*
 * Extends BaseResponse with a StationArea list; the getter returns the stored ArrayList itself,
 * not a copy, and the field stays null until set.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.StationArea;

import java.util.ArrayList;

public class StationAreaResponse extends BaseResponse {
    public ArrayList<StationArea> data;

    public ArrayList<StationArea> getData() {
        return data;
    }

    public void setData(ArrayList<StationArea> data) {
        this.data = data;
    }
}
