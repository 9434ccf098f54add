/*
 * Carries a fixed-price result of type A, with the total, its discount entries and the amount
 * paid, all held as strings; getters use descriptive names while setters keep the short field
 * names.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FixedPrice4TypeABean implements Serializable {
    // p7: 总金额, p9: 优惠列表, p10: 实付金额
    private String p7;
    private ArrayList<ActivitysDiscountBean> p9;
    private String p10;

    public String getCountMoney() {
        return p7;
    }

    public void setP7(String p7) {
        this.p7 = p7;
    }

    /**
     * Returns the stored list reference itself, so changes made by callers show up in this bean.
     */
    public ArrayList<ActivitysDiscountBean> getDiscountList() {
        return p9;
    }

    public void setP9(ArrayList<ActivitysDiscountBean> p9) {
        this.p9 = p9;
    }

    public String getResultPay() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }
}
