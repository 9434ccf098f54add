/*
 * One selectable reason: its text and a checked flag.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class ReturnDepositReasonBean implements Serializable {
    private String reason;
    private boolean checked;

    /**
     * The no-argument form leaves reason null and the other sets it. In both, checked starts false
     * until setChecked changes it.
     */
    public ReturnDepositReasonBean() {
    }

    public ReturnDepositReasonBean(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
