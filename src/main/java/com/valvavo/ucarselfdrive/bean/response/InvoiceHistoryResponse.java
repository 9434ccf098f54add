/*
 * Carries the list of past invoices; data is a public ArrayList with a getter only, which returns
 * the list itself rather than a copy.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.HistoryInvoice;

import java.util.ArrayList;

public class InvoiceHistoryResponse extends BaseResponse {

    public ArrayList<HistoryInvoice> data;

    public ArrayList<HistoryInvoice> getData() {
        return data;
    }
}
