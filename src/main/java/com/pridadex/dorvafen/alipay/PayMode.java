/*
 * Order pay modes mapped to their orderType integers; getValue on SHORT_RENT returns 1.
 */
package com.pridadex.dorvafen.alipay;

/**
 * 订单支付模式 (orderType)
 */
public enum PayMode {
    NORMAL(0),     // 分时租
    SHORT_RENT(1); // 短租/日租

    private final int value;

    PayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
