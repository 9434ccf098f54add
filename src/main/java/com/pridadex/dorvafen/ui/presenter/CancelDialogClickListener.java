/*
 * Click listener holding the CurrentOrderCallback passed to its constructor; clicking it runs no
 * code.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    CancelDialogClickListener(CurrentOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
    }
}
