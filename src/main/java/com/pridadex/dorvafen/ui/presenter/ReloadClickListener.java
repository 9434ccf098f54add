/*
 * On click, calls the presenter's clearOrderState. The owner is used only to reach that presenter.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  ReloadClickListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.presenter.clearOrderState();
  }
}
