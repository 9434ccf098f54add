/*
 * Shows toasts through the application context, so the toast holds no Activity. A null context, or
 * a null or empty message, shows nothing. showForDuration shortens a long toast by cancelling it
 * after the given milliseconds.
 */
package com.android.applibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast提示工具
 */
public class ToastUtils {

    public static void show(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence msg, int duration) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    /**
     * 显示指定毫秒数的提示
     */
    public static void showForDuration(Context context, String msg, int durationMs) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        // LENGTH_LONG is the upper bound and cancel can only cut it short, so a durationMs longer
        // than the long length has no further effect.
        final Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.show();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, durationMs);
    }

    public static void showWithDuration(Context context, String msg, int durationMs) {
        showForDuration(context, msg, durationMs);
    }
}
