/*
 * Holds a single year as an int, readable and writable, defaulting to 0.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class TimeListBean implements Serializable {
    private int year;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
