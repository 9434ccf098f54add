/*
 * Wires the cancel and call views in CallPhoneDialog's layout to ViewHolder.onClick.
 * findRequiredView fails if either id is missing, and DebouncingOnClickListener drops rapid repeat
 * clicks. unbind has nothing to release, because no fields are bound.
 */
package com.pridadex.dorvafen.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class CallPhoneDialog$ViewHolder$$ViewBinder<T extends com.pridadex.dorvafen.dialog.CallPhoneDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.call, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
