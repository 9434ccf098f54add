/*
 * Extends UmMessageDataBase with a LoginAnomaly object kept in a public field named message rather
 * than data, with a getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.LoginAnomaly;
import com.android.applibrary.bean.UmMessageDataBase;

/**
 * 登录  出现异常 请求
 */
public class UmengLoginAnomalyResponse extends UmMessageDataBase {
    public LoginAnomaly message;

    public LoginAnomaly getMessage() {
        return message;
    }

    public void setMessage(LoginAnomaly message) {
        this.message = message;
    }

}
