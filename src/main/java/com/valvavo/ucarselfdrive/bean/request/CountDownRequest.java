/*
 * Request parameters naming a car and an order by id, both strings set through setters.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class CountDownRequest extends BaseRequestParams {
    public String carID;
    public String orderID;

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
