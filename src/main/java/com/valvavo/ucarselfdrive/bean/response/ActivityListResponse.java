/*
 * Response whose data is a List of ActivitysBean. getData returns the field itself, which stays
 * null until it is assigned.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ActivitysBean;

import java.util.List;

public class ActivityListResponse extends BaseResponse {

    public List<ActivitysBean> data;

    public List<ActivitysBean> getData() {
        return data;
    }
}
