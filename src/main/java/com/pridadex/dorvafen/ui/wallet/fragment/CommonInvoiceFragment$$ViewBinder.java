/*
 * Binds CommonInvoiceFragment's ten TextView fields to views in an inflated layout, and clears
 * them again. bind looks up each view by resource id in source through the finder, casts it to the
 * field's type and stores it on the target. unbind sets the same fields back to null. bind has to
 * run before the fragment reads any of these fields, and they must not be used after unbind until
 * bind runs again.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class CommonInvoiceFragment$$ViewBinder<T extends CommonInvoiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView makes each view mandatory. If the layout lacks the id, binding fails at
    // once with an error that quotes the field description, rather than leaving a null field to
    // fail later. castView reuses the same description if the view's class does not match the
    // field's type.
    target.mReceiveNameTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_receive_name, "field 'mReceiveNameTv'"), R.id.tv_receive_name, "field 'mReceiveNameTv'");
    target.mReceiverInvoiceNumTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_receiver_invoice_num, "field 'mReceiverInvoiceNumTv'"), R.id.tv_receiver_invoice_num, "field 'mReceiverInvoiceNumTv'");
    target.mReceiverInvoiceAddressTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_receiver_invoice_address, "field 'mReceiverInvoiceAddressTv'"), R.id.tv_receiver_invoice_address, "field 'mReceiverInvoiceAddressTv'");
    target.mInvoiceAmountTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_invoice_amount, "field 'mInvoiceAmountTv'"), R.id.tv_invoice_amount, "field 'mInvoiceAmountTv'");
    target.mInvoiceNameTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_invoice_name, "field 'mInvoiceNameTv'"), R.id.tv_invoice_name, "field 'mInvoiceNameTv'");
    target.mInvoiceNashuiCodeTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_invoice_nashui_code, "field 'mInvoiceNashuiCodeTv'"), R.id.tv_invoice_nashui_code, "field 'mInvoiceNashuiCodeTv'");
    target.mCompanyAddressTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_company_address, "field 'mCompanyAddressTv'"), R.id.tv_company_address, "field 'mCompanyAddressTv'");
    target.mBankTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_bank, "field 'mBankTv'"), R.id.tv_bank, "field 'mBankTv'");
    target.mBankAccountTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_bank_account, "field 'mBankAccountTv'"), R.id.tv_bank_account, "field 'mBankAccountTv'");
    target.mReqInvoiceDateTv = finder.castView((View) finder.findRequiredView(source, R.id.tv_req_invoice_date, "field 'mReqInvoiceDateTv'"), R.id.tv_req_invoice_date, "field 'mReqInvoiceDateTv'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field that bind set, so the fragment stops holding the view hierarchy once it is
    // released. Any read of these fields before the next bind gets null.
    target.mReceiveNameTv = null;
    target.mReceiverInvoiceNumTv = null;
    target.mReceiverInvoiceAddressTv = null;
    target.mInvoiceAmountTv = null;
    target.mInvoiceNameTv = null;
    target.mInvoiceNashuiCodeTv = null;
    target.mCompanyAddressTv = null;
    target.mBankTv = null;
    target.mBankAccountTv = null;
    target.mReqInvoiceDateTv = null;
  }
}
