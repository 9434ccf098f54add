/*
 * Response holding an ArrayList of CompanyActivity entries in data. The getter returns that same
 * list, so changes made through it change the response.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CompanyActivity;

import java.util.ArrayList;

public class ActvitiesResponse extends BaseResponse {
    /**
     * 活动列表
     */
    public ArrayList<CompanyActivity> data;

    public ArrayList<CompanyActivity> getData() {
        return data;
    }
}
