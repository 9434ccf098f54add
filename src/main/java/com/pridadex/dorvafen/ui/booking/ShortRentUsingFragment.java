/*
 * Shows a short-rent order that is in use inside ShortRentUsingCarActivity and forwards its
 * buttons to that activity. onCreateView takes the host and binds the views. bindOrder then fills
 * the return station, return time and car card from a ShortRentOrder, and keeps the order for
 * station clicks. updateStatus swaps between the info panel and the control panel, while
 * disableControls and enableControls switch the five action buttons together; onClick either calls
 * a host method or opens the station detail screen.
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
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;
import com.pridadex.dorvafen.utils.DateUtils2;

/**
 * 短租使用中
 */
public class ShortRentUsingFragment extends BaseFragment {

    /**
     * Assigned in onCreateView and cleared in onDestroyView; onClick uses it without a null check,
     * so clicks depend on a view that is still alive.
     */
    private ShortRentUsingCarActivity activity;

    TextView stationName, returnTime, carBrand, carStyle, carType, carEnergy, carPlate;
    ImageView carImage;
    View infoLayout;
    TextView returnNowButton;
    View controlLayout;
    TextView infoText;
    View callCarButton, findCarButton, lockCarButton, unlockCarButton;

    /**
     * Caches the views later used by bindOrder and updateStatus, then registers this fragment for
     * nine click ids, each with its own case in onClick. The fields stay null until this runs.
     */
    private void bindViews(View parent) {
        stationName = (TextView) parent.findViewById(R.id.get_car_station_name);
        returnTime = (TextView) parent.findViewById(R.id.get_car_time);
        carBrand = (TextView) parent.findViewById(R.id.car_brand);
        carStyle = (TextView) parent.findViewById(R.id.car_style);
        carType = (TextView) parent.findViewById(R.id.car_type);
        carEnergy = (TextView) parent.findViewById(R.id.car_energy);
        carPlate = (TextView) parent.findViewById(R.id.car_plate);
        carImage = (ImageView) parent.findViewById(R.id.image_car);
        infoLayout = parent.findViewById(R.id.info_layout);
        returnNowButton = (TextView) parent.findViewById(R.id.return_car_now);
        controlLayout = parent.findViewById(R.id.control_layout);
        infoText = (TextView) parent.findViewById(R.id.info);
        callCarButton = parent.findViewById(R.id.call_car);
        findCarButton = parent.findViewById(R.id.find_car);
        lockCarButton = parent.findViewById(R.id.lock_car);
        unlockCarButton = parent.findViewById(R.id.unlock_car);

        parent.findViewById(R.id.station_info).setOnClickListener(this);
        parent.findViewById(R.id.refresh_iv).setOnClickListener(this);
        parent.findViewById(R.id.to_location).setOnClickListener(this);
        parent.findViewById(R.id.custom_service).setOnClickListener(this);
        parent.findViewById(R.id.call_car).setOnClickListener(this);
        parent.findViewById(R.id.find_car).setOnClickListener(this);
        parent.findViewById(R.id.lock_car).setOnClickListener(this);
        parent.findViewById(R.id.unlock_car).setOnClickListener(this);
        parent.findViewById(R.id.return_car_now).setOnClickListener(this);

    }

    /**
     * All five setters share one try, so on unbound views the first null field throws and the
     * whole call is silently skipped.
     */
    public void disableControls() {
        try {
            returnNowButton.setEnabled(false);
            callCarButton.setEnabled(false);
            findCarButton.setEnabled(false);
            lockCarButton.setEnabled(false);
            unlockCarButton.setEnabled(false);
        } catch (Exception ignored) {
            // do nothing
        }
    }

