/*
 * Request parameters extending BaseRequestParams with an activity id, a car type id, a coupon id
 * and a start and end time, all public strings set through write-only setters. Times are passed as
 * text, so their format is whatever the caller supplies.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class ActivityCostRequestParams extends BaseRequestParams {
    public String activityId;
    public String carTypeId;
    public String couponId;
    public String endTime;
    public String startTime;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
