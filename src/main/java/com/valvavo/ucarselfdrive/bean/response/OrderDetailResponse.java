/*
 * Wraps an OrderDetail payload in the shared envelope; data is public, null until assigned, and
 * exposed through a plain getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.OrderDetail;

/**
 * <p>开始行程，订单界面，获取订单详情Result</p>
 */

public class OrderDetailResponse extends BaseResponse {

    public OrderDetail data;

    public OrderDetail getData() {
        return data;
    }

    public void setData(OrderDetail data) {
        this.data = data;
    }
}
