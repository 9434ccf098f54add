/*
 * Request parameters for starting a payment again, carrying price, type, car order id, order type
 * and pay order code as strings.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 重新调起支付
 */

public class JdPayParamsRequest extends BaseRequestParams {

    /**
     * All five fields are public with setters but no getters; price is a string, so its format is
     * left to the caller.
     */
    public String price  ;
    public String type;
    public String carOrderId;
    public String ordertype;
    public String payOrderCode;

    public void setPrice(String price) {
        this.price = price;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setCarOrderId(String carOrderId) {
        this.carOrderId = carOrderId;
    }
    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }
    public void setPayOrderCode(String payOrderCode) {
        this.payOrderCode = payOrderCode;
    }
}
