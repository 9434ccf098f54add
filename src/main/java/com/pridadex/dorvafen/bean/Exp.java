package com.pridadex.dorvafen.bean;

import java.io.Serializable;

/** One line of the score (成长值) record: what earned or spent it, how much, when. */
public class Exp implements Serializable {
    private String desc;
    private int exp;
    private String createTime;

    public String getDesc() {
        return desc;
    }

    public int getExp() {
        return exp;
    }

    public String getCreateTime() {
        return createTime;
    }
}
