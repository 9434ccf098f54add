/*
 * Request parameters for one activity's details, adding only the activity id to BaseRequestParams.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 活动详情接口
 */
public class ActivityMsgRequestParams extends BaseRequestParams {

    public String activityId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
