/*
 * Binds MainSearchFragment's search text to mTv and sends clicks on it, the back icon and the
 * search icon to onClick through debouncing listeners. Only mTv is stored, so unbind clears just
 * that field.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class MainSearchFragment$$ViewBinder<T extends com.pridadex.dorvafen.ui.fragment.MainSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv, "field 'mTv' and method 'onClick'");
    target.mTv = finder.castView(view, R.id.tv, "field 'mTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back and search icons are click-only and are never stored in fields.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTv = null;
  }
}
