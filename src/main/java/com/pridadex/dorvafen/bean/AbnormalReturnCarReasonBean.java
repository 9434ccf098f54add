/*
 * Holds one reason as a numeric id and its text. The empty constructor leaves the id 0 and the
 * text null; the two-argument constructor sets both, id first.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class AbnormalReturnCarReasonBean implements Serializable {
    private String reason;
    private int reasonId;

    public AbnormalReturnCarReasonBean() {
    }

    public AbnormalReturnCarReasonBean(int reasonId, String reason) {
        this.reasonId = reasonId;
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public int getReasonId() {
        return reasonId;
    }
}
