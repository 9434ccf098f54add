/*
 * An empty base with a no-argument constructor; subtypes add the message fields.
 */
package com.android.applibrary.bean;

/**
 * 友盟推送消息数据的基类（NetworkManager.parseMessageJson 解析的类型）
 */
public class UmMessageDataBase {

    public UmMessageDataBase() {
    }
}
