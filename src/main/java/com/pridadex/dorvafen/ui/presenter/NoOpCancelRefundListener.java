/*
 * Click listener with an empty onClick, so a click has no effect. The stored owner goes unread.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class NoOpCancelRefundListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  NoOpCancelRefundListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
  }
}
