package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class RailId implements Serializable {
    private String isPhoto;
    private long railId;
    private int isoutStop;
    private int isExemption;

    public String getIsPhoto() {
        return isPhoto;
    }

    public long getRailId() {
        return railId;
    }

    public int getIsoutStop() {
        return isoutStop;
    }

    public int getIsExemption() {
        return isExemption;
    }
}
