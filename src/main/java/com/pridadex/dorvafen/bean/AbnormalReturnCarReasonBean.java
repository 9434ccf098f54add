package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class AbnormalReturnCarReasonBean implements Serializable {
    private String reason;
    private int reasonId;

    public String getReason() {
        return reason;
    }

    public int getReasonId() {
        return reasonId;
    }
}
