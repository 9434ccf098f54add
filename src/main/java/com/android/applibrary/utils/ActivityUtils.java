/*
 * Holds one static screenshot of the current page. handleActivityStart() takes it before an
 * overlay page opens, the overlay reads it with getViewBitmap() as its background, and
 * releaseBitmap() drops it when the overlay closes.
 */
package com.android.applibrary.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

/**
 * 打开浮层页面前截取当前页面，浮层页面以截图作背景
 */
public class ActivityUtils {
    private static Bitmap screenShot;

    /**
     * 打开新页面前调用：保存当前页面的截图
     */
    public static void handleActivityStart(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // Content that is not laid out yet (zero size) is skipped, and any previous screenshot is
        // kept.
        if (content != null && content.getWidth() > 0 && content.getHeight() > 0) {
            releaseBitmap();
            screenShot = ImageUtils.getBitmapFromView(content);
        }
    }

    /**
     * 上一页面的截图；没有时截取给定的控件
     */
    public static Bitmap getViewBitmap(View view) {
        if (screenShot != null && !screenShot.isRecycled()) {
            return screenShot;
        }
        // With no screenshot held, this draws the given view instead.
        return ImageUtils.getBitmapFromView(view);
    }

    /**
     * 浮层页面关闭时释放截图
     */
    public static void releaseBitmap() {
        screenShot = null;
    }
}
