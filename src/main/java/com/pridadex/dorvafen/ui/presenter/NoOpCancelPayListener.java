/*
 * Click listener with an empty onClick, so a click has no effect. The stored owner goes unread.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class NoOpCancelPayListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  NoOpCancelPayListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
  }
}
