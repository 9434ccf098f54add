/*
 * Delegates to ScreenUtils.getViewHeight, so the same measuring rules apply.
 */
package com.android.applibrary.utils;

import android.content.Context;
import android.view.View;

public class ViewUtils {

    public static int getViewHeight(Context context, View view) {
        return ScreenUtils.getViewHeight(context, view);
    }
}
