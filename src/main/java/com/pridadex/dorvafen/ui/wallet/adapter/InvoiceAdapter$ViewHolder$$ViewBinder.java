/*
 * Connects the four TextViews of an invoice row to the fields of InvoiceAdapter.ViewHolder, and
 * clears them again when unbinding; ButterKnife.bind in the holder's constructor runs bind with
 * the row view as the source.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class InvoiceAdapter$ViewHolder$$ViewBinder<T extends InvoiceAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Each id is looked up with findRequiredView, which fails with the quoted field name if the
     * row layout lacks that id; castView then converts the found view to the field's type.
     */
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_invoice_type, "field 'mInvoiceTypeTv'");
        target.mInvoiceTypeTv = finder.castView(view, R.id.tv_invoice_type, "field 'mInvoiceTypeTv'");
        view = finder.findRequiredView(source, R.id.tv_invoice_status, "field 'mInvoiceStatusTv'");
        target.mInvoiceStatusTv = finder.castView(view, R.id.tv_invoice_status, "field 'mInvoiceStatusTv'");
        view = finder.findRequiredView(source, R.id.tv_apply_time, "field 'mAppleTimeTv'");
        target.mAppleTimeTv = finder.castView(view, R.id.tv_apply_time, "field 'mAppleTimeTv'");
        view = finder.findRequiredView(source, R.id.tv_invoice_value, "field 'mInvoiceValueTv'");
        target.mInvoiceValueTv = finder.castView(view, R.id.tv_invoice_value, "field 'mInvoiceValueTv'");
    }

    /**
     * Nulls every bound field so the holder stops referencing the row's views.
     */
    @Override public void unbind(T target) {
        target.mInvoiceTypeTv = null;
        target.mInvoiceStatusTv = null;
        target.mAppleTimeTv = null;
        target.mInvoiceValueTv = null;
    }
}
