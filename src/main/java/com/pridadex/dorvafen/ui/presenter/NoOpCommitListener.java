/*
 * Click listener whose onClick does nothing. The owner it stores is never read here.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class NoOpCommitListener implements View.OnClickListener {
  final OrderRequestCallback owner;

  NoOpCommitListener(OrderRequestCallback owner) {
    this.owner = owner;
  }

  @Override public void onClick(View v) {
  }
}
