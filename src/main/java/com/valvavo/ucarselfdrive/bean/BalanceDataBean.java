/*
 * Holds account amounts (deposit, account deposit, available and rebates balance) as strings, plus
 * a boolean that tells whether the deposit can be returned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class BalanceDataBean implements Serializable {
    public boolean canReturnDesposit;
    public String acccountdeposit;
    public String available;
    public String deposit;
    public String rebatesBalance;

    public String getAcccountdeposit() {
        return acccountdeposit;
    }

    public String getAvailable() {
        return available;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getRebatesBalance() {
        return rebatesBalance;
    }

    /**
     * Boolean getter without an is prefix; it returns false when the field is unset.
     */
    public boolean canReturnDesposit() {
        return canReturnDesposit;
    }
}
