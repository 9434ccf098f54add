/*
 * Binds the views of ReturnDepositProgressFragment's layout to the fragment's fields and wires its
 * two click handlers. bind must run after the layout is inflated, because every field is read from
 * it. unbind clears those fields afterwards. The fragment reaches this class through
 * ButterKnife.bind(this, root) and fills the bound views only after that call returns.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

/**
 * The type bound T lets one binder serve the fragment and any subclass, writing straight to the
 * package-visible fields.
 */
public class ReturnDepositProgressFragment$$ViewBinder<T extends ReturnDepositProgressFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails immediately when the id is absent from the inflated layout; the
    // quoted text names the field in that failure message. A layout missing any of these ids
    // breaks binding rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_cancle_return, "field 'tvCancleReturn'");
    // castView converts the found View to the declared field type, so renaming the widget type in
    // the layout without changing the field fails here.
    target.tvCancleReturn = finder.castView(view, R.id.tv_cancle_return, "field 'tvCancleReturn'");
    // Only tv_cancle_return and tv_checkSchedule get listeners. Both route into the single
    // onViewClicked method, which branches on the view id. The debouncing listener drops a click
    // that arrives while an earlier one is still being handled, so rapid double taps do not run
    // the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_amount, "field 'tvAmount'");
    target.tvAmount = finder.castView(view, R.id.tv_amount, "field 'tvAmount'");
    view = finder.findRequiredView(source, R.id.tv_returnStatus, "field 'tvReturnStatus'");
    target.tvReturnStatus = finder.castView(view, R.id.tv_returnStatus, "field 'tvReturnStatus'");
    // The three progress views are declared as plain View, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.progress1, "field 'progress1'");
    target.progress1 = view;
    view = finder.findRequiredView(source, R.id.progress2, "field 'progress2'");
    target.progress2 = view;
    view = finder.findRequiredView(source, R.id.progress3, "field 'progress3'");
    target.progress3 = view;
    view = finder.findRequiredView(source, R.id.tv_submitTime, "field 'tvSubmitTime'");
    target.tvSubmitTime = finder.castView(view, R.id.tv_submitTime, "field 'tvSubmitTime'");
    view = finder.findRequiredView(source, R.id.iv_processing, "field 'ivProcessing'");
    target.ivProcessing = finder.castView(view, R.id.iv_processing, "field 'ivProcessing'");
    view = finder.findRequiredView(source, R.id.tv_processing, "field 'tvProcessing'");
    target.tvProcessing = finder.castView(view, R.id.tv_processing, "field 'tvProcessing'");
    view = finder.findRequiredView(source, R.id.tv_dealTime, "field 'tvDealTime'");
    target.tvDealTime = finder.castView(view, R.id.tv_dealTime, "field 'tvDealTime'");
    view = finder.findRequiredView(source, R.id.iv_process_last, "field 'ivProcessLast'");
    target.ivProcessLast = finder.castView(view, R.id.iv_process_last, "field 'ivProcessLast'");
    view = finder.findRequiredView(source, R.id.tv_precess_last, "field 'tvPrecessLast'");
    target.tvPrecessLast = finder.castView(view, R.id.tv_precess_last, "field 'tvPrecessLast'");
    view = finder.findRequiredView(source, R.id.tv_refundSuccessTime, "field 'tvRefundSuccessTime'");
    target.tvRefundSuccessTime = finder.castView(view, R.id.tv_refundSuccessTime, "field 'tvRefundSuccessTime'");
    view = finder.findRequiredView(source, R.id.rl_progressInfo, "field 'rlProgressInfo'");
    target.rlProgressInfo = finder.castView(view, R.id.rl_progressInfo, "field 'rlProgressInfo'");
    view = finder.findRequiredView(source, R.id.tv_fail_tips, "field 'tvFailTips'");
    target.tvFailTips = finder.castView(view, R.id.tv_fail_tips, "field 'tvFailTips'");
    view = finder.findRequiredView(source, R.id.ll_fail_tips, "field 'llFailTips'");
    target.llFailTips = finder.castView(view, R.id.ll_fail_tips, "field 'llFailTips'");
    view = finder.findRequiredView(source, R.id.ll_visible, "field 'llVisible'");
    target.llVisible = finder.castView(view, R.id.ll_visible, "field 'llVisible'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'");
    target.ivArrow = finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
    view = finder.findRequiredView(source, R.id.tv_checkSchedule, "field 'tvCheckSchedule'");
    target.tvCheckSchedule = finder.castView(view, R.id.tv_checkSchedule, "field 'tvCheckSchedule'");
    // The same view variable is reused, so this listener attaches to tv_checkSchedule, the view
    // found just above.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * unbind only drops the field references so the fragment no longer holds the views. The click
   * listeners set in bind stay on the views themselves.
   */
  @Override public void unbind(T target) {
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
    target.rlProgressInfo = null;
    target.tvFailTips = null;
    target.llFailTips = null;
    target.llVisible = null;
    target.ivArrow = null;
    target.tvCheckSchedule = null;
  }
}
