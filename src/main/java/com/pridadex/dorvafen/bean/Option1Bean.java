/*
 * Wraps one timestamp string, set once in the constructor and only read afterwards.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Option1Bean implements Serializable {
    private String timeStamp;

    public Option1Bean(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
