package com.valvavo.ucarselfdrive.manager;

import com.amap.api.services.route.DriveRouteResult;

public interface  OnDriveRouteSearchedListener {
    public void onDrvieRouteSearched(DriveRouteResult driveRouteResult, int rCode);
}
