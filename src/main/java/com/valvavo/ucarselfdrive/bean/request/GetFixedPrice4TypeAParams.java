/*
 * Request parameters holding an order id and a coupon id, both public strings written through
 * setters.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class GetFixedPrice4TypeAParams extends BaseRequestParams {
    public String couponId;
    public String orderId;

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
