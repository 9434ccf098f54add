/*
 * Binds ActivitysFragment's xlvActivitys field to the R.id.xlv_activitys view found in the source,
 * failing if it is absent, and unbind sets the field back to null.
 */
package com.pridadex.dorvafen.ui.messagecenter.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class ActivitysFragment$$ViewBinder<T extends ActivitysFragment> implements ButterKnife.ViewBinder<T>{

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.xlvActivitys = finder.castView((View) finder.findRequiredView(source, R.id.xlv_activitys, "field 'xlvActivitys'"), R.id.xlv_activitys, "field 'xlvActivitys'");
  }

  @Override
  public void unbind(T target) {
    target.xlvActivitys = null;
  }
}
