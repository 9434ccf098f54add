package com.android.applibrary.bean;

/**
 * 友盟推送消息数据的基类
 */
public class UmMessageDataBase {
    public String type;

    public UmMessageDataBase() {
    }

    public String getType() {
        return type;
    }
}
