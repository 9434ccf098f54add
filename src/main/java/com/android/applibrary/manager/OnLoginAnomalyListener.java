/*
 * Single-method callback that receives a LoginAnomaly object describing the reported anomaly.
 */
package com.android.applibrary.manager;

import com.android.applibrary.bean.LoginAnomaly;

/**
 * 登录异常（服务器返回状态3）回调
 */
public interface OnLoginAnomalyListener {
    void OnLoginAnomaly(LoginAnomaly loginAnomaly);
}
