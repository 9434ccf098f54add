package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class MemberAnnounceBean implements Serializable {
    private String title;
    private String detailUrl;

    public String getTitle() {
        return title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
