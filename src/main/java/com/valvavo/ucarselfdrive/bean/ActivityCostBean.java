/*
 * Holds an activity's cost reply: the plain string fields p1, p2, p20 and specialMoney, plus the
 * coupon and discount lists, each exposed by a getter.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 特惠活动费用（服务器字段 p1…p20）
 */
public class ActivityCostBean implements Serializable {
    public String p1;
    public String p2;
    public String p20;
    public String specialMoney;
    /**
     * Nothing here initialises the two lists, so they stay null until assigned.
     */
    public ArrayList<ActivityCouponsBean> couponList;
    public ArrayList<ActivitysDiscountBean> discountList;

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }

    public String getP20() {
        return p20;
    }

    public String getSpecialMoney() {
        return specialMoney;
    }

    public ArrayList<ActivityCouponsBean> getCouponList() {
        return couponList;
    }

    public ArrayList<ActivitysDiscountBean> getDiscountList() {
        return discountList;
    }
}
