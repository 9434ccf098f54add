/*
 * Profile and account state of one user: identity and contact, deposit and audit status, trip
 * totals, membership level and enterprise settings. Most fields are read-only; the three trip
 * totals, the score and the account amount are the only ones with setters. The account amount is
 * stored as an int but read back as a BigDecimal.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class User implements Serializable {
    private long id;
    private String contactName;
    private String contactPhone;
    private String auditStatus;
    private int companyPayDeposit;
    private int exemptDeposit;
    /**
     * payDeposit and deposit are floats, while the account amount is read as BigDecimal, so mixing
     * them in arithmetic needs a conversion.
     */
    private float payDeposit;
    private int userType;
    private float deposit;
    private int exemptDepositWay;
    private String falseMessage;
    private int freePaymentStatus;
    private String headUrlDesc;
    private String phone;
    /**
     * The three trip totals are Strings with setters, so they can be replaced with already
     * formatted text.
     */
    private String totalKiloms;
    private String totalReduce;
    private String totalTimes;
    private String companyName;
    private int depositDstatus;
    /**
     * Stored as a whole int, so it can hold no fraction; the getter reads it back through a
     * BigDecimal.
     */
    private int memberAccount;
    /**
     * score has a setter but no getter in this class, so it is write-only here.
     */
    private String score;
    /** 会员等级 (1 起) 与成长值, 邀请码 */
    private int level;
    private int exp;
    private String invitationCode;
    /** 企业用户: "0" 订单由企业支付 */
    private String isPay;
    /** 企业用户: "1" 用车需审批, "0" 无需审批 */
    private String isApproval;

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public long getId() {
        return id;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public int getCompanyPayDeposit() {
        return companyPayDeposit;
    }

    public int getExemptDeposit() {
        return exemptDeposit;
    }

    public float getPayDeposit() {
        return payDeposit;
    }

    public int getUserType() {
        return userType;
    }

    public float getDeposit() {
        return deposit;
    }

    public int getExemptDepositWay() {
        return exemptDepositWay;
    }

    public String getFalseMessage() {
        return falseMessage;
    }

    public int getFreePaymentStatus() {
        return freePaymentStatus;
    }

    public String getHeadUrlDesc() {
        return headUrlDesc;
    }

    public String getPhone() {
        return phone;
    }

    public String getTotalKiloms() {
        return totalKiloms;
    }

    public void setTotalKiloms(String totalKiloms) {
        this.totalKiloms = totalKiloms;
    }

    public String getTotalReduce() {
        return totalReduce;
    }

    public void setTotalReduce(String totalReduce) {
        this.totalReduce = totalReduce;
    }

    public String getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(String totalTimes) {
        this.totalTimes = totalTimes;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getDepositDstatus() {
        return depositDstatus;
    }

    public void setMemberAccount(int memberAccount) {
        this.memberAccount = memberAccount;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /** 账户余额 (元) */
    public BigDecimal getMemberAccount() {
        // Builds a new BigDecimal from the int on every call, with scale 0. A stored 25 reads back
        // as 25, not 25.00, and callers never share or alter the field through the result.
        return new BigDecimal(memberAccount);
    }

    public String getIsPay() {
        return isPay;
    }

    public String getIsApproval() {
        return isApproval;
    }

    public int getLevel() {
        return level;
    }

    public int getExp() {
        return exp;
    }

    public String getInvitationCode() {
        return invitationCode;
    }
}
