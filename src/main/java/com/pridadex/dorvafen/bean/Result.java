package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Result implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }
}
