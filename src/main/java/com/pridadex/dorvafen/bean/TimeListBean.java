package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class TimeListBean implements Serializable {
    private String year;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
