package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class SelfServiceBean implements Serializable {
    private String isH5;
    private String gotoUrl;
    private String name;
    private String imageUrl;

    public String getIsH5() {
        return isH5;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
