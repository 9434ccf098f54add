/*
 * Attaches a debouncing click listener to btn_operation1 that passes the clicked view to the
 * holder's onClick. No field is stored, so unbind has nothing to clear.
 */
package com.pridadex.dorvafen.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

// Generated code from Butter Knife. Do not modify!
public class NewCallPhoneDialog$ViewHolder$$ViewBinder<T extends com.pridadex.dorvafen.dialog.NewCallPhoneDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if btn_operation1 is missing from the source view.
    view = finder.findRequiredView(source, R.id.btn_operation1, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
