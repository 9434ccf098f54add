/*
 * Builds one MapDisplayConfig from three boolean resources the first time init is called and keeps
 * it in a process-wide singleton. getInstance returns null until init has run. Later init calls
 * are ignored, so the config always reflects the resource values read at first initialization.
 */
package com.valvavo.ucarselfdrive.init;

import android.content.Context;

import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.config.MapDisplayConfig;

/**
 * 应用组件初始化：读取地图显示设置
 */
public class AppComponentsInitializer {
    private static AppComponentsInitializer instance;
    private final MapDisplayConfig appConfig;

    private AppComponentsInitializer(Context context) {
        appConfig = new MapDisplayConfig(context.getResources().getBoolean(R.bool.map_show_cars),
                context.getResources().getBoolean(R.bool.map_show_charge_sites),
                context.getResources().getBoolean(R.bool.map_show_part_sites));
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppComponentsInitializer(context.getApplicationContext());
        }
    }

    public static AppComponentsInitializer getInstance() {
        return instance;
    }

    public MapDisplayConfig getAppConfig() {
        return appConfig;
    }
}
