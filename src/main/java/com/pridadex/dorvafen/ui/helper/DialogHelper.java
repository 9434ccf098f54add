package com.pridadex.dorvafen.ui.helper;

import android.content.Context;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.dialog.CommonDialog;

/** The plain notices of the day-rent screens: a title, the server's or the screen's message and "好的". */
public class DialogHelper {

    public static void showTipDialog(Context context, String title, String message) {
        new CommonDialog(context).builder().setTitle(title).setMsg(message).setPositiveButton("好的", null).show();
    }

    public static void showHintDialog(Context context, String title, String message) {
        showTipDialog(context, title, message);
    }

    /** a business error the server answered, with its message */
    public static void showErrorDialog(Context context, HttpError error) {
        showTipDialog(context, "提示", error.getMsg());
    }
}
