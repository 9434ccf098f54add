/*
 * One coupon entry inside an activity; CouponListAdapter shows p11_2 as its title and p11_4 after
 * a minus sign. Only p11_1 has a setter.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ActivityCouponsBean implements Serializable {
    public String p11_1;
    public String p11_2;
    public String p11_4;

    public String getP11_1() {
        return p11_1;
    }

    public String getP11_2() {
        return p11_2;
    }

    public String getP11_4() {
        return p11_4;
    }

    public void setP11_1(String p11_1) {
        this.p11_1 = p11_1;
    }
}
