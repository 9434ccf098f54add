/*
 * Shows a toast with the given text and duration, short when none is given. It returns without
 * showing anything for a null context or for null or empty text.
 */
package com.pridadex.dorvafen.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts; an empty text or a missing context shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Uses the application context when one is available, so the toast does not keep a
        // reference to an activity.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text,
                duration).show();
    }
}
