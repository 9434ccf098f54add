/*
 * Builds the violation detail screen's content and starts its data load for the owning activity's
 * state layout. createContentView inflates the layout, lets the activity bind its views, wires the
 * back button, and sets up the map with a touch listener. loadData then schedules the detail
 * request.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocationClientOption;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.map.MapInitializer;

class ViolationDetailActivity$DetailLayout extends StateLayout {
    final ViolationDetailActivity activity;
    final Bundle savedState;

    ViolationDetailActivity$DetailLayout(ViolationDetailActivity activity, BaseActivity baseActivity, Bundle bundle) {
        super(baseActivity);
        this.activity = activity;
        this.savedState = bundle;
    }

    @Override
    public View createContentView() {
        View contentView = this.activity.inflateView(R.layout.activity_violation_detail);
        this.activity.bindViews(contentView);
        this.activity.backView.setOnClickListener(new ViolationDetailActivity$BackClickListener(this));
        // The bundle saved in initData is handed to the map so it can restore its own state.
        this.activity.mapView.onCreate(this.savedState);
        if (this.activity.mapView != null) {
            this.activity.aMap = this.activity.mapView.getMap();
            this.activity.aMap.setOnMapTouchListener(new ViolationDetailActivity$TouchListener(this));
            MapInitializer mapInitializer = new MapInitializer();
            mapInitializer.init(this.activity, this.activity.aMap, new AMapLocationClientOption());
        }

        return contentView;
    }

    @Override
    public void loadData() {
        // The request runs 200 ms later on the activity's weak handler rather than inside this
        // call.
        this.activity.messageHandler.postDelayed(new ViolationDetailActivity$LoadRunnable(this), 200L);
    }
}
