package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class SelfServiceBean implements Serializable {
    private String isH5;
    private String gotoUrl;

    public String getIsH5() {
        return isH5;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }
}
