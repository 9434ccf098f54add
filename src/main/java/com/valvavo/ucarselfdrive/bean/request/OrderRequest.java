/*
 * Request parameters for one order's details, carrying the order id as a string.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 订单详情请求参数
 */
public class OrderRequest extends BaseRequestParams {

    //orderID-订单ID

    public String orderID ;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
