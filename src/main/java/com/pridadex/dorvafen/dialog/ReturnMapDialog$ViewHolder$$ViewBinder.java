/*
 * Connects a ReturnMapDialog.ViewHolder to its layout. bind stores five views as fields and routes
 * clicks from three of them, plus the cancel view, to the holder's single onClick. unbind clears
 * the five stored fields afterwards.
 */
package com.pridadex.dorvafen.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pridadex.dorvafen.R;

public class ReturnMapDialog$ViewHolder$$ViewBinder<T extends ReturnMapDialog.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each of the three option views is both kept as a field and made clickable, so onClick
    // receives the view and can branch on its id.
    view = finder.findRequiredView(source, R.id.tencent, "field 'tencentView' and method 'onClick'");
    target.tencentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.baidu, "field 'baiduView' and method 'onClick'");
    target.baiduView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.god, "field 'godView' and method 'onClick'");
    target.godView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // line1 and line2 are stored without listeners, so they are reachable from the holder but
    // never trigger onClick.
    view = finder.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line1 = view;
    view = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line2 = view;
    // Cancel gets only a listener and no field, so it shares the same onClick entry point.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The listeners attached in bind are left on their views.
   */
  @Override public void unbind(T target) {
    target.tencentView = null;
    target.baiduView = null;
    target.godView = null;
    target.line1 = null;
    target.line2 = null;
  }
}
