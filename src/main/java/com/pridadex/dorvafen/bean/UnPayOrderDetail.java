/*
 * Describes an order's payment figures together with its coupon, its Car record and its
 * identifiers. All of them are exposed through getters only.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class UnPayOrderDetail implements Serializable {
    /**
     * id and orderId are both Strings and separate fields; nothing here says how they relate.
     */
    private String id;
    /**
     * Money comes in two forms. payMoney, carRentMoney, couponMoney, derateRentMoney and safePrice
     * are Strings, while the derate, over-price, fixed and base prices are BigDecimal, so
     * combining them needs an explicit conversion.
     */
    private String payMoney;
    private BigDecimal carRentDerateMoney;
    private BigDecimal pointOverPrice;
    private String carRentMoney;
    private String couponName;
    private BigDecimal fixedPrice;
    private BigDecimal price;
    private String couponMoney;
    private String derateRentMoney;
    private Car opeCarInfo;
    /**
     * An int selector with no values defined in this class.
     */
    private int orderFixedPriceType;
    private String orderId;
    private String safePrice;

    public String getId() {
        return id;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public BigDecimal getCarRentDerateMoney() {
        return carRentDerateMoney;
    }

    public BigDecimal getPointOverPrice() {
        return pointOverPrice;
    }

    public String getCarRentMoney() {
        return carRentMoney;
    }

    public String getCouponName() {
        return couponName;
    }

    public BigDecimal getFixedPrice() {
        return fixedPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getDerateRentMoney() {
        return derateRentMoney;
    }

    public Car getOpeCarInfo() {
        return opeCarInfo;
    }

    public int getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSafePrice() {
        return safePrice;
    }
}
