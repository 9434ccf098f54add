/*
 * Request parameters for settling a prepaid trip, carrying car, order, distance, plan-money flag,
 * destination and user fields as strings.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 预付费结束结算
 */

public class PlanPayRequest extends BaseRequestParams {

    public String car_id  ;

    public String car_type_id;

    public  String order_id;

    /**
     * Distance is held as a string; nothing here checks that it is numeric.
     */
    public  String kilometers;

    public String is_planMoney;

    public String destination;

    public String imei;

    public  String phone;

    /**
     * phoneLogin and user_id have no setters, so they can only be assigned directly.
     */
    public String phoneLogin;

    public String user_id;

    public void setKilometers(String kilometers) {
        this.kilometers = kilometers;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    /**
     * The parent declares setImei; this version stores into this class's own imei field without
     * calling the parent's version, and setPhone below does the same for phone.
     */
    @Override
    public void setImei(String imei) {
        this.imei = imei;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIs_planMoney(String is_planMoney) {
        this.is_planMoney = is_planMoney;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
