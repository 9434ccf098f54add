/*
 * Request parameters that add an order_id to the shared base request fields.
 */
package com.android.applibrary.bean;

public class OrderPriceDetailParams extends BaseRequestParams {
    public String order_id;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
