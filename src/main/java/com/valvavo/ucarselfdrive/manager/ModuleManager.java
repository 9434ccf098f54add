/*
 * Calls each module's initializer once, in the order written, starting with location and map, and
 * passes null as the map manager's second argument.
 */
package com.valvavo.ucarselfdrive.manager;

import android.content.Context;

import com.android.applibrary.manager.LocationAndMapManager;
import com.valvavo.ucarselfdrive.navi.NaviManager;

/**
 * 业务模块初始化：定位与地图、引导页、导航、订单、充电
 */
public class ModuleManager {

    public static void init(Context context) {
        LocationAndMapManager.init(context, null);
        GuideManager.initialize(context);
        NaviManager.init(context);
        OrderManager.initInstance();
        ChargeManager.initialize(context);
    }
}
