/*
 * Fills the two TextViews of one YzInfoAdapter.ViewHolder from the row view passed as source.
 * findRequiredView throws if either id is missing from the row. unbind clears both fields again.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class YzInfoAdapter$ViewHolder$$ViewBinder<T extends YzInfoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.yzfd_title, "field 'mYzfdTitleTv'");
    target.mYzfdTitleTv = finder.castView(view, R.id.yzfd_title, "field 'mYzfdTitleTv'");
    view = finder.findRequiredView(source, R.id.yzfd_time, "field 'mYzfdTimeTv'");
    target.mYzfdTimeTv = finder.castView(view, R.id.yzfd_time, "field 'mYzfdTimeTv'");
  }

  @Override public void unbind(T target) {
    target.mYzfdTitleTv = null;
    target.mYzfdTimeTv = null;
  }
}
