/*
 * Identifies a car-use record by order ID and check-in ID, both public Strings with getter and
 * setter pairs. It repeats ReturnCarRequest's ID fields without the device number or coordinates.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class UseCarInfoRequest extends BaseRequestParams {
    /**
     * 订单id
     */
    public String orderID;
    /**
     * 打卡ID
     */
    public String rfID;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getRfID() {
        return rfID;
    }

    public void setRfID(String rfID) {
        this.rfID = rfID;
    }
}
