package com.pridadex.dorvafen.alipay;

/**
 * 支付业务类型 (businessType)
 */
public enum PayOrderType {
    ORDER(1),          // 订单
    DEPOSIT(2),        // 押金
    RECHARGE(3),       // 充值
    ACCIDENT(4),       // 事故
    OTHERPAY(5),       // 其他赔付
    SHORT_RECHARGE(6); // 短租押金

    private final int value;

    PayOrderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
