/*
 * Payment progress callbacks; ALiPay and BalancePay do nothing by default, so implementers
 * override only the ones their page offers.
 */
package com.pridadex.dorvafen.wxlistener;

/**
 * 支付进度回调 (服务端支付数据已取得、支付成功、支付失败; 部分页面另有支付宝/余额入口)
 */
public interface WeiXinListener {

    /** 服务端已返回支付数据 */
    void onPayDataGetSucess();

    /** 支付成功 */
    void onPaySucceed();

    /** 支付失败或未完成 */
    void onPayDefeat();

    default void ALiPay() {
    }

    default void BalancePay() {
    }
}
