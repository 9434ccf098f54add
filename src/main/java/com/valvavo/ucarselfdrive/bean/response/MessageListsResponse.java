/*
 * Carries the message list result; its element type MessageListsData comes from this same package,
 * since no import names it.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

import java.util.List;

/**
 * <p>消息列表Result</p>
 */
public class MessageListsResponse extends BaseResponse {

    public List<MessageListsData> data;

    public List<MessageListsData> getData() {
        return data;
    }

    public void setData(List<MessageListsData> data) {
        this.data = data;
    }
}
