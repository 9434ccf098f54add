/*
 * Converts between dp and pixels using the display density, rounding by adding 0.5 before the int
 * cast. It also reads the screen size in pixels from the same display metrics.
 */
package com.pridadex.dorvafen.base.util;

import android.content.Context;

/**
 * dp/px conversions and the screen size.
 */
public class DensityUtils {

    public static int dp2px(Context context, double dp) {
        // At density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which the cast turns into 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int px2dip(Context context, double px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
