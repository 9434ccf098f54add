/*
 * Connects a ReqCommonInvoiceFragment to its inflated layout through ButterKnife. bind looks up
 * each required view by resource id inside source, casts it to the type of the matching target
 * field and stores it. It also routes taps on the request button, the three clear icons and the
 * close-popup view to the fragment's single onViewClicked handler. unbind later nulls the stored
 * fields so the fragment drops its references to those views, and it is meant to follow bind on
 * the same target.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class ReqCommonInvoiceFragment$$ViewBinder<T extends ReqCommonInvoiceFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the finder searches. The string passed with each lookup only describes the
   * field or method in the error raised when a view is missing or cannot be cast. A layout lacking
   * any of these ids therefore fails here at bind time rather than leaving a null field behind.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. After each assignment it holds the view just found, which is the
    // view the following setOnClickListener call, if any, attaches to.
    View view;
    view = finder.findRequiredView(source, R.id.et_invoice_amount, "field 'mInvoiceAmountEdt'");
    target.mInvoiceAmountEdt = finder.castView(view, R.id.et_invoice_amount, "field 'mInvoiceAmountEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_title, "field 'mInvoiceTitleEdt'");
    target.mInvoiceTitleEdt = finder.castView(view, R.id.et_invoice_title, "field 'mInvoiceTitleEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_nashui_code, "field 'mInvoiceNashuiCodeEdt'");
    target.mInvoiceNashuiCodeEdt = finder.castView(view, R.id.et_invoice_nashui_code, "field 'mInvoiceNashuiCodeEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_company_address, "field 'mInvoiceCompanyAddressEdt'");
    target.mInvoiceCompanyAddressEdt = finder.castView(view, R.id.et_invoice_company_address, "field 'mInvoiceCompanyAddressEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_company_tel, "field 'mInvoiceCompanyTelEdt'");
    target.mInvoiceCompanyTelEdt = finder.castView(view, R.id.et_invoice_company_tel, "field 'mInvoiceCompanyTelEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_bank, "field 'mInvoiceBankEdt'");
    target.mInvoiceBankEdt = finder.castView(view, R.id.et_invoice_bank, "field 'mInvoiceBankEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_bank_account, "field 'mInvoiceBankAccountEdt'");
    target.mInvoiceBankAccountEdt = finder.castView(view, R.id.et_invoice_bank_account, "field 'mInvoiceBankAccountEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_receive_name, "field 'mInvoiceReceiveNameEdt'");
    target.mInvoiceReceiveNameEdt = finder.castView(view, R.id.et_invoice_receive_name, "field 'mInvoiceReceiveNameEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_tel, "field 'mInvoiceTelEdt'");
    target.mInvoiceTelEdt = finder.castView(view, R.id.et_invoice_tel, "field 'mInvoiceTelEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_detail_address, "field 'mInvoiceDetailAddressEdt'");
    target.mInvoiceDetailAddressEdt = finder.castView(view, R.id.et_invoice_detail_address, "field 'mInvoiceDetailAddressEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_address, "field 'mInvoiceAddressEdt'");
    target.mInvoiceAddressEdt = finder.castView(view, R.id.et_invoice_address, "field 'mInvoiceAddressEdt'");
    // This view is both a field and a click source, so it is cast for the field and also given a
    // listener on the raw view.
    view = finder.findRequiredView(source, R.id.btn_req_invoice, "field 'btnReqInvoice' and method 'onViewClicked'");
    target.btnReqInvoice = finder.castView(view, R.id.btn_req_invoice, "field 'btnReqInvoice'");
    // Every listener forwards the clicked view to the same onViewClicked, so that method must tell
    // the five sources apart by the view it receives. The debouncing base class drops a repeat
    // click that arrives before it re-arms.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The popup container and the company list are bound as plain fields with no click handling.
    view = finder.findRequiredView(source, R.id.ll_popup_window, "field 'mPopupWindow'");
    target.mPopupWindow = finder.castView(view, R.id.ll_popup_window, "field 'mPopupWindow'");
    view = finder.findRequiredView(source, R.id.ll_company_list, "field 'mCompanyList'");
    target.mCompanyList = finder.castView(view, R.id.ll_company_list, "field 'mCompanyList'");
    view = finder.findRequiredView(source, R.id.iv_clear_title, "field 'mClearTitle' and method 'onViewClicked'");
    target.mClearTitle = finder.castView(view, R.id.iv_clear_title, "field 'mClearTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clear_nashui_code, "field 'mClearNaShuiCode' and method 'onViewClicked'");
    target.mClearNaShuiCode = finder.castView(view, R.id.iv_clear_nashui_code, "field 'mClearNaShuiCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clear_detail_address, "field 'mClearDetailAddress' and method 'onViewClicked'");
    target.mClearDetailAddress = finder.castView(view, R.id.iv_clear_detail_address, "field 'mClearDetailAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The close control is bound only for its click, so no field is set here and unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_close_popupwindow, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears the seventeen fields assigned in bind. The click listeners stay attached to the views,
   * and only the fragment's references to them are dropped.
   */
  @Override
  public void unbind(T target) {
    target.mInvoiceAmountEdt = null;
    target.mInvoiceTitleEdt = null;
    target.mInvoiceNashuiCodeEdt = null;
    target.mInvoiceCompanyAddressEdt = null;
    target.mInvoiceCompanyTelEdt = null;
    target.mInvoiceBankEdt = null;
    target.mInvoiceBankAccountEdt = null;
    target.mInvoiceReceiveNameEdt = null;
    target.mInvoiceTelEdt = null;
    target.mInvoiceDetailAddressEdt = null;
    target.mInvoiceAddressEdt = null;
    target.btnReqInvoice = null;
    target.mPopupWindow = null;
    target.mCompanyList = null;
    target.mClearTitle = null;
    target.mClearNaShuiCode = null;
    target.mClearDetailAddress = null;
  }
}
