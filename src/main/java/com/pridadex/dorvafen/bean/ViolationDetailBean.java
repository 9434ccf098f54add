/*
 * Repeats the fields of ViolationBean except id, and adds act and process text plus the related
 * order. That order may come as an Order, as a ShortRentOrder, or by code and id. All fields are
 * read-only here.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class ViolationDetailBean implements Serializable {
    private String degree;
    private String money;
    private Order opeOrders;
    private ShortRentOrder opeShortOrder;
    private String act;
    private String bootProcess;
    /**
     * orderType is a plain int. Nothing in this class links its value to which of opeOrders and
     * opeShortOrder is filled, and both may be null.
     */
    private int orderType;
    private String area;
    private String carPlate;
    private String date;
    private int isHandle;
    private String orderCode;
    private long orderId;

    public String getDegree() {
        return degree;
    }

    public String getMoney() {
        return money;
    }

    public Order getOpeOrders() {
        return opeOrders;
    }

    public ShortRentOrder getOpeShortOrder() {
        return opeShortOrder;
    }

    public String getAct() {
        return act;
    }

    public String getBootProcess() {
        return bootProcess;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getArea() {
        return area;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public String getDate() {
        return date;
    }

    public int getIsHandle() {
        return isHandle;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public long getOrderId() {
        return orderId;
    }
}
