/*
 * Response envelope for one invoice's details; the InvoiceDetail sits in a public field, null
 * until assigned, with a getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.InvoiceDetail;

public class InvoiceDetailResponse extends BaseResponse {
    public InvoiceDetail data;

    public InvoiceDetail getData() {
        return data;
    }

    public void setData(InvoiceDetail data) {
        this.data = data;
    }
}
