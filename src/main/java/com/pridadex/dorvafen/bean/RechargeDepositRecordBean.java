/*
 * One read-only record line: type, price and creation time, all unparsed strings, so price needs
 * parsing before any sum.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class RechargeDepositRecordBean implements Serializable {
    private String type;
    private String price;
    private String createTime;

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getCreateTime() {
        return createTime;
    }
}
