/*
 * Click listener that keeps the CurrentOrderCallback passed in; its onClick handler is empty.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    DismissClickListener(CurrentOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
    }
}
