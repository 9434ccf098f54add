package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/** A coupon a redeemed code gave: its name, value and last day. */
public class RedeemCouponBean implements Serializable {
    private String couponName;
    private BigDecimal couponPrice;
    private String couponEndTime;

    public String getCouponName() {
        return couponName;
    }

    public BigDecimal getCouponPrice() {
        return couponPrice;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }
}
