/*
 * Read-only state of a deposit refund: an int refund status, the apply, refund and update times as
 * strings, a failure note and a day count.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class DepositStatusBean implements Serializable {
    private int refundStatus;
    private String refundTime;
    /**
     * An int day count: it reads 0 both when the source sends 0 and when it sends nothing.
     */
    private int appRefundDays;
    private String applyTime;
    private String refundFailedNote;
    private String updateTime;

    public int getRefundStatus() {
        return refundStatus;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public int getAppRefundDays() {
        return appRefundDays;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getRefundFailedNote() {
        return refundFailedNote;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
