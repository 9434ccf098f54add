/*
 * Read-only record of one extra payment: a BigDecimal amount, a long id, order id, plate and
 * creation time, int status and order type codes, and description, reason and type name strings.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class OtherPayoutBean implements Serializable {
    /**
     * The amount is null, not zero, when unset, so guard it before calling any BigDecimal method.
     */
    private BigDecimal payMoney;
    private long id;
    private String orderId;
    private String createTime;
    private String plate;
    private int status;
    private int orderType;
    private String payDesc;
    private String payReason;
    private String typeName;

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public long getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPlate() {
        return plate;
    }

    public int getStatus() {
        return status;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public String getPayReason() {
        return payReason;
    }

    public String getTypeName() {
        return typeName;
    }
}
