package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class Occupation implements Serializable {
    private String code;
    private String choosed;

    public String getCode() {
        return code;
    }

    public void setChoosed(String choosed) {
        this.choosed = choosed;
    }
}
