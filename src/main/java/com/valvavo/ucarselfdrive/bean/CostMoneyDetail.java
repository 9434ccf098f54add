/*
 * Both values stay as raw strings, so formatting the amount or the time is left to whoever
 * displays them.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 余额明细的一条记录：金额和时间
 */
public class CostMoneyDetail implements Serializable {
    public String money;
    public String time;

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
