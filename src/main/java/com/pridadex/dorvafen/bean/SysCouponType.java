/*
 * Holds a coupon type's name, numeric type code, face amount and usage-range text as a
 * serializable bean with plain accessors. Its toString prints all four fields.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

/**
 * 此类描述的是: 优惠券类型信息
 */
public class SysCouponType implements Serializable {


    /**
     * couponName : 新用户专用优惠券
     * couponType : 3
     * couponPrice : 15.0
     * limitingRange : 短租2天 不能用长租
     */

    private String couponName;
    private int couponType;
    /**
     * A float, so amounts such as 0.1 are only approximate. Convert it through Float.toString into
     * a BigDecimal before mixing it with BigDecimal order prices, and note that it reads 0 when
     * unset.
     */
    private float couponPrice;
    private String limitingRange;

    public String getCouponName() {
        return couponName;
    }

    public float getCouponPrice() {
        return couponPrice;
    }

    public int getCouponType() {
        return couponType;
    }

    public String getLimitingRange() {
        return limitingRange;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponPrice(float couponPrice) {
        this.couponPrice = couponPrice;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setLimitingRange(String limitingRange) {
        this.limitingRange = limitingRange;
    }

    @Override
    public String toString() {
        return "SysCouponType{" +
                "couponName='" + couponName + '\'' +
                ", couponType=" + couponType +
                ", couponPrice=" + couponPrice +
                ", limitingRange='" + limitingRange + '\'' +
                '}';
    }
}
