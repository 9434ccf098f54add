/*
 * Gates Android logcat output behind one static flag, so log, d, debug and e each write only while
 * it is true. The flag starts true, and init replaces it with the debuggable bit of the app's own
 * ApplicationInfo, so calls made before init always write.
 */
package com.android.applibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * 日志工具：调试包输出日志，正式包不输出
 */
public class LogUtils {
    private static boolean enabled = true;

    /**
     * 日志配置初始化：应用不可调试时关闭日志
     */
    public static void init(Context context) {
        // A null context leaves the flag as it was.
        if (context != null) {
            enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
