/*
 * Connects an ActivitysAdapter row holder to its views: bind finds the image, date text and
 * date-detail layout by id in the source and casts each into the holder's field, and unbind clears
 * them to null.
 */
package com.pridadex.dorvafen.ui.messagecenter.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pridadex.dorvafen.R;

public class ActivitysAdapter$ViewHolder$$ViewBinder<T extends ActivitysAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>{

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView is the required lookup, so the row layout has to contain all three of these
    // ids.
    target.ivActivityImage = finder.castView((View) finder.findRequiredView(source, R.id.iv_activity_image, "field 'ivActivityImage'"), R.id.iv_activity_image, "field 'ivActivityImage'");
    target.tvActivityDate = finder.castView((View) finder.findRequiredView(source, R.id.tv_activityDate, "field 'tvActivityDate'"), R.id.tv_activityDate, "field 'tvActivityDate'");
    target.llDateDetail = finder.castView((View) finder.findRequiredView(source, R.id.ll_date_detail, "field 'llDateDetail'"), R.id.ll_date_detail, "field 'llDateDetail'");
  }

  @Override
  public void unbind(T target) {
    target.ivActivityImage = null;
    target.tvActivityDate = null;
    target.llDateDetail = null;
  }
}
