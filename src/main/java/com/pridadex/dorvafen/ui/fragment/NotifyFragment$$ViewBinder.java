/*
 * Connects a NotifyFragment to its inflated layout: it looks up five views by id, stores two of
 * them in the fragment's fields, and sends clicks on all five to the fragment's single onClick
 * method, which tells them apart by view id. bind must run before those fields are read, and
 * unbind clears them again.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class NotifyFragment$$ViewBinder<T extends com.pridadex.dorvafen.ui.fragment.NotifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_body, "field 'mTextBodyTv'");
    target.mTextBodyTv = finder.castView(view, R.id.text_body, "field 'mTextBodyTv'");
    view = finder.findRequiredView(source, R.id.set_notify, "field 'mSetNotifyTv' and method 'onClick'");
    target.mSetNotifyTv = finder.castView(view, R.id.set_notify, "field 'mSetNotifyTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.notify_content, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.refresh_iv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.to_location, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.custom_service, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the two fields are cleared; the click listeners stay attached to the views.
    target.mTextBodyTv = null;
    target.mSetNotifyTv = null;
  }
}
