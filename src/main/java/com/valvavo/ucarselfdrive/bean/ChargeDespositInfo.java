package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * Serializable holder of five public strings describing deposit amounts and an explanation text;
 * amounts stay as text, so any parsing or arithmetic happens in the code that reads them, and each
 * is null until assigned.
 */
public class ChargeDespositInfo implements Serializable {
    public String accountDeposit;
    public String deposit;
    public String depositExplain;
    public String operatorDeposit;
    public String residueDeposit;

    public String getAccountDeposit() {
        return accountDeposit;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getDepositExplain() {
        return depositExplain;
    }

    public String getOperatorDeposit() {
        return operatorDeposit;
    }

    public String getResidueDeposit() {
        return residueDeposit;
    }
}
