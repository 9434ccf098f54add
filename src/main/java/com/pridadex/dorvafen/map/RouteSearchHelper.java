/*
 * Starts an asynchronous walking route search between two points and passes only the walking
 * result and its code to the listener. The callbacks for the other route kinds are empty.
 */
package com.pridadex.dorvafen.map;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

/**
 * Asks AMap's route search for a walking route.
 */
public class RouteSearchHelper {
    private final Context context;

    public RouteSearchHelper(Context context) {
        this.context = context;
    }

    public void searchWalkRoute(LatLonPoint from, LatLonPoint to, final RouteSearchListener listener) {
        try {
            // Creates a new search object per call, so each request has its own listener.
            RouteSearch routeSearch = new RouteSearch(context);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult result, int code) {
                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult result, int code) {
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult result, int code) {
                    listener.onWalkRouteSearched(result, code);
                }

                @Override
                public void onRideRouteSearched(RideRouteResult result, int code) {
                }
            });
            routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(from, to)));
        } catch (Exception e) {
            // Any exception while creating or starting the search reaches the listener at once as
            // a null result with code -1, so the listener gets an answer either way.
            listener.onWalkRouteSearched(null, -1);
        }
    }
}
