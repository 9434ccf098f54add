package com.pridadex.dorvafen.dialog;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;

/**
 * The server's refusal of an order for the car's state (codes 1486-1492): its message.
 */
public class ErrorCodeDialog {
    private final NewAlertDialog dialog;

    public ErrorCodeDialog(BaseActivity activity, int code, String msg) {
        dialog = new NewAlertDialog(activity).build().setTitle(activity.getString(R.string.advice_use_car)).setMessage(msg)
                .setPositiveButton("好的", v -> {
                }, true);
    }

    public void showDialog() {
        dialog.show();
    }
}