    /**
     * Mirrors disableControls, with the same all-or-nothing behaviour on unbound views.
     */
    public void enableControls() {
        try {
            returnNowButton.setEnabled(true);
            callCarButton.setEnabled(true);
            findCarButton.setEnabled(true);
            lockCarButton.setEnabled(true);
            unlockCarButton.setEnabled(true);
        } catch (Exception ignored) {
            // do nothing
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.station_info:
                // Opens the station detail only when an order is bound and has a return station;
                // it passes the result of CopyNewObj2() rather than the station object.
                if (null != order && null != order.getReturnCarStation()) {
                    ParkDetailActivity.start(activity, order.getReturnCarStation().CopyNewObj2());
                }
                break;
            case R.id.call_car:
                activity.refreshUsingState();
                break;
            case R.id.find_car:
                activity.startOpenCar();
                break;
            case R.id.lock_car:
                activity.retryCloseCar();
                break;
            case R.id.unlock_car:
                activity.retryOpenCar();
                break;
            case R.id.custom_service:
                activity.refreshIfVisible();
                break;
            case R.id.to_location:
                activity.startCloseCar();
                break;
            case R.id.refresh_iv:
                activity.reloadTripInfo();
                break;
            case R.id.return_car_now:
                activity.refreshCarControl();
                break;
        }
    }

    public static ShortRentUsingFragment newInstance(@Nullable Bundle bundle) {
        ShortRentUsingFragment shortRentUsingFragment = new ShortRentUsingFragment();
        shortRentUsingFragment.setArguments(bundle);
        return shortRentUsingFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The host reference is dropped with the view and taken again from getActivity() on the
        // next onCreateView.
        activity = null;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The cast requires the host to be ShortRentUsingCarActivity; any other host throws
        // ClassCastException here.
        activity = (ShortRentUsingCarActivity) getActivity();
        // Inflated with a null root, so the layout root's layout parameters are not resolved
        // against a parent here.
        View body = inflater.inflate(R.layout.layout_fragment_short_rent_using, null);
        bindViews(body);
        return body;
    }

    /**
     * Last order passed to bindOrder; onClick reads it for the station button.
     */
    ShortRentOrder order;

    public void bindOrder(ShortRentOrder shortOrder) {
        // A null order is ignored, leaving the previous order and the shown text unchanged.
        if (null == shortOrder) return;
        this.order = shortOrder;
        if (shortOrder.getReturnCarStation() != null) {
            stationName.setText(shortOrder.getReturnCarStation().getName());
        }
        returnTime.setText(DateUtils2.formatDate(shortOrder.getEndTime(), "yyyy-MM-dd HH:mm:ss"));

        if (shortOrder.getOpeCarType() != null) {
            ImageLoader.getInstance().displayImage(shortOrder.getOpeCarType().getCarTypeFullImg(), R.drawable.car_hint, carImage);
            // Joins type name and seat count, e.g. "Sedan" with 5 seats gives "Sedan·5座".
            carBrand.setText(shortOrder.getOpeCarType().getCarTypeName() + "·" + shortOrder.getOpeCarType().getCarSeatNum() + "座");
            if (shortOrder.getOpeCarInfoVo() != null) {
                // Mileage appears only when both the car type and the car info exist, because this
                // check is nested in the car-type block.
                carEnergy.setText(shortOrder.getOpeCarInfoVo().getMileage() + "公里");
            }
            carStyle.setText(shortOrder.getOpeCarType().getCarEngineTypeDesc());
            carType.setText(shortOrder.getOpeCarType().getCarUseType());
        }
        // The plate depends only on car info, so it is set even when the car type is missing.
        if (shortOrder.getOpeCarInfoVo() != null) {
            carPlate.setText(shortOrder.getOpeCarInfoVo().getPlate());
        }
    }

    /**
     * Status 1, 2 or 3 disables the return button and shows the info panel. Any other value, e.g.
     * 0, enables it and shows the control panel; the other four action buttons are untouched. The
     * text is written in both branches, and on unbound views the whole call is swallowed.
     */
    public void updateStatus(int status, String text) {
        try {
            if (status == 1 || status == 2 || status == 3) {
                returnNowButton.setEnabled(false);
                controlLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                returnNowButton.setEnabled(true);
                infoLayout.setVisibility(View.GONE);
                controlLayout.setVisibility(View.VISIBLE);
            }
            infoText.setText(text);
        } catch (Exception ignored) {
            // do nothing
        }
    }
}
