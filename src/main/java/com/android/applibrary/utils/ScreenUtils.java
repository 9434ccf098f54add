/*
 * Returns pixel sizes from the display metrics and from measuring views. getLayoutHeight inflates
 * a layout and hands the view to getViewHeight, which measures it against the screen width.
 */
package com.android.applibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 屏幕与控件尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 窗口可见区域高度（不含状态栏）
     */
    public static int getWindowHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        // A frame height of 0 or less falls back to the full screen height.
        return height > 0 ? height : getScreenHeight(activity);
    }

    /**
     * 测量控件高度
     */
    public static int getViewHeight(Context context, View view) {
        if (view == null) {
            return 0;
        }
        // AT_MOST the screen width lets text wrap as it would on screen, so the measured height
        // counts the wrapped lines.
        int width = View.MeasureSpec.makeMeasureSpec(getScreenWidth(context), View.MeasureSpec.AT_MOST);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredHeight();
    }

    /**
     * 测量布局文件填充后的高度
     */
    public static int getLayoutHeight(Context context, int layoutId) {
        // With a null parent the root's layout_width and layout_height are not applied, so its
        // size comes only from measurement.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        return getViewHeight(context, view);
    }
}
