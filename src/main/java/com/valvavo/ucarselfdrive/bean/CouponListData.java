/*
 * The getter hands back the list field itself, which is null until assigned rather than an empty
 * list.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券列表（分页）
 */
public class CouponListData implements Serializable {
    public ArrayList<Coupon> list;

    public ArrayList<Coupon> getList() {
        return list;
    }
}
