/*
 * Serializable pair of a coupon name and an id, both public strings that stay null until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class Coupon implements Serializable {
    public String couponName;
    public String id;

    public String getCouponName() {
        return couponName;
    }

    public String getId() {
        return id;
    }
}
