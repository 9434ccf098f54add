/*
 * Offers a bottom-anchored sheet of navigation apps for one destination and, on a tap, launches
 * the chosen app through its own URI scheme. The constructor checks which of three map packages
 * are installed, makes their buttons visible and hides dividers next to missing buttons. The type,
 * destination and name given to the constructor are kept in fields and reused by every button;
 * type 1 asks for a walking route and type 2 for a driving one, each app spelling this
 * differently. Each open method catches its own launch failure, so a tap that nothing can handle
 * leaves the dialog as it is.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.amap.api.maps.model.LatLng;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.BaseApplication;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.base.util.CoordinateConverter;
import com.pridadex.dorvafen.map.MapInitializer;

import java.util.ArrayList;
import java.util.List;

public class ReturnMapDialog {

    private Dialog dialog;
    private BaseActivity activity;
    private int type;
    private String destinationName;
    private LatLng destination;

    public ReturnMapDialog(BaseActivity activity, int type, LatLng destination, String destinationName) {
        this.activity = activity;
        this.destination = destination;
        this.type = type;
        this.destinationName = destinationName;
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_return_map, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        MapAppHolder holder = new MapAppHolder(view);

        List<String> appList = new ArrayList<>();
        // Buttons are only ever set visible here; the divider pass further down reads these
        // visibilities, so all three checks must run before it.
        if (MapInitializer.isAppInstalled(activity, "com.autonavi.minimap")) {
            appList.add("com.autonavi.minimap");
            holder.amapButton.setVisibility(View.VISIBLE);
        } else {
            holder.divider1.setVisibility(View.GONE);
        }

        if (MapInitializer.isAppInstalled(activity, "com.baidu.BaiduMap")) {
            appList.add("com.baidu.BaiduMap");
            holder.baiduButton.setVisibility(View.VISIBLE);
        } else {
            holder.divider2.setVisibility(View.GONE);
        }

        if (MapInitializer.isAppInstalled(activity, "com.tencent.map")) {
            appList.add("com.tencent.map");
            holder.tencentButton.setVisibility(View.VISIBLE);
        }

        // Final divider pass: when both the Baidu and Tencent buttons are GONE, divider1 is
        // hidden; otherwise, when only the Tencent button is GONE, divider2 is hidden.
        if (holder.baiduButton.getVisibility() == View.GONE && holder.tencentButton.getVisibility() == View.GONE) {
            holder.divider1.setVisibility(View.GONE);
        } else if (holder.tencentButton.getVisibility() == View.GONE) {
            holder.divider2.setVisibility(View.GONE);
        }
    }

    private void openQqMap(int type, LatLng destination, String destinationName) {
        // Builds a qqmap routeplan URI: type 1 adds type=walk, type 2 type=drive, and any other
        // value adds no type, leaving "routeplan?&to=…". Then come to, tocoord as
        // latitude,longitude, coord_type=0 and the app name as referer. Unlike openAmap, no
        // package is set on this intent.
        Intent intent = new Intent();
        StringBuilder uri = new StringBuilder("qqmap://map/routeplan?");
        if (type == 1) {
            uri.append("type=").append("walk");
        } else if (type == 2) {
            uri.append("type=").append("drive");
        }

        uri.append("&").append("to=").append(destinationName)
                .append("&").append("tocoord=").append(destination.latitude).append(",").append(destination.longitude)
                .append("&").append("coord_type=").append(0)
                .append("&").append("referer=").append(activity.getResources().getString(R.string.app_name));
        intent.setData(Uri.parse(uri.toString()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 导航
     */
    public void openAmap(int type, LatLng destination, String destinationName) {
        // Builds an amapuri route/plan URI with the app name as sourceApplication, the
        // destination's latitude, longitude and name, dev=0, and t taken from type: 1 gives "2",
        // while 2 or any other value keeps "0".
        double dLat = destination.latitude;
        double dLon = destination.longitude;
        String encode = "0";
        String navi = "0";
        if (type == 2) {
            navi = "0";
        } else if (type ==  1) {
            navi = "2";
        }

        StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan/?sourceApplication=").append(activity.getResources().getString(R.string.app_name));
        stringBuffer.append("&dlat=").append(String.valueOf(dLat))
                .append("&dlon=").append(String.valueOf(dLon))
                .append("&dname=").append(destinationName)
                .append("&dev=").append(encode)
                .append("&t=").append(navi);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        intent.addCategory("android.intent.category.DEFAULT");
        // Pinning the package limits the VIEW intent to that one app.
        intent.setPackage("com.autonavi.minimap");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public Dialog show() {
        if (activity.isActivityAlive()) {
            // Unlike ReturnCarDialog.show, an exception from Dialog.show is not caught here.
            dialog.show();
        }
        return dialog;
    }

    public void openBaidu(int type, LatLng myDestination, String des) {
        Intent intent = new Intent();
        // The origin is the position held on BaseApplication.instance, not a parameter. Both
        // points go through CoordinateConverter.toBd09 with longitude first, and each result is
        // written latitude ([1]) then longitude ([0]); the URI declares coord_type=bd09ll.
        LatLng myLocation = new LatLng(BaseApplication.instance.latitude, BaseApplication.instance.longitude);
        double[] bd_myLocation = CoordinateConverter.toBd09(myLocation.longitude,myLocation.latitude);
        double[] bd_myDestination = CoordinateConverter.toBd09(myDestination.longitude,myDestination.latitude);
        // Only type 1 switches to walking; type 2 and any other value keep driving.
        String mode ="driving";
        if(type == 1){
            mode ="walking";
        }
        StringBuffer stringBuffer = new StringBuffer("baidumap://map/direction?");
        stringBuffer.append("origin=").append(CommonUtils.formatDecimal(bd_myLocation[1],-1))
                .append(",").append(CommonUtils.formatDecimal(bd_myLocation[0],-1));

        // The destination is sent as name:<des>|latlng:<lat>,<lon>, each number passed through
        // CommonUtils.formatDecimal with -1.
        String des1 = "name:"+des+"|latlng:"+CommonUtils.formatDecimal(bd_myDestination[1],-1)
                +","+CommonUtils.formatDecimal(bd_myDestination[0],-1);

        stringBuffer.append("&destination=").append(des1)
                .append("&coord_type=").append("bd09ll")
                .append("&mode=").append(mode);
        intent.setData(Uri.parse(stringBuffer.toString()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the three app buttons (R.id.god is the one that calls openAmap) and two dividers,
     * and routes their clicks and cancel to one listener.
     */
    class MapAppHolder {

        View tencentButton;
        View baiduButton;
        View amapButton;
        View divider1;
        View divider2;

        MapAppHolder(View view) {
            tencentButton = view.findViewById(R.id.tencent);
            baiduButton = view.findViewById(R.id.baidu);
            amapButton = view.findViewById(R.id.god);
            divider1 = view.findViewById(R.id.line1);
            divider2 = view.findViewById(R.id.line2);

            amapButton.setOnClickListener(clickListener);
            baiduButton.setOnClickListener(clickListener);
            tencentButton.setOnClickListener(clickListener);
            view.findViewById(R.id.cancel).setOnClickListener(clickListener);

        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel dismisses only while the activity is alive and the dialog is showing; the
                // app buttons launch their app but leave the dialog open.
                int id = view.getId();
                if (id == R.id.cancel) {
                    if (dialog != null && activity.isActivityAlive() && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (id == R.id.god) {
                    openAmap(type, destination,destinationName);

                } else if (id == R.id.baidu) {
                    openBaidu(type, destination,destinationName);

                } else if (id == R.id.tencent) {
                    openQqMap(type, destination,destinationName);
                }

            }
        };
    }
}
