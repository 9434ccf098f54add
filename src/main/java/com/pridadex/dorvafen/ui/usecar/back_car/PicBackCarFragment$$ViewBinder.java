/*
 * Binds the submit view and the grid view from a fragment's layout to fields on the target, sends
 * submit clicks to the target's onClick, and clears both fields on unbind.
 */
package com.pridadex.dorvafen.ui.usecar.back_car;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.view.NoScrollGridView;

public class PicBackCarFragment$$ViewBinder<T extends com.pridadex.dorvafen.ui.usecar.back_car.PicBackCarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent, so both views must exist
    // in the layout.
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitTv' and method 'onClick'");
    target.mSubmitTv = finder.castView(view, R.id.submit, "field 'mSubmitTv'");
    // The debouncing listener drops rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.m_grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.m_grid_view, "field 'mGridView'");
  }

  /**
   * Nulling the fields lets the views be released once the fragment's view is gone.
   */
  @Override public void unbind(T target) {
    target.mSubmitTv = null;
    target.mGridView = null;
  }
}
