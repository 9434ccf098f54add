package com.pridadex.dorvafen.ui.helper;

import android.app.Activity;
import android.content.Intent;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.dialog.NewAlertDialog;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;

/**
 * The server's refusal of an order as the newer home shows it: its message, or, where the member's authentication
 * is what is missing, the message with the way to the authentication screen.
 */
public class ErrorDispatcher {
    public static final ErrorDispatcher INSTANCE = new ErrorDispatcher();

    public void showMessage(Activity activity, String msg) {
        new NewAlertDialog(activity).build().setTitle(activity.getString(R.string.advice_use_car)).setMessage(msg)
                .setPositiveButton("好的", v -> {
                }, true).show();
    }

    /** a refusal for the member's state (not authenticated, deposit): the way to authenticate */
    public void handleError(Activity activity, HttpError error) {
        showAuthDialog(activity, error.getMsg(), error.getCode());
    }

    public void showAuthDialog(Activity activity, String msg, int code) {
        new NewAlertDialog(activity).build().setTitle(activity.getString(R.string.advice_use_car)).setMessage(msg)
                .setPositiveButton("去认证", v -> activity.startActivity(new Intent(activity, AuthenticationActivity.class)), true)
                .setNegativeButton(activity.getString(R.string.cancl_str), v -> {
                }).show();
    }
}
