/*
 * Binds a TopNormalFragment to its views. bind finds each required id in the source and casts the
 * view into the matching field. city_name and user_slide get debounced listeners that forward to
 * target.onClick, which switches on the view id. unbind nulls the six fields again.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.view.OrderSwitchView;

public class TopNormalFragment$$ViewBinder<T extends TopNormalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_msg_num, "field 'mMsgNumTv'");
    target.mMsgNumTv = finder.castView(view, R.id.tv_msg_num, "field 'mMsgNumTv'");
    view = finder.findRequiredView(source, R.id.user_msg, "field 'userMsg'");
    target.userMsg = finder.castView(view, R.id.user_msg, "field 'userMsg'");
    view = finder.findRequiredView(source, R.id.order_switch_btn, "field 'mOrderSwitchView'");
    target.mOrderSwitchView = finder.castView(view, R.id.order_switch_btn, "field 'mOrderSwitchView'");
    view = finder.findRequiredView(source, R.id.right_tv, "field 'mRightTv'");
    target.mRightTv = finder.castView(view, R.id.right_tv, "field 'mRightTv'");
    // mRedPay is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.red_pay, "field 'mRedPay'");
    target.mRedPay = view;
    // city_name is stored and also made clickable, reusing the same view reference.
    view = finder.findRequiredView(source, R.id.city_name, "field 'mCityNameTv' and method 'onClick'");
    target.mCityNameTv = finder.castView(view, R.id.city_name, "field 'mCityNameTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // user_slide only gets a listener, and the fragment has no field for it.
    view = finder.findRequiredView(source, R.id.user_slide, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Listeners stay on the views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.mMsgNumTv = null;
    target.userMsg = null;
    target.mOrderSwitchView = null;
    target.mRightTv = null;
    target.mRedPay = null;
    target.mCityNameTv = null;
  }
}
