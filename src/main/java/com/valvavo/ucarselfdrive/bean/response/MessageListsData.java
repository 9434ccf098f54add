/*
 * Serializable holder for one message: its content and its time, both plain strings in public
 * fields with read-only getters.
 */
package com.valvavo.ucarselfdrive.bean.response;

import java.io.Serializable;

/**
 * 消息中心的一条消息：内容和时间
 */
public class MessageListsData implements Serializable {
    public String content;
    public String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
