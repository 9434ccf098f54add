package com.valvavo.ucarselfdrive.manager;

/**
 * 订单支付成功推送消息
 */
public interface  OnOrderPayPushMessageListener {
    public void onOrderPaySucessPush();
}
