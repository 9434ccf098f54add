/*
 * Carries a title, content and an int type, all read-only; the type is a plain int, not a TipType.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Tip implements Serializable {
    private String content;
    private String title;
    private int type;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
