package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Occupation implements Serializable {
    private String code;
    private boolean choosed;

    public String getCode() {
        return code;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
