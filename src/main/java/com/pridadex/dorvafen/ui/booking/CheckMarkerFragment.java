/*
 * Shows the return station card for a short rental inside ShortRentUsingCarActivity.
 * refreshButtons reads selectedStation, returnStation and takeStation from static fields on
 * ShortRentUsingCarNewPresenter. It uses them to set the button label and its enabled state, and
 * to fill in the station name, address and image. The set button calls the activity and then
 * redraws from presenter state. The other buttons reach the activity only when canOperate() allows
 * it.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.ui.presenter.ShortRentUsingCarNewPresenter;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;

/**
 * Describe: 短租 --还车点
 */
public class CheckMarkerFragment extends BaseFragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so clicks depend on the view being alive.
     */
    private ShortRentUsingCarActivity activity;

    TextView setButton;
    TextView stationNameView;
    TextView stationAddressView;
    ImageView stationImageView;

    public static CheckMarkerFragment newInstance(@Nullable Bundle bundle) {
        CheckMarkerFragment instance = new CheckMarkerFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_layout) {
            // 跳转网点详情
            if (ShortRentUsingCarNewPresenter.selectedStation != null) {
                // Opens the detail screen with the result of CopyNewObj2() on the selected
                // station. Nothing happens if no station is selected.
                ParkDetailActivity.start(activity, ShortRentUsingCarNewPresenter.selectedStation.CopyNewObj2());
            }
        } else if (id == R.id.btn_set) {
            // After the activity call, refreshButtons redraws from the shared presenter fields.
            // The label therefore reflects whatever state the activity left behind.
            activity.stopCarControl();
            refreshButtons();
        } else if (id == R.id.refresh_iv) {
            // refresh_iv and to_location both reload trip info.
            if (canOperate()) {
                activity.reloadTripInfo();
            }
        } else if (id == R.id.to_location) {
            if (canOperate()) {
                activity.reloadTripInfo();
            }
        } else if (id == R.id.custom_service) {
            if (canOperate()) {
                activity.refreshIfVisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        activity = (ShortRentUsingCarActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_check_marker_using, null);
        bindViews(view);
        // bindViews must run first, because refreshButtons writes to the views it assigns.
        refreshButtons();
        return view;
    }

    /**
     * 绑定view
     */
    private void bindViews(View view) {
        setButton = view.findViewById(R.id.btn_set);
        stationNameView = view.findViewById(R.id.station_name);
        stationAddressView = view.findViewById(R.id.station_address);
        stationImageView = view.findViewById(R.id.img);
        view.findViewById(R.id.refresh_iv).setOnClickListener(this);
        view.findViewById(R.id.to_location).setOnClickListener(this);
        view.findViewById(R.id.custom_service).setOnClickListener(this);
        view.findViewById(R.id.btn_set).setOnClickListener(this);
        view.findViewById(R.id.img_layout).setOnClickListener(this);
    }

    public void refreshButtons() {
        try {
            // When nothing is selected, the return station becomes the selection. This writes into
            // the shared static field.
            if (ShortRentUsingCarNewPresenter.selectedStation == null)
                ShortRentUsingCarNewPresenter.selectedStation = ShortRentUsingCarNewPresenter.returnStation;
            // When the selected station's id matches the return station's id, the button reads as
            // already set and is disabled. Otherwise it is enabled for setting.
            if (ShortRentUsingCarNewPresenter.selectedStation != null
                    && ShortRentUsingCarNewPresenter.returnStation != null
                    && (ShortRentUsingCarNewPresenter.selectedStation.getStationId() == ShortRentUsingCarNewPresenter.returnStation.getStationId())) {
                setButton.setText("已设为还车点");
                setButton.setEnabled(false);
            } else {
                setButton.setText("设为还车点");
                setButton.setEnabled(true);
            }
            // When the selected, pickup and return stations all have the same id, the label
            // changes to say the station is both pickup and return. The button stays disabled from
            // the previous check.
            if (ShortRentUsingCarNewPresenter.selectedStation != null
                    && ShortRentUsingCarNewPresenter.takeStation != null
                    && ShortRentUsingCarNewPresenter.returnStation != null &&
                    ShortRentUsingCarNewPresenter.returnStation.getStationId() == ShortRentUsingCarNewPresenter.selectedStation.getStationId()
                    && ShortRentUsingCarNewPresenter.selectedStation.getStationId() == ShortRentUsingCarNewPresenter.takeStation.getStationId()) {
                setButton.setText("已设为取车点、还车点");
            }
            if (ShortRentUsingCarNewPresenter.selectedStation != null) {
                stationNameView.setText(ShortRentUsingCarNewPresenter.selectedStation.getName());
                stationAddressView.setText(ShortRentUsingCarNewPresenter.selectedStation.getRailAddress());
                // Loads the station image, with R.drawable.station_hint as the placeholder.
                ImageLoader.getInstance().displayImage(ShortRentUsingCarNewPresenter.selectedStation.getImg(), R.drawable.station_hint, 8, stationImageView);
            }
        } catch (Exception e) {
        }
    }
}
