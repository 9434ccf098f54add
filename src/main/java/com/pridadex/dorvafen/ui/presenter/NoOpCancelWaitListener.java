/*
 * Click listener whose onClick does nothing. It keeps the owner but never reads it.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class NoOpCancelWaitListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  NoOpCancelWaitListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
  }
}
