/*
 * Wraps a MaxInvooiceMoneyCount payload in the shared envelope; data is a public field with a
 * getter and setter and stays null until assigned.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.MaxInvooiceMoneyCount;

public class MaxInvoiceResponse extends BaseResponse {
    public MaxInvooiceMoneyCount data;

    public MaxInvooiceMoneyCount getData() {
        return data;
    }

    public void setData(MaxInvooiceMoneyCount data) {
        this.data = data;
    }
}
