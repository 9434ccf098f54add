/*
 * Describes one car-use application: its id, name and type, a status code with its display name,
 * use and end times, start and end addresses, a message and a note. Every field is a string with a
 * getter only, so values arrive by direct field assignment or deserialisation, not through
 * setters.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ApplyOrder implements Serializable {
    public String applyEndTime;
    public String applyId;
    public String applyMsg;
    public String applyName;
    public String applyStatus;
    public String applyStatusName;
    public String applyType;
    public String applyUseTime;
    public String endAddress;
    public String note;
    public String startAddress;

    public String getApplyEndTime() {
        return applyEndTime;
    }

    public String getApplyId() {
        return applyId;
    }

    public String getApplyMsg() {
        return applyMsg;
    }

    public String getApplyName() {
        return applyName;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getApplyStatusName() {
        return applyStatusName;
    }

    public String getApplyType() {
        return applyType;
    }

    public String getApplyUseTime() {
        return applyUseTime;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getNote() {
        return note;
    }

    public String getStartAddress() {
        return startAddress;
    }
}
