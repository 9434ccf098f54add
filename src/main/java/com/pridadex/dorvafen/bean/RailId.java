/*
 * Read-only result holding a long railId and three int flags, isPhoto, isoutStop and isExemption,
 * each 0 when unset.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class RailId implements Serializable {
    private int isPhoto;
    private long railId;
    private int isoutStop;
    private int isExemption;

    public int getIsPhoto() {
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
