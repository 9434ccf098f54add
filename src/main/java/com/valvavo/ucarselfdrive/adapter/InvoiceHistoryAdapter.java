/*
 * Lists earlier invoice requests in the shared simple list, with the invoice value as the title
 * and the apply time as the detail line.
 */
package com.valvavo.ucarselfdrive.adapter;

import android.content.Context;

import com.valvavo.ucarselfdrive.bean.HistoryInvoice;

/** Invoices asked for before. */
public class InvoiceHistoryAdapter extends SimpleListAdapter<HistoryInvoice> {

    public InvoiceHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getTitle(HistoryInvoice item) {
        return item.getInvoiceValue();
    }

    @Override
    protected CharSequence getDetail(HistoryInvoice item) {
        return item.getApplyTime();
    }
}
