package com.valvavo.ucarselfdrive.manager;

import com.amap.api.services.route.WalkRouteResult;

/**
 * 路径搜索接口
 */
public interface OnWalkRouteSearchedListener {
    /**
     * 步行结果
     *
     * @param result
     * @param rCode
     */
    void onWalkRouteSearched(WalkRouteResult result, int rCode);
}
