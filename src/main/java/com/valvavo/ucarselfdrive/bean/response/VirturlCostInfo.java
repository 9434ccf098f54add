/*
 * Holds a rebatesBalance string and a list of CostMoneyDetail entries, both public with getters
 * and setters; it does not extend BaseResponse and is the payload type of VirturlResponse.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.valvavo.ucarselfdrive.bean.CostMoneyDetail;

import java.util.ArrayList;

public class VirturlCostInfo {
    public String rebatesBalance;

    public String getRebatesBalance() {
        return rebatesBalance;
    }

    public void setRebatesBalance(String rebatesBalance) {
        this.rebatesBalance = rebatesBalance;
    }

    public ArrayList<CostMoneyDetail> getList() {
        return list;
    }

    public void setList(ArrayList<CostMoneyDetail> list) {
        this.list = list;
    }

    public ArrayList<CostMoneyDetail> list;
}
