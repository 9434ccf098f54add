/*
 * Groups car markers that sit close together on screen. The constructor projects the first marker
 * to pixels and turns a square reaching 40 dp each way from it back into a lat/lng box. addOption
 * adds more markers without checking that box, and refresh rebuilds the shown marker from all of
 * them. Both the grouped marker and getCluster keep the first marker's position rather than an
 * average. refresh must run after the last addOption, or getMarkerOptions still returns the marker
 * built before.
 */
package com.valvavo.ucarselfdrive.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * 车辆标记的屏幕聚合：以第一辆车为中心，屏幕上一定半径内的车合并为一个标记。
 * 单车时标记就是该车的标记；多车时标题为各车id相连，图标显示车辆数。
 */
public class CarClusterItem {
    /** 聚合半径（dp） */
    private static final int CLUSTER_RADIUS_DP = 40;
    /**
     * Same green as the car color in MarkerIconHelper, used to fill the round count icon.
     */
    private static final int CLUSTER_COLOR = 0xFF2BB673;

    private final Context context;
    private final MarkerOptions centerOptions;
    private final LatLngBounds bounds;
    /**
     * Every added marker in add order, the first at index 0; its size is the count returned by
     * getType and drawn by getIcon.
     */
    private final ArrayList<MarkerOptions> options = new ArrayList<MarkerOptions>();
    /**
     * Starts as the first marker and is replaced only by refresh.
     */
    private MarkerOptions markerOptions;

    /**
     * 聚合在一起的车辆
     */
    public static class CarCluster {
        private final LatLng center;
        private final ArrayList<String> carIds;

        CarCluster(LatLng center, ArrayList<String> carIds) {
            this.center = center;
            this.carIds = carIds;
        }

        public LatLng getCenter() {
            return center;
        }

        public ArrayList<String> getCarIds() {
            return carIds;
        }
    }

    public CarClusterItem(Context context, MarkerOptions first, Projection projection) {
        this.context = context;
        this.centerOptions = first;
        this.options.add(first);
        this.markerOptions = first;
        // Radius in pixels, truncated: on a screen of density 2.0 it is 80.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CLUSTER_RADIUS_DP,
                context.getResources().getDisplayMetrics());
        Point p = projection.toScreenLocation(first.getPosition());
        // Screen y grows downward, so adding the radius to y gives the south-west corner and
        // subtracting it gives the north-east one; at density 2.0 the box spans 160 px each way.
        LatLng southWest = projection.fromScreenLocation(new Point(p.x - radius, p.y + radius));
        LatLng northEast = projection.fromScreenLocation(new Point(p.x + radius, p.y - radius));
        bounds = LatLngBounds.builder().include(southWest).include(northEast).build();
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * There is no bounds or duplicate check, so the same marker added twice counts twice.
     */
    public void addOption(MarkerOptions option) {
        options.add(option);
    }

    /**
     * 聚合的车辆数
     */
    public int getType() {
        return options.size();
    }

    /**
     * 按当前车辆数重建标记
     */
    public void refresh() {
        // A single marker keeps its own options, icon included.
        if (options.size() == 1) {
            markerOptions = centerOptions;
            return;
        }
        // Titles are joined with no separator, so "A1" and "B2" give "A1B2".
        StringBuilder title = new StringBuilder();
        for (MarkerOptions option : options) {
            title.append(option.getTitle());
        }
        markerOptions = new MarkerOptions().position(centerOptions.getPosition()).title(title.toString())
                .anchor(0.5F, 0.5F).icon(getIcon(false));
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    public CarCluster getCluster() {
        ArrayList<String> ids = new ArrayList<String>();
        for (MarkerOptions option : options) {
            ids.add(option.getTitle());
        }
        return new CarCluster(centerOptions.getPosition(), ids);
    }

    /**
     * 聚合标记的图标：圆形，显示车辆数
     */
    public BitmapDescriptor getIcon(boolean selected) {
        // The circle is 32 dp across, or 40 dp when selected; refresh always asks for the
        // unselected size.
        TextView view = new TextView(context);
        view.setText(String.valueOf(options.size()));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selected ? 40 : 32,
                context.getResources().getDisplayMetrics());
        view.setWidth(size);
        view.setHeight(size);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(CLUSTER_COLOR);
        view.setBackground(background);
        return BitmapDescriptorFactory.fromView(view);
    }
}
