package com.pridadex.dorvafen.ui.dialog;

import android.app.Activity;

import com.pridadex.dorvafen.dialog.CommonDialog;

/**
 * A message the user acknowledges (e.g. why the car could not be returned): the app's alert with one button.
 */
public class MessageDialog {
    private final CommonDialog dialog;

    public MessageDialog(Activity activity, String msg) {
        dialog = new CommonDialog(activity).builder().setTitle("提示").setMsg(msg).setPositiveButton("我知道了", null);
    }

    public void show() {
        dialog.show();
    }
}
