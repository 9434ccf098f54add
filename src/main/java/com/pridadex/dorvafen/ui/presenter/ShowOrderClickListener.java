/*
 * On click, calls the presenter's resetSelection. Nothing else is read from the owner.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class ShowOrderClickListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  ShowOrderClickListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
    owner.presenter.resetSelection();
  }
}
