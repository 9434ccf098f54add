package com.pridadex.dorvafen.bean;

import java.io.Serializable;

/** An occupation the user may give in the personal centre: its code (sent back when chosen) and name. */
public class Occupation implements Serializable {
    private String code;
    private String name;
    private boolean choosed;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
