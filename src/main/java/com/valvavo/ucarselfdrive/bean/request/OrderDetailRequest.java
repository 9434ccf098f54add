/*
 * Request parameters with orderID and couponId strings; the order field is spelled orderID here
 * but orderId in GetFixedPrice4TypeAParams.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class OrderDetailRequest extends BaseRequestParams {
    public String couponId;
    public String orderID;

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
