/*
 * Thin aliases that pass each call unchanged to ScreenUtils.
 */
package com.android.applibrary.utils;

import android.content.Context;
import android.view.View;

/**
 * 屏幕与控件尺寸（同 ScreenUtils）
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    public static int getViewHeight(Context context, View view) {
        return ScreenUtils.getViewHeight(context, view);
    }

    public static int getLayoutHeight(Context context, int layoutId) {
        return ScreenUtils.getLayoutHeight(context, layoutId);
    }
}
