/*
 * Binds the views of the all-day top panel layout to the fragment's fields, and sends clicks on
 * five views to its single onClick handler. ButterKnife's Finder looks each id up in source. bind
 * must run before the fragment reads any of these fields. unbind clears the eight view fields
 * again, so the fragment keeps no views once its own view is destroyed.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class AllDayUsingCarTopNormalFragment$$ViewBinder<T extends AllDayUsingCarTopNormalFragment>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a missing id stops binding with an error naming the field or
   * method; the layout must contain all twelve ids used here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.station_name, "field 'mStationNameTv'");
    target.mStationNameTv = finder.castView(view, R.id.station_name, "field 'mStationNameTv'");
    view = finder.findRequiredView(source, R.id.site_layout, "field 'mSiteLayout'");
    // mSiteLayout is declared as a plain View, so it is assigned without the castView check the
    // TextView fields get.
    target.mSiteLayout = view;
    view = finder.findRequiredView(source, R.id.tv_msg_num, "field 'mMsgNumTv'");
    target.mMsgNumTv = finder.castView(view, R.id.tv_msg_num, "field 'mMsgNumTv'");
    // user_msg is both stored in a field and given a click listener, which is why its description
    // string names both.
    view = finder.findRequiredView(source, R.id.user_msg, "field 'userMsg' and method 'onClick'");
    target.userMsg = finder.castView(view, R.id.user_msg, "field 'userMsg'");
    // The debouncing listener drops rapid repeat taps before calling the fragment's onClick, which
    // dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.normal_center, "field 'mNormalView'");
    target.mNormalView = view;
    view = finder.findRequiredView(source, R.id.book_center, "field 'mBookView'");
    target.mBookView = view;
    view = finder.findRequiredView(source, R.id.keep_time, "field 'mKeepTimeTv'");
    target.mKeepTimeTv = finder.castView(view, R.id.keep_time, "field 'mKeepTimeTv'");
    view = finder.findRequiredView(source, R.id.info_fuck, "field 'mInfoFuckTv'");
    target.mInfoFuckTv = finder.castView(view, R.id.info_fuck, "field 'mInfoFuckTv'");
    // The four click-only views here are not kept in fields, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.user_slide, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.search, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.change, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.daohang, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mStationNameTv = null;
    target.mSiteLayout = null;
    target.mMsgNumTv = null;
    target.userMsg = null;
    target.mNormalView = null;
    target.mBookView = null;
    target.mKeepTimeTv = null;
    target.mInfoFuckTv = null;
  }
}
