/*
 * Binds the views of ZhiMaCreditFragment's layout to its fields and attaches debounced click
 * listeners to the start and revoke buttons, both calling onViewClicked. unbind clears the field
 * references.
 */
package com.pridadex.dorvafen.ui.wallet.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class ZhiMaCreditFragment$$ViewBinder<T extends ZhiMaCreditFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.ali_icon_father_layout, "field 'aliIconFatherLayout'");
    target.aliIconFatherLayout = finder.castView(view, R.id.ali_icon_father_layout, "field 'aliIconFatherLayout'");
    // The description also names onViewClicked, so a missing view reports both the field and the
    // method that depend on it.
    view = finder.findRequiredView(source, R.id.tv_start_zhima, "field 'tvStartZhiMa' and method 'onViewClicked'");
    target.tvStartZhiMa = finder.castView(view, R.id.tv_start_zhima, "field 'tvStartZhiMa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_off_zhima, "field 'tvOffZhiMa' and method 'onViewClicked'");
    target.tvOffZhiMa = finder.castView(view, R.id.tv_off_zhima, "field 'tvOffZhiMa'");
    // The listener goes on tv_off_zhima. Both buttons share onViewClicked, which tells them apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tv_tips, "field 'tvTips'");
  }

  /**
   * Only the fields are cleared; the listeners remain attached to the views.
   */
  @Override public void unbind(T target) {
    target.topLayout = null;
    target.aliIconFatherLayout = null;
    target.tvStartZhiMa = null;
    target.tvOffZhiMa = null;
    target.tvTips = null;
  }
}
