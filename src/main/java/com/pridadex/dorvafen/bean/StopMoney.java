/*
 * Carries a minute count and a BigDecimal rate as a serializable bean with plain accessors, and
 * toString prints both. orderKeepMinute reads 0 and overStopMoney null until set, so check for
 * null before doing arithmetic.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class StopMoney implements Serializable {


    /**
     * overStopMoney : 0.05 上泊价格
     * orderKeepMinute : 60 上泊分钟数
     */

    private int orderKeepMinute;
    /**
     * Compare with compareTo, since BigDecimal.equals treats 0.05 and 0.050 as different.
     */
    private BigDecimal overStopMoney;

    public int getOrderKeepMinute() {
        return orderKeepMinute;
    }

    public BigDecimal getOverStopMoney() {
        return overStopMoney;
    }

    public void setOrderKeepMinute(int orderKeepMinute) {
        this.orderKeepMinute = orderKeepMinute;
    }

    public void setOverStopMoney(BigDecimal overStopMoney) {
        this.overStopMoney = overStopMoney;
    }

    @Override
    public String toString() {
        return "StopMoney{" +
                "overStopMoney=" + overStopMoney +
                ", orderKeepMinute=" + orderKeepMinute +
                '}';
    }
}
