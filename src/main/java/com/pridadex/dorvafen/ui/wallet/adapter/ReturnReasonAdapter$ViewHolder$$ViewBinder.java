/*
 * Connects the reason text and the check box of a return reason row to
 * ReturnReasonAdapter.ViewHolder, and releases them when unbinding.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class ReturnReasonAdapter$ViewHolder$$ViewBinder<T extends ReturnReasonAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_return_reason, "field 'mReturnReasonTv'");
    target.mReturnReasonTv = finder.castView(view, R.id.tv_return_reason, "field 'mReturnReasonTv'");
    view = finder.findRequiredView(source, R.id.chk_return_check, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.chk_return_check, "field 'checkBox'");
  }

  @Override
  public void unbind(T target) {
    target.mReturnReasonTv = null;
    target.checkBox = null;
  }
}
