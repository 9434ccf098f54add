/*
 * Binds the station-picking screen, finding its views once in the constructor. setIsTakeCar picks
 * the title text. setStation shows or hides the station card and the next button together.
 * setActivity sends clicks from every id in CLICKABLE to the activity's clickView, which must tell
 * the views apart by their id.
 */
package com.pridadex.dorvafen.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.amap.api.maps.MapView;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.ui.usecar.ChooseShortRentStationActivity;

/**
 * Binding of activity_st_station (its layout names the class): the map, the chosen station's card, the search line;
 * the screen's buttons call its clickView.
 */
public class StationActivityBinding extends ViewDataBinding {
    /**
     * Views whose clicks all go to the activity's clickView; a new button needs its id added here.
     */
    private static final int[] CLICKABLE = {R.id.iv_back, R.id.to_location, R.id.to_location1, R.id.btn_next,
            R.id.img_layout, R.id.custom_service, R.id.custom_service1, R.id.search, R.id.tv};

    public final MapView mapView;
    public final TextView btnNext;
    public final ImageView ivStation;
    public final TextView tvSearch;
    private final View stationLayout;
    private final TextView tvStationName;
    private final TextView tvStationAddress;
    private final TextView tvTitle;

    public StationActivityBinding(View root) {
        super(root);
        mapView = root.findViewById(R.id.mapView);
        btnNext = root.findViewById(R.id.btn_next);
        ivStation = root.findViewById(R.id.iv_station);
        tvSearch = root.findViewById(R.id.tv_search);
        stationLayout = root.findViewById(R.id.img_layout);
        tvStationName = root.findViewById(R.id.tv_station_name);
        tvStationAddress = root.findViewById(R.id.tv_station_address);
        tvTitle = root.findViewById(R.id.tv);
    }

    public void setIsTakeCar(Boolean isTakeCar) {
        // Only an explicit FALSE gives the return-station title; both null and TRUE give the
        // pick-up title.
        tvTitle.setText(Boolean.FALSE.equals(isTakeCar) ? "选择还车网点" : "选择取车网点");
    }

    /**
     * The activity must not be null, because each listener calls it without a check and a null
     * would fail on the first click.
     */
    public void setActivity(final ChooseShortRentStationActivity activity) {
        for (int id : CLICKABLE) {
            getRoot().findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.clickView(v);
                }
            });
        }
    }

    public void setStation(Station.StationDetail station) {
        // A null station hides the card and the next button but leaves the old name and address
        // text in the views; that text is overwritten only when a station is given.
        stationLayout.setVisibility(station == null ? View.GONE : View.VISIBLE);
        btnNext.setVisibility(station == null ? View.GONE : View.VISIBLE);
        if (station != null) {
            tvStationName.setText(station.getName());
            tvStationAddress.setText(station.getRailAddress());
        }
    }
}
