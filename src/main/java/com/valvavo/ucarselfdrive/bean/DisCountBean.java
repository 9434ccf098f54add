/*
 * Serializable pair of a discount name and an amount; the amount is a string, so callers parse it.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class DisCountBean implements Serializable {
    public String discountMoney;
    public String discountName;

    public String getDiscountMoney() {
        return discountMoney;
    }

    public String getDiscountName() {
        return discountName;
    }
}
