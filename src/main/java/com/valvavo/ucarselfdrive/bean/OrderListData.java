/*
 * Wraps one list of OrderListItemData; the getter returns the field itself, null until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表（分页）
 */
public class OrderListData implements Serializable {
    public ArrayList<OrderListItemData> data;

    public ArrayList<OrderListItemData> getData() {
        return data;
    }
}
