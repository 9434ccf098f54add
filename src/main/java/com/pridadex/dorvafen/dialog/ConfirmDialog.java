package com.pridadex.dorvafen.dialog;

import android.content.Context;

/**
 * The confirmation asked before an action with consequences (paying a fee, changing a booking).
 * It is the app's alert with both its buttons.
 */
public class ConfirmDialog extends CommonDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public ConfirmDialog builder() {
        super.builder();
        return this;
    }
}
