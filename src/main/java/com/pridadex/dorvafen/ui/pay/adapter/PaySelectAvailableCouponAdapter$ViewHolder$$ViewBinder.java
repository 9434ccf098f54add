/*
 * Looks up each view of one coupon row by its resource id and stores it in the matching field of
 * the row's holder, then clears those fields again on unbind. bind must run before any holder
 * field is read. unbind drops the view references so the holder no longer keeps the row's views.
 */
package com.pridadex.dorvafen.ui.pay.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class PaySelectAvailableCouponAdapter$ViewHolder$$ViewBinder<T extends PaySelectAvailableCouponAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair first calls findRequiredView, which reports the quoted field description if the id
   * is missing from source, then castView to convert the view to the field's declared type. No
   * pair depends on another, so the order does not matter.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_couponBg, "field 'ivCouponBg'");
    target.ivCouponBg = finder.castView(view, R.id.iv_couponBg, "field 'ivCouponBg'");
    view = finder.findRequiredView(source, R.id.tv_count1, "field 'tvCount1'");
    target.tvCount1 = finder.castView(view, R.id.tv_count1, "field 'tvCount1'");
    view = finder.findRequiredView(source, R.id.tv_limitUse, "field 'tvLimitUse'");
    target.tvLimitUse = finder.castView(view, R.id.tv_limitUse, "field 'tvLimitUse'");
    view = finder.findRequiredView(source, R.id.tv_timeLimit, "field 'tvTimeLimit'");
    target.tvTimeLimit = finder.castView(view, R.id.tv_timeLimit, "field 'tvTimeLimit'");
    view = finder.findRequiredView(source, R.id.tv_couponReduction, "field 'tvCouponReduction'");
    target.tvCouponReduction = finder.castView(view, R.id.tv_couponReduction, "field 'tvCouponReduction'");
    view = finder.findRequiredView(source, R.id.tv_couponName, "field 'tvCouponName'");
    target.tvCouponName = finder.castView(view, R.id.tv_couponName, "field 'tvCouponName'");
    view = finder.findRequiredView(source, R.id.tem_rlc, "field 'temRlc'");
    target.temRlc = finder.castView(view, R.id.tem_rlc, "field 'temRlc'");
    view = finder.findRequiredView(source, R.id.tv_limitScope, "field 'tvLimitScope'");
    target.tvLimitScope = finder.castView(view, R.id.tv_limitScope, "field 'tvLimitScope'");
  }

  /**
   * Nulls every field that bind assigned. After this the holder must not be used to display a
   * coupon until it is bound again.
   */
  @Override public void unbind(T target) {
    target.ivCouponBg = null;
    target.tvCount1 = null;
    target.tvLimitUse = null;
    target.tvTimeLimit = null;
    target.tvCouponReduction = null;
    target.tvCouponName = null;
    target.temRlc = null;
    target.tvLimitScope = null;
  }
}
