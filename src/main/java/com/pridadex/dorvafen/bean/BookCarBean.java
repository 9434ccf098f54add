/*
 * Holds one time value as text, with a setter so callers can fill or replace it.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class BookCarBean implements Serializable {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
