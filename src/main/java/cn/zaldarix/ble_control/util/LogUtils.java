package cn.zaldarix.ble_control.util;

/** Logging of the Bluetooth code, through the app's own log switch (com.android.applibrary.utils.LogUtils). */
public class LogUtils {

    public static void debug(String tag, String msg) {
        com.android.applibrary.utils.LogUtils.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        com.android.applibrary.utils.LogUtils.log(tag, msg);
    }

    public static void error(String tag, String msg) {
        com.android.applibrary.utils.LogUtils.e(tag, msg);
    }
}
