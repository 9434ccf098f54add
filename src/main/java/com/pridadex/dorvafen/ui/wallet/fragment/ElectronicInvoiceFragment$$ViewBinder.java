/*
 * Copies seven invoice-detail views from an inflated layout into an ElectronicInvoiceFragment's
 * fields by resource id, and nulls them all on unbind. Every lookup is required, so a layout
 * missing any of these ids fails the bind, naming the field. No click listeners are attached.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

/**
 * Binds the target's seven invoice fields and clears them again.
 */
public class ElectronicInvoiceFragment$$ViewBinder<T extends ElectronicInvoiceFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the given field description when the id is not found,
        // instead of returning null.
        view = finder.findRequiredView(source, R.id.tv_receiver_method, "field 'mReceiverMethodTv'");
        target.mReceiverMethodTv = finder.castView(view, R.id.tv_receiver_method, "field 'mReceiverMethodTv'");
        view = finder.findRequiredView(source, R.id.tv_receiver_invoice_num, "field 'mReceiverInvoiceNumTv'");
        target.mReceiverInvoiceNumTv =
                finder.castView(view, R.id.tv_receiver_invoice_num, "field 'mReceiverInvoiceNumTv'");
        view = finder.findRequiredView(source, R.id.tv_invoice_amount, "field 'mInvoiceAmountTv'");
        target.mInvoiceAmountTv = finder.castView(view, R.id.tv_invoice_amount, "field 'mInvoiceAmountTv'");
        view = finder.findRequiredView(source, R.id.tv_invoice_name, "field 'mInvoiceNameTv'");
        target.mInvoiceNameTv = finder.castView(view, R.id.tv_invoice_name, "field 'mInvoiceNameTv'");
        view = finder.findRequiredView(source, R.id.tv_invoice_nashui_code, "field 'mInvoiceNashuiCodeTv'");
        target.mInvoiceNashuiCodeTv =
                finder.castView(view, R.id.tv_invoice_nashui_code, "field 'mInvoiceNashuiCodeTv'");
        // The tax-code row's container is bound as well as its text, so the fragment can handle
        // the whole row.
        view = finder.findRequiredView(source, R.id.ll_invoice_nashui_code, "field 'mInvoiceNashuiCodeLl'");
        target.mInvoiceNashuiCodeLl =
                finder.castView(view, R.id.ll_invoice_nashui_code, "field 'mInvoiceNashuiCodeLl'");
        view = finder.findRequiredView(source, R.id.tv_req_invoice_date, "field 'mReqInvoiceDateTv'");
        target.mReqInvoiceDateTv = finder.castView(view, R.id.tv_req_invoice_date, "field 'mReqInvoiceDateTv'");
    }

    /**
     * Clears exactly the seven fields assigned in bind.
     */
    @Override
    public void unbind(T target) {
        target.mReceiverMethodTv = null;
        target.mReceiverInvoiceNumTv = null;
        target.mInvoiceAmountTv = null;
        target.mInvoiceNameTv = null;
        target.mInvoiceNashuiCodeTv = null;
        target.mInvoiceNashuiCodeLl = null;
        target.mReqInvoiceDateTv = null;
    }
}
