/*
 * Payment channels, each carrying the integer payType code sent for it; getValue returns that
 * code, so WX_PAY gives 2.
 */
package com.pridadex.dorvafen.alipay;

/**
 * 支付渠道 (payType)
 */
public enum PayChannel {
    ALI_PAY(1),             // 支付宝
    WX_PAY(2),              // 微信
    BALANCE_PAY(3),         // 余额
    ALI_PAY_WITHOUT_PWD(4), // 支付宝免密
    QIYE_PAY(5);            // 企业支付

    private final int value;

    PayChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
