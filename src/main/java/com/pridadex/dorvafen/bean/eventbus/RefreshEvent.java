package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class RefreshEvent implements Serializable {
    private int intType;
    private int strType;

    public int getIntType() {
        return intType;
    }

    public int getStrType() {
        return strType;
    }
}
