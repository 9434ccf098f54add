/*
 * Both fields are public strings, null until assigned; the time is kept as text and is not parsed.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 我的反馈的一条：内容和时间
 */
public class FeedBackBean implements Serializable {
    public String idea;
    public String time;

    public String getIdea() {
        return idea;
    }

    public String getTime() {
        return time;
    }
}
