/*
 * Groups deposit data: the amount, a total count and an out-deposit flag as text, a list of
 * request records, and an explanation text for refunds. Getters and setters pass the fields
 * through unchanged. The list is stored and returned by reference, so changes a caller makes to it
 * also show up here.
 */
package com.valvavo.ucarselfdrive.bean;

import java.util.ArrayList;

public class DespositDetail {
    public String deposit;
    public String totalCount;
    public String isoutdeposit;
    public ArrayList<DespositRequestRecoder> depositlist;
    public String refundDepositExplain;

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getIsoutdeposit() {
        return isoutdeposit;
    }

    public void setIsoutdeposit(String isoutdeposit) {
        this.isoutdeposit = isoutdeposit;
    }

    public ArrayList<DespositRequestRecoder> getDepositlist() {
        return depositlist;
    }

    public void setDepositlist(ArrayList<DespositRequestRecoder> depositlist) {
        this.depositlist = depositlist;
    }

    public String getRefundDepositExplain() {
        return refundDepositExplain;
    }

    public void setRefundDepositExplain(String refundDepositExplain) {
        this.refundDepositExplain = refundDepositExplain;
    }

}
