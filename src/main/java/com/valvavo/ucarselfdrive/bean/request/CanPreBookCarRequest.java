/*
 * Request parameters for asking whether a car can be booked for viewing, naming the car by its
 * device number.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 预约功能,查询是否可以看车请求参数
 */
public class CanPreBookCarRequest extends BaseRequestParams {

    /**
     * Marks whether the booking is an activity one; held as a string and not checked here.
     */
    public String orderFixedPriceType; //是否是活动
    public String  deviceNum ;    //车的id


    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public void setOrderFixedPriceType(String orderFixedPriceType) {
        this.orderFixedPriceType = orderFixedPriceType;
    }
}
