/*
 * Callback contract for receiving android.os.Message objects dispatched by a handler.
 */
package com.dorvafen.base.handler;

import android.os.Message;

/**
 * 声明所有handler接收消息回调接口，数据映射的回调接口
 */
public interface IHandlerMessage {

    void handlerCallback(Message msg);
}
