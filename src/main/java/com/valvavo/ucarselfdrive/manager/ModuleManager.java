package com.valvavo.ucarselfdrive.manager;

import android.content.Context;

/**
 * 业务模块初始化
 */
public class ModuleManager {

    public static void init(Context context) {
        GuideManager.initialize(context);
    }
}
