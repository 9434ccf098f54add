/*
 * Response whose data is an ArrayList of ChargeSite. getData returns the field itself, so callers
 * share the list.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ChargeSite;

import java.util.ArrayList;

public class ChargeSiteResponse extends BaseResponse {

    public ArrayList<ChargeSite> data;

    public ArrayList<ChargeSite> getData() {
        return data;
    }
}
