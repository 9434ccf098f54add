/*
 * Connects AuthFragment's fields and click handler to the views found in source. bind looks up
 * each id as required and casts it wherever the field type is narrower than View. Clicks on the
 * user-message button, the deposit button and the close control go through a debouncing listener
 * to target.onClick, which switches on the view id. unbind nulls the ten fields again and does not
 * touch the listeners set on the views.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class AuthFragment$$ViewBinder<T extends AuthFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each step reassigns it before the cast or the
    // listener uses it.
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field or method in that error.
    view = finder.findRequiredView(source, R.id.user_msg_layout, "field 'mUserMsgLayout'");
    target.mUserMsgLayout = view;
    view = finder.findRequiredView(source, R.id.use_msg_title_tv, "field 'mUserMsgTitleTv'");
    target.mUserMsgTitleTv = finder.castView(view, R.id.use_msg_title_tv, "field 'mUserMsgTitleTv'");
    view = finder.findRequiredView(source, R.id.use_msg_btn, "field 'mUserMsgBtn' and method 'onClick'");
    target.mUserMsgBtn = finder.castView(view, R.id.use_msg_btn, "field 'mUserMsgBtn'");
    // The debouncing listener ignores repeat clicks until ButterKnife re-enables clicking after
    // the first one. It passes the clicked view on, so one onClick can serve all three buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.user_msg_succ, "field 'mUserMsgSuccImg'");
    target.mUserMsgSuccImg = finder.castView(view, R.id.user_msg_succ, "field 'mUserMsgSuccImg'");
    view = finder.findRequiredView(source, R.id.deposit_layout, "field 'mDepositLayout'");
    target.mDepositLayout = view;
    view = finder.findRequiredView(source, R.id.deposit_btn, "field 'mDepositBtn' and method 'onClick'");
    target.mDepositBtn = finder.castView(view, R.id.deposit_btn, "field 'mDepositBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.deposit_succ, "field 'mDepositSuccImg'");
    target.mDepositSuccImg = finder.castView(view, R.id.deposit_succ, "field 'mDepositSuccImg'");
    view = finder.findRequiredView(source, R.id.deposit_info_tv, "field 'mDepositInfoTv'");
    target.mDepositInfoTv = finder.castView(view, R.id.deposit_info_tv, "field 'mDepositInfoTv'");
    view = finder.findRequiredView(source, R.id.index_1, "field 'mIndex1'");
    target.mIndex1 = view;
    view = finder.findRequiredView(source, R.id.index_2, "field 'mIndex2'");
    target.mIndex2 = view;
    // close_auth is bound only for its click and no field holds it, which is why unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_auth, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulling the fields after the view is destroyed stops the fragment from holding the old view
   * tree.
   */
  @Override
  public void unbind(T target) {
    target.mUserMsgLayout = null;
    target.mUserMsgTitleTv = null;
    target.mUserMsgBtn = null;
    target.mUserMsgSuccImg = null;
    target.mDepositLayout = null;
    target.mDepositBtn = null;
    target.mDepositSuccImg = null;
    target.mDepositInfoTv = null;
    target.mIndex1 = null;
    target.mIndex2 = null;
  }
}
