/*
 * Serializable record of one deposit refund request: application time, amount, refund account,
 * failure note, status and user name, all public strings returned unchanged by their getters and
 * null until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class DespositRequestRecoder implements Serializable {
    public String applytime;
    public String outdeposit;
    public String refundAccount;
    public String refundFailedNote;
    public String status;
    public String username;

    public String getApplytime() {
        return applytime;
    }

    public String getOutdeposit() {
        return outdeposit;
    }

    public String getRefundAccount() {
        return refundAccount;
    }

    public String getRefundFailedNote() {
        return refundFailedNote;
    }

    public String getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }
}
