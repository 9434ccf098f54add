package com.pridadex.dorvafen.bean;

import java.io.Serializable;

/** A safety notice of the security centre: its title and the page that tells it. */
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
