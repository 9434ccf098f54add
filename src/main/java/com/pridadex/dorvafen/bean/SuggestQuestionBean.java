package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class SuggestQuestionBean implements Serializable {
    private long id;
    private String select;

    public long getId() {
        return id;
    }

    public void setSelect(String select) {
        this.select = select;
    }
}
