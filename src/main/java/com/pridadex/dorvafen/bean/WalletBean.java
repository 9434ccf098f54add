/*
 * Wallet figures for one user: owed deposit, deposit, short deposit, deposit amount and balance as
 * BigDecimal amounts, with int statuses for the deposit and the short deposit. It also holds
 * audit, exemption and user-type codes and a company name. Everything is read-only here, so unset
 * amounts read as null and codes as 0.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class WalletBean implements Serializable {
    private BigDecimal oweDeposit;
    private int auditStatus;
    private BigDecimal deposit;
    private int depositStatus;
    private BigDecimal shortDeposit;
    /**
     * depositAmount is a separate field from deposit; nothing here derives one from the other.
     */
    private BigDecimal depositAmount;
    private int shortDepositStatus;
    private int exemptDeposit;
    private int exemptDepositWay;
    private String companyName;
    private int userType;
    private BigDecimal balance;

    public BigDecimal getOweDeposit() {
        return oweDeposit;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public BigDecimal getDeposit() {
        return deposit;
    }

    public int getDepositStatus() {
        return depositStatus;
    }

    public BigDecimal getShortDeposit() {
        return shortDeposit;
    }

    public BigDecimal getDepositAmount() {
        return depositAmount;
    }

    public int getShortDepositStatus() {
        return shortDepositStatus;
    }

    public int getExemptDeposit() {
        return exemptDeposit;
    }

    public int getExemptDepositWay() {
        return exemptDepositWay;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getUserType() {
        return userType;
    }

    /** the balance (recharges less payments) the wallet screen shows */
    public BigDecimal getBalance() {
        return balance;
    }
}
