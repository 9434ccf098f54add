/*
 * Connects three TextViews, for a record's money, type and time, to
 * RecordDetailAdapter.ViewHolder, and clears them again when unbinding.
 */
package com.pridadex.dorvafen.ui.wallet.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class RecordDetailAdapter$ViewHolder$$ViewBinder<T extends RecordDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.record_money, "field 'mRecordMoneyTv'");
    target.mRecordMoneyTv = finder.castView(view, R.id.record_money, "field 'mRecordMoneyTv'");
    view = finder.findRequiredView(source, R.id.record_type, "field 'mRecordTypeTv'");
    target.mRecordTypeTv = finder.castView(view, R.id.record_type, "field 'mRecordTypeTv'");
    view = finder.findRequiredView(source, R.id.record_time, "field 'mRecordTimeTv'");
    target.mRecordTimeTv = finder.castView(view, R.id.record_time, "field 'mRecordTimeTv'");
  }

  @Override
  public void unbind(T target) {
    target.mRecordMoneyTv = null;
    target.mRecordTypeTv = null;
    target.mRecordTimeTv = null;
  }
}
