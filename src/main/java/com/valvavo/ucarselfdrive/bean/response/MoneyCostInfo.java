/*
 * Holds a money summary: several balance figures as strings plus a list of CostMoneyDetail
 * entries, used as the data of MoneyResponse. The getters for balance, cashBalance and
 * rebatesBalance replace a value that StringUtils.isEmpty reports as empty with "0.00" and store
 * it back. The other getters return their fields as they are.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.utils.StringUtils;
import com.valvavo.ucarselfdrive.bean.CostMoneyDetail;

import java.util.ArrayList;

public class MoneyCostInfo {

    public String balance;
    public String accountBalance;
    public String fictitiousBalance;
    public ArrayList<CostMoneyDetail> list;
    public String cashBalance;
    public String rebatesBalance;

    /**
     * The first call on a missing balance writes "0.00" into the field, so later reads, even
     * through the public field, see that value.
     */
    public String getBalance() {
        if (StringUtils.isEmpty(balance)) {
            balance = "0.00";
        }
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * There is no default here: unlike the balance getter, this returns null when unset.
     */
    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getFictitiousBalance() {
        return fictitiousBalance;
    }

    public void setFictitiousBalance(String fictitiousBalance) {
        this.fictitiousBalance = fictitiousBalance;
    }

    public ArrayList<CostMoneyDetail> getList() {
        return list;
    }

    public void setList(ArrayList<CostMoneyDetail> list) {
        this.list = list;
    }

    public String getCashBalance() {
        if (StringUtils.isEmpty(cashBalance)) {
            cashBalance = "0.00";
        }
        return cashBalance;
    }

    public void setCashBalance(String cashBalance) {
        this.cashBalance = cashBalance;
    }

    public String getRebatesBalance() {
        if (StringUtils.isEmpty(rebatesBalance)){
            rebatesBalance = "0.00";
        }
        return rebatesBalance;
    }

    public void setRebatesBalance(String rebatesBalance) {
        this.rebatesBalance = rebatesBalance;
    }
}
