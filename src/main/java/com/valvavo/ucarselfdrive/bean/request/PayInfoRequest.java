/*
 * Request parameters for payment info, carrying the order id, car id and car type id as public
 * strings with setters but no getters.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 支付参数信息
 */
public class PayInfoRequest extends BaseRequestParams {

    public String order_id;

    public String car_id;

    public String car_type_id;

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }
}
