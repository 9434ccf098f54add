/*
 * Serializable value object pairing a score with a status for each of four items: audit, deposit,
 * information and zmxy. It also holds a deposit String. It only stores and returns these values;
 * no totals or combined states are computed.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class VipUpgradeInfoVo implements Serializable {


    /**
     * Scores and statuses are separate ints that default to 0. Nothing here ties a score to its
     * status, so the code that fills the object must set both.
     */
    private int auditScore;
    private int auditStatus;
    /**
     * The only String field, so any numeric use needs parsing by the caller.
     */
    private String deposit;
    private int depositScore;
    private int depositStatus;
    private int informationScore;
    private int informationStatus;
    private int zmxyScore;
    private int zmxyStatus;

    public int getAuditScore() {
        return auditScore;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public String getDeposit() {
        return deposit;
    }

    public int getDepositScore() {
        return depositScore;
    }

    public int getDepositStatus() {
        return depositStatus;
    }

    public int getInformationScore() {
        return informationScore;
    }

    public int getInformationStatus() {
        return informationStatus;
    }

    public int getZmxyScore() {
        return zmxyScore;
    }

    public int getZmxyStatus() {
        return zmxyStatus;
    }

    public void setAuditScore(int auditScore) {
        this.auditScore = auditScore;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setDepositScore(int depositScore) {
        this.depositScore = depositScore;
    }

    public void setDepositStatus(int depositStatus) {
        this.depositStatus = depositStatus;
    }

    public void setInformationScore(int informationScore) {
        this.informationScore = informationScore;
    }

    public void setInformationStatus(int informationStatus) {
        this.informationStatus = informationStatus;
    }

    public void setZmxyScore(int zmxyScore) {
        this.zmxyScore = zmxyScore;
    }

    public void setZmxyStatus(int zmxyStatus) {
        this.zmxyStatus = zmxyStatus;
    }

    @Override
    public String toString() {
        // Omits the deposit String, so logs show only the eight int fields, each score next to its
        // status.
        return "VipUpgradeInfoVo{" + "auditScore=" + auditScore + ", auditStatus=" + auditStatus + ", depositScore=" + depositScore + ", depositStatus=" + depositStatus + ", informationScore=" + informationScore + ", informationStatus=" + informationStatus + ", zmxyScore=" + zmxyScore + ", zmxyStatus=" + zmxyStatus + '}';
    }
}
