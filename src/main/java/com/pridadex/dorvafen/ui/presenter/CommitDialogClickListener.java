/*
 * Click listener that stores the CurrentOrderCallback given at construction; a click runs no code
 * here.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.view.View;

class CommitDialogClickListener implements View.OnClickListener {
    final CurrentOrderCallback callback;

    CommitDialogClickListener(CurrentOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
    }
}
