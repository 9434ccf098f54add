/*
 * Request parameters for joining an activity: the activity id, the rail point id, the car types, a
 * booking window and an activity coupon id, all held as public strings on top of
 * BaseRequestParams, each with a getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 参与活动接口
 */
public class BookActivityRequestParams extends BaseRequestParams {


    public String activityId; //     String activityId-活动ID
    public String railId; //    railId-网点id
    /**
     * Several car type ids go in this one string separated by commas, for example "12,15"; nothing
     * here splits or checks it.
     */
    public String carTypeId; //      String carTypeId-车辆类型，多个用逗号隔开
    /**
     * Begin and end are timestamps kept as strings; nothing here checks that the end comes after
     * the begin.
     */
    public String prebookTimeBegin; //prebookTimeBegin-开始时间  时间戳
    public String prebookTimeEnd; //   String prebookTimeEnd-结束时问  时间戳
    public String couponId; //   活动的优惠券ID



    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getRailId() {
        return railId;
    }

    public void setRailId(String railId) {
        this.railId = railId;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getPrebookTimeBegin() {
        return prebookTimeBegin;
    }

    public void setPrebookTimeBegin(String prebookTimeBegin) {
        this.prebookTimeBegin = prebookTimeBegin;
    }

    public String getPrebookTimeEnd() {
        return prebookTimeEnd;
    }

    public void setPrebookTimeEnd(String prebookTimeEnd) {
        this.prebookTimeEnd = prebookTimeEnd;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
