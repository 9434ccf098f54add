package com.pridadex.dorvafen.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.pridadex.dorvafen.R;

/** The status bar of a full-screen (map) page, as CommonWebActivity.setSystemBarStyle sets its own. */
public class StatusBarUtils {

    /**
     * @param darkStatus  the status bar in the theme colour, else transparent
     * @param darkNavBack false: (6.0 and later) dark status bar text and icons
     */
    public static void setStatusBar(Activity activity, boolean darkStatus, boolean darkNavBack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(darkStatus ? activity.getResources().getColor(R.color.theme_color) : Color.TRANSPARENT);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !darkNavBack) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
