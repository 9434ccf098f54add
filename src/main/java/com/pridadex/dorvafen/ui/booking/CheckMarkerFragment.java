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
            if (ShortRentUsingCarNewPresenter.checkedStation != null) {
                ParkDetailActivity.start(activity, ShortRentUsingCarNewPresenter.checkedStation.CopyNewObj2());
            }
        } else if (id == R.id.btn_set) {
            activity.stopCarControl();
            refreshButtons();
        } else if (id == R.id.refresh_iv) {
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
            if (ShortRentUsingCarNewPresenter.checkedStation == null)
                ShortRentUsingCarNewPresenter.checkedStation = ShortRentUsingCarNewPresenter.returnStation;
            if (ShortRentUsingCarNewPresenter.checkedStation != null
                    && ShortRentUsingCarNewPresenter.returnStation != null
                    && (ShortRentUsingCarNewPresenter.checkedStation.getStationId() == ShortRentUsingCarNewPresenter.returnStation.getStationId())) {
                setButton.setText("已设为还车点");
                setButton.setEnabled(false);
            } else {
                setButton.setText("设为还车点");
                setButton.setEnabled(true);
            }
            if (ShortRentUsingCarNewPresenter.checkedStation != null
                    && ShortRentUsingCarNewPresenter.pickupStation != null
                    && ShortRentUsingCarNewPresenter.returnStation != null &&
                    ShortRentUsingCarNewPresenter.returnStation.getStationId() == ShortRentUsingCarNewPresenter.checkedStation.getStationId()
                    && ShortRentUsingCarNewPresenter.checkedStation.getStationId() == ShortRentUsingCarNewPresenter.pickupStation.getStationId()) {
                setButton.setText("已设为取车点、还车点");
            }
            if (ShortRentUsingCarNewPresenter.checkedStation != null) {
                stationNameView.setText(ShortRentUsingCarNewPresenter.checkedStation.getName());
                stationAddressView.setText(ShortRentUsingCarNewPresenter.checkedStation.getRailAddress());
                ImageLoader.getInstance().displayImage(ShortRentUsingCarNewPresenter.checkedStation.getImg(), R.drawable.station_hint, 8, stationImageView);
            }
        } catch (Exception e) {
        }
    }
}
