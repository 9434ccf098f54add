/*
 * All three values are public strings; exp stays text, so summing points means parsing it first.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 勋章积分的一条记录：获得原因、积分和时间
 */
public class ScoresListBean implements Serializable {
    public String desc;
    public String exp;
    public String time;

    public String getDesc() {
        return desc;
    }

    public String getExp() {
        return exp;
    }

    public String getTime() {
        return time;
    }
}
