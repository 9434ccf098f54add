/*
 * Looks up each required view of a CostDetailsDialog in the given source by resource id, casts it
 * to the field's type, stores it on the target, and wires the close view's click to the target's
 * onViewClicked. unbind clears the same twelve fields so the target no longer holds the views.
 * bind must run before the target touches any of these fields, and after unbind they are all null
 * again.
 */
package com.pridadex.dorvafen.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

// Generated code from Butter Knife. Do not modify!
public class CostDetailsDialog$$ViewBinder<T extends com.pridadex.dorvafen.dialog.CostDetailsDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field in the description string when the id
    // is absent, so a layout that lacks any of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_mileage, "field 'tvMileage'");
    target.tvMileage = finder.castView(view, R.id.tv_mileage, "field 'tvMileage'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_picCarTime, "field 'tvPicCarTime'");
    target.tvPicCarTime = finder.castView(view, R.id.tv_picCarTime, "field 'tvPicCarTime'");
    view = finder.findRequiredView(source, R.id.tv_redPacket, "field 'tvRedPacket'");
    target.tvRedPacket = finder.castView(view, R.id.tv_redPacket, "field 'tvRedPacket'");
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
    // The listener goes on whatever the shared view variable holds at this moment, which is the
    // close view, so this must stay directly after that lookup. The debouncing listener drops taps
    // that arrive before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_orderType, "field 'mOrderTypeTv'");
    target.mOrderTypeTv = finder.castView(view, R.id.tv_orderType, "field 'mOrderTypeTv'");
    view = finder.findRequiredView(source, R.id.chaolichengfei, "field 'mChaoLiChengFeiTv'");
    target.mChaoLiChengFeiTv = finder.castView(view, R.id.chaolichengfei, "field 'mChaoLiChengFeiTv'");
    view = finder.findRequiredView(source, R.id.chaoshichangfei, "field 'mChaoShiTv'");
    target.mChaoShiTv = finder.castView(view, R.id.chaoshichangfei, "field 'mChaoShiTv'");
    view = finder.findRequiredView(source, R.id.showww, "field 'mShowVV'");
    // These three are stored as plain View with no cast, so any view type in the layout fits.
    target.mShowVV = view;
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.layout_1, "field 'layout1'");
    target.layout1 = view;
  }

  @Override public void unbind(T target) {
    target.tvTime = null;
    target.tvMileage = null;
    target.tvMoney = null;
    target.tvPicCarTime = null;
    target.tvRedPacket = null;
    target.close = null;
    target.mOrderTypeTv = null;
    target.mChaoLiChengFeiTv = null;
    target.mChaoShiTv = null;
    target.mShowVV = null;
    target.line1 = null;
    target.layout1 = null;
  }
}
