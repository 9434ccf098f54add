/*
 * Holds an order ID and an amount as public string fields, added to the inherited base request
 * parameters.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 *
 *  网络请求微信参数
 */
public class PayRequest extends BaseRequestParams {

    //orderID-订单ID

    public String orderID ;


    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    //money-充值金额（充值时）
    public String money;

    /**
     * Money has no getter here, so code that reads it must use the public field directly.
     */
    public void setMoney(String money) {
        this.money = money;
    }
}
