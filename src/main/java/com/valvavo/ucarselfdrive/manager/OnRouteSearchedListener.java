package com.valvavo.ucarselfdrive.manager;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.WalkRouteResult;

/**
 * 路径搜索接口
 */
public interface OnRouteSearchedListener {
    void onBusRouteSearched(BusRouteResult result, int rCode);

    /**
     * 驾车结果回调
     *
     * @param result
     * @param rCode  错误码
     */
    void onDriveRouteSearched(DriveRouteResult result, int rCode);

    /**
     * 步行结果
     *
     * @param result
     * @param rCode
     */
    void onWalkRouteSearched(WalkRouteResult result, int rCode);
}
