/*
 * Copies views from an inflated layout into the fields of a CompanyDepositFragment by resource id,
 * and clears them again on unbind. Each lookup is optional, so an id that the inflated layout
 * lacks leaves its field null instead of failing the bind. The return-deposit, cancel-return and
 * check-schedule views also get debounced click listeners. All three listeners forward to the same
 * target.onViewClicked, which tells them apart by view id.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

/**
 * Binds the 23 view fields of the target and removes them again. The target is whichever fragment
 * ButterKnife.bind passed in.
 */
public class CompanyDepositFragment$$ViewBinder<T extends CompanyDepositFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener guard below checks the view found by the
    // lookup just before it, so a listener block must stay directly after its own lookup.
    View view;
    // A null description makes findOptionalView return null for a missing id instead of throwing.
    view = finder.findOptionalView(source, R.id.top_layout_1, null);
    // castView casts the found view to the declared field type, here LinearLayout.
    target.topLayout1 = finder.castView(view, R.id.top_layout_1, "field 'topLayout1'");
    view = finder.findOptionalView(source, R.id.tv_money, null);
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findOptionalView(source, R.id.tv_return_deposit, null);
    target.tvReturnDeposit = finder.castView(view, R.id.tv_return_deposit, "field 'tvReturnDeposit'");
    // The listener is attached only when the view exists in the inflated layout. Without this
    // guard a layout lacking the id would throw here.
    if (view != null) {
      // ButterKnife's debouncing listener filters rapid repeated clicks, so a double tap does not
      // open a dialog or start a request twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The clicked view is passed through so the fragment can switch on its id.
          target.onViewClicked(v);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.top_layout_2, null);
    target.topLayout2 = finder.castView(view, R.id.top_layout_2, "field 'topLayout2'");
    view = finder.findOptionalView(source, R.id.tv_company_name, null);
    target.tvCompanyName = finder.castView(view, R.id.tv_company_name, "field 'tvCompanyName'");
    view = finder.findOptionalView(source, R.id.tv_cancle_return, null);
    target.tvCancleReturn = finder.castView(view, R.id.tv_cancle_return, "field 'tvCancleReturn'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.tv_amount, null);
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findOptionalView(source, R.id.tv_returnStatus, null);
    target.tvReturnStatus = finder.castView(view, R.id.tv_returnStatus, "field 'tvReturnStatus'");
    // The progress fields are declared as plain View, so the found view is assigned directly with
    // no cast.
    target.progress1 = finder.findOptionalView(source, R.id.progress1, null);
    target.progress2 = finder.findOptionalView(source, R.id.progress2, null);
    target.progress3 = finder.findOptionalView(source, R.id.progress3, null);
    view = finder.findOptionalView(source, R.id.tv_submitTime, null);
    target.tvSubmitTime = finder.castView(view, R.id.tv_submitTime, "field 'tvSubmitTime'");
    view = finder.findOptionalView(source, R.id.iv_processing, null);
    target.ivProcessing = finder.castView(view, R.id.iv_processing, "field 'ivProcessing'");
    view = finder.findOptionalView(source, R.id.tv_processing, null);
    target.tvProcessing = finder.castView(view, R.id.tv_processing, "field 'tvProcessing'");
    view = finder.findOptionalView(source, R.id.tv_dealTime, null);
    target.tvDealTime = finder.castView(view, R.id.tv_dealTime, "field 'tvDealTime'");
    view = finder.findOptionalView(source, R.id.iv_process_last, null);
    target.ivProcessLast = finder.castView(view, R.id.iv_process_last, "field 'ivProcessLast'");
    view = finder.findOptionalView(source, R.id.tv_precess_last, null);
    target.tvPrecessLast = finder.castView(view, R.id.tv_precess_last, "field 'tvPrecessLast'");
    view = finder.findOptionalView(source, R.id.tv_refundSuccessTime, null);
    target.tvRefundSuccessTime = finder.castView(view, R.id.tv_refundSuccessTime, "field 'tvRefundSuccessTime'");
    view = finder.findOptionalView(source, R.id.tv_fail_tips, null);
    target.tvFailTips = finder.castView(view, R.id.tv_fail_tips, "field 'tvFailTips'");
    view = finder.findOptionalView(source, R.id.ll_fail_tips, null);
    target.llFailTips = finder.castView(view, R.id.ll_fail_tips, "field 'llFailTips'");
    view = finder.findOptionalView(source, R.id.ll_visible, null);
    target.llVisible = finder.castView(view, R.id.ll_visible, "field 'llVisible'");
    view = finder.findOptionalView(source, R.id.iv_arrow, null);
    target.ivArrow = finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
    view = finder.findOptionalView(source, R.id.tv_checkSchedule, null);
    target.tvCheckSchedule = finder.castView(view, R.id.tv_checkSchedule, "field 'tvCheckSchedule'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewClicked(v);
        }
      });
    }
  }

  /**
   * Sets every field that bind assigned back to null, so the target stops referencing the views
   * after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.topLayout1 = null;
    target.tvMoney = null;
    target.tvReturnDeposit = null;
    target.topLayout2 = null;
    target.tvCompanyName = null;
    target.tvCancleReturn = null;
    target.tvAmount = null;
    target.tvReturnStatus = null;
    target.progress1 = null;
    target.progress2 = null;
    target.progress3 = null;
    target.tvSubmitTime = null;
    target.ivProcessing = null;
    target.tvProcessing = null;
    target.tvDealTime = null;
    target.ivProcessLast = null;
    target.tvPrecessLast = null;
    target.tvRefundSuccessTime = null;
    target.tvFailTips = null;
    target.llFailTips = null;
    target.llVisible = null;
    target.ivArrow = null;
    target.tvCheckSchedule = null;
  }
}
