/*
 * Wires the invoice-request fragment's fields to views in its layout and sends clicks from four
 * views to a single handler. bind looks up each view by resource id through the Finder, casts it
 * to the field's type and stores it on target. The four clickable views are the request button,
 * the two clear icons and the close text. Their listeners all call target.onViewClicked, so that
 * method must tell them apart by the view it receives. unbind later nulls the same fourteen fields
 * that bind filled.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class ReqElectronicInvoiceFragment$$ViewBinder<T extends ReqElectronicInvoiceFragment>
    implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted text given with each lookup names the field or method for the error raised when a
   * view with that id is missing or has the wrong type, so every view here must exist in the
   * layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_invoice_amount, "field 'mInvoiceAmountEdt'");
    target.mInvoiceAmountEdt = finder.castView(view, R.id.et_invoice_amount, "field 'mInvoiceAmountEdt'");
    view = finder.findRequiredView(source, R.id.rb_personal, "field 'mPersonalRb'");
    target.mPersonalRb = finder.castView(view, R.id.rb_personal, "field 'mPersonalRb'");
    view = finder.findRequiredView(source, R.id.rb_company, "field 'mCompanyRb'");
    target.mCompanyRb = finder.castView(view, R.id.rb_company, "field 'mCompanyRb'");
    view = finder.findRequiredView(source, R.id.rg_invoice_type, "field 'mInvoiceTypeRg'");
    target.mInvoiceTypeRg = finder.castView(view, R.id.rg_invoice_type, "field 'mInvoiceTypeRg'");
    view = finder.findRequiredView(source, R.id.et_invoice_title, "field 'mInvoiceTitleEdt'");
    target.mInvoiceTitleEdt = finder.castView(view, R.id.et_invoice_title, "field 'mInvoiceTitleEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_nashui_code, "field 'mInvoiceNashuiCodeEdt'");
    target.mInvoiceNashuiCodeEdt = finder.castView(view, R.id.et_invoice_nashui_code, "field 'mInvoiceNashuiCodeEdt'");
    view = finder.findRequiredView(source, R.id.ll_invoice_nashui_code, "field 'mInvoiceNashuiCodeLl'");
    target.mInvoiceNashuiCodeLl = finder.castView(view, R.id.ll_invoice_nashui_code, "field 'mInvoiceNashuiCodeLl'");
    view = finder.findRequiredView(source, R.id.et_invoice_tel, "field 'mInvoiceTelEdt'");
    target.mInvoiceTelEdt = finder.castView(view, R.id.et_invoice_tel, "field 'mInvoiceTelEdt'");
    view = finder.findRequiredView(source, R.id.et_invoice_email, "field 'mInvoiceEmailEdt'");
    target.mInvoiceEmailEdt = finder.castView(view, R.id.et_invoice_email, "field 'mInvoiceEmailEdt'");
    // This one view serves both as the btnReqInvoice field and as a click source, so its
    // description names both, while the cast uses the field part only.
    view = finder.findRequiredView(source, R.id.btn_req_invoice, "field 'btnReqInvoice' and method 'onViewClicked'");
    target.btnReqInvoice = finder.castView(view, R.id.btn_req_invoice, "field 'btnReqInvoice'");
    // The debouncing listener drops a click that arrives before the previous click's re-enable
    // step has run on the main thread, so a quick double tap on the request button reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_popup_window, "field 'mPopupWindow'");
    target.mPopupWindow = finder.castView(view, R.id.ll_popup_window, "field 'mPopupWindow'");
    view = finder.findRequiredView(source, R.id.ll_company_list, "field 'mCompanyList'");
    target.mCompanyList = finder.castView(view, R.id.ll_company_list, "field 'mCompanyList'");
    view = finder.findRequiredView(source, R.id.iv_clear_title, "field 'mClearTitle' and method 'onViewClicked'");
    target.mClearTitle = finder.castView(view, R.id.iv_clear_title, "field 'mClearTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clear_nashui_code, "field 'mClearNaShuiCode' and method 'onViewClicked'");
    target.mClearNaShuiCode = finder.castView(view, R.id.iv_clear_nashui_code, "field 'mClearNaShuiCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The close text is bound for its click only and is kept in no field, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.tv_close_popupwindow, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views, and
   * any use of these fields after this call sees null.
   */
  @Override public void unbind(T target) {
    target.mInvoiceAmountEdt = null;
    target.mPersonalRb = null;
    target.mCompanyRb = null;
    target.mInvoiceTypeRg = null;
    target.mInvoiceTitleEdt = null;
    target.mInvoiceNashuiCodeEdt = null;
    target.mInvoiceNashuiCodeLl = null;
    target.mInvoiceTelEdt = null;
    target.mInvoiceEmailEdt = null;
    target.btnReqInvoice = null;
    target.mPopupWindow = null;
    target.mCompanyList = null;
    target.mClearTitle = null;
    target.mClearNaShuiCode = null;
  }
}
