/*
 * Read-only payment result holder. No constructor or setter assigns its four fields, so they keep
 * Java defaults (0 or null) unless something fills them reflectively.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class CommonPayBean implements Serializable {
    /** 支付状态: 1 已支付, 0 未支付 */
    private int payStatus;
    private String orderId;
    private String businessId;
    private String payType;

    public int getPayStatus() {
        return payStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getPayType() {
        return payType;
    }
}
