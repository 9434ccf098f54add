/*
 * Binds tv_3 and tv_1 as TextViews and ok as a plain View on a RedPackageInfoDialog ViewHolder,
 * throwing if any id is missing. No listener is attached here, and unbind nulls all three fields.
 */
package com.pridadex.dorvafen.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

// Generated code from Butter Knife. Do not modify!
public class RedPackageInfoDialog$ViewHolder$$ViewBinder<T extends com.pridadex.dorvafen.dialog.RedPackageInfoDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_3, "field 'mTv3'");
    target.mTv3 = finder.<TextView>castView(view, R.id.tv_3, "field 'mTv3'");
    view = finder.findRequiredView(source, R.id.tv_1, "field 'mTv1'");
    target.mTv1 = finder.<TextView>castView(view, R.id.tv_1, "field 'mTv1'");
    view = finder.findRequiredView(source, R.id.ok, "field 'mOkBtn'");
    // Stored without a cast, so the ok control may be any view type.
    target.mOkBtn = view;
  }

  @Override public void unbind(T target) {
    target.mTv3 = null;
    target.mTv1 = null;
    target.mOkBtn = null;
  }
}
