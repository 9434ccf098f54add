package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class MemberAnnounceBean implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
