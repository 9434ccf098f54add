/*
 * Holds one message's read-only content and creation time, both as unparsed strings.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
    private String content;
    private String createTime;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
