/*
 * Callback that receives each countdown update already formatted as a string.
 */
package com.valvavo.ucarselfdrive.manager;

/**
 * A类（定价）订单倒计时更新
 */
public interface TimeCountForAListener {
    void onCountDownTimeUpdate(String time);
}
