/*
 * Carries a list of PartSetMeet entries in a public ArrayList with a getter and setter; the list
 * is stored and returned without copying.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.PartSetMeet;

import java.util.ArrayList;

public class PartSetMeetResponse extends BaseResponse {
    public ArrayList<PartSetMeet> data;

    public ArrayList<PartSetMeet> getData() {
        return data;
    }

    public void setData(ArrayList<PartSetMeet> data) {
        this.data = data;
    }
}
