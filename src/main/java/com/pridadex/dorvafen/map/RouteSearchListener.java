package com.pridadex.dorvafen.map;

import com.amap.api.services.route.WalkRouteResult;

/**
 * Receives the answer of {@link RouteSearchHelper#searchWalkRoute}.
 */
public abstract class RouteSearchListener {
    /** errorCode 1000 is AMap's success code */
    public abstract void onWalkRouteSearched(WalkRouteResult result, int errorCode);
}
