/*
 * Holds one cancel reason as an id and its text. The empty constructor leaves the id 0 and the
 * text null; the two-argument constructor sets both, id first.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class CancleBookReasonBean implements Serializable {
    private int reasonId;
    private String cancleReason;

    public CancleBookReasonBean() {
    }

    public CancleBookReasonBean(int reasonId, String cancleReason) {
        this.reasonId = reasonId;
        this.cancleReason = cancleReason;
    }

    public int getReasonId() {
        return reasonId;
    }

    public String getCancleReason() {
        return cancleReason;
    }
}
