/*
 * A recharge history: a list of ListBean entries plus totalAmount and virtualAmount as strings.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.util.List;

public class RechargeRecordBean implements Serializable {
    /**
     * May be null rather than empty when unfilled; check it before iterating.
     */
    private List<ListBean> list;
    private String totalAmount;
    private String virtualAmount;

    public List<ListBean> getList() {
        return list;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getVirtualAmount() {
        return virtualAmount;
    }

    /**
     * Each entry holds an int recharge type code, a time string and a price string. It is
     * Serializable so the outer bean can serialize with its list set.
     */
    public static class ListBean implements Serializable {
        private int rechargeType;
        private String rechargeTime;
        private String price;

        public int getRechargeType() {
            return rechargeType;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public String getPrice() {
            return price;
        }
    }
}
