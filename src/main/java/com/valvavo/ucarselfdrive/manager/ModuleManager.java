package com.valvavo.ucarselfdrive.manager;

import android.content.Context;

import com.valvavo.ucarselfdrive.navi.NaviManager;

/**
 * 业务模块初始化：引导页、导航、订单、充电
 */
public class ModuleManager {

    public static void init(Context context) {
        GuideManager.initialize(context);
        NaviManager.init(context);
        OrderManager.initInstance();
        ChargeManager.initialize(context);
    }
}
