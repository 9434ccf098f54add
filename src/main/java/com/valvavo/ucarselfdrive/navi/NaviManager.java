/*
 * Plans routes from the last known location with the AMap route search and passes the results on.
 * Walk results go to DataAndMarkerManager's walk handler, but only on success. Drive results go to
 * the registered listener whatever their code. Each calculateRoute call builds a new RouteSearch
 * with this singleton as its listener, so overlapping searches report to the same handlers.
 * navigate instead builds a route-plan URI and opens it in an external map app, or shows a toast
 * when no app can handle it. getInstance returns null until init has run.
 */
package com.valvavo.ucarselfdrive.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.applibrary.bean.LastLocation;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.utils.LogUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.OnDriveRouteSearchedListener;

/**
 * 路线规划（从当前位置出发：1 步行，2 驾车）与导航（交给高德地图客户端）
 */
public class NaviManager implements RouteSearch.OnRouteSearchListener {
    public static final int TYPE_WALK = 1;
    public static final int TYPE_DRIVE = 2;
    private static NaviManager instance;
    private final Context context;
    private OnDriveRouteSearchedListener driveRouteSearchedListener;

    private NaviManager(Context context) {
        // Only the application context is kept, because the singleton outlives any screen that
        // calls init.
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new NaviManager(context);
        }
    }

    public static NaviManager getInstance() {
        return instance;
    }

    public void setOnDriveRouteSearchedListener(OnDriveRouteSearchedListener listener) {
        driveRouteSearchedListener = listener;
    }

    /**
     * 从当前位置到 to 的路线：步行结果交地图标记显示步行距离，驾车结果交驾车路线监听
     */
    public void calculateRoute(LatLng to, int type) {
        // Without a location manager, a new LastLocation is used, so the origin takes whatever
        // coordinates that object holds by default.
        LastLocation location = LocationAndMapManager.getInstance() == null ? new LastLocation()
                : LocationAndMapManager.getInstance().getLastLocation();
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(location.getLastLat(), location.getLastLon()), new LatLonPoint(to.latitude, to.longitude));
        try {
            RouteSearch search = new RouteSearch(context);
            search.setRouteSearchListener(this);
            // Any type other than TYPE_DRIVE, including unknown values, falls through to a walk
            // search.
            if (type == TYPE_DRIVE) {
                search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo,
                        RouteSearch.DrivingDefault, null, null, ""));
            } else {
                search.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
            }
        } catch (Exception e) {
            // Failures while building the search or the query are only logged; no listener is
            // told.
            LogUtils.e("NaviManager", "route search unavailable: " + e.getMessage());
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int code) {
        // Failed walk searches are dropped without notice; a result reaches the map only on
        // success and only when the marker manager exists.
        if (code == AMapException.CODE_AMAP_SUCCESS && DataAndMarkerManager.getInstance() != null) {
            DataAndMarkerManager.getInstance().handleWalkRoute(result);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int code) {
        // The result code is forwarded as is, so the listener must check it before reading the
        // result.
        if (driveRouteSearchedListener != null) {
            driveRouteSearchedListener.onDrvieRouteSearched(result, code);
        }
    }

    /**
     * Bus and ride searches are never started here, so these required callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int code) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int code) {
    }

    /**
     * 用高德地图导航到目的地：type 1 步行，2 驾车；未安装高德地图时提示
     */
    public void navigate(int type, LatLng destination, String address) {
        // The name is URI-encoded so that spaces or ampersands don't break the query; a null
        // address becomes an empty name.
        String name = address == null ? "" : Uri.encode(address);
        // TYPE_WALK maps to t=2 and every other type to t=0; for example, navigate(2, ...) sends
        // t=0.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?sourceApplication="
                + context.getPackageName() + "&dlat=" + destination.latitude + "&dlon=" + destination.longitude
                + "&dname=" + name + "&dev=0&t=" + (type == TYPE_WALK ? 2 : 0)));
        intent.setPackage("com.autonavi.minimap");
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolution first avoids an ActivityNotFoundException when no app handles the
        // intent for that package.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.show(context, context.getString(R.string.amap_not_installed_str));
            return;
        }
        context.startActivity(intent);
    }
}
