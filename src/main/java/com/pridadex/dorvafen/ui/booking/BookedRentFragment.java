/*
 * Shows a booked short-rent order that has not been picked up yet, and sends the user's taps on
 * its controls to the hosting MainActivity. createView inflates the layout, keeps references to
 * the text views and registers this fragment as the click listener. bindOrder later fills those
 * views from a ShortRentOrder and stores the order. The stored order is what the station-detail
 * taps read. The activity reference lives from createView until onDestroyView.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.base.util.DateUtils;
import com.pridadex.dorvafen.utils.DateUtils2;

public class BookedRentFragment extends BaseFragment {
    /**
     * Set by casting the host in createView and cleared in onDestroyView, so it is null outside
     * the view's lifetime.
     */
    private MainActivity activity;
    TextView pickupStationView;
    TextView returnStationView;
    TextView pickupTimeView;
    TextView returnTimeView;
    TextView carBrandView;
    TextView carStyleView;
    TextView carTypeView;
    TextView remainingTimeView;
    TextView statusView;
    /**
     * Last value passed to bindOrder, including null, which makes both station-detail taps do
     * nothing.
     */
    ShortRentOrder order;

    @Override
    public void onClick(View v) {
        // The help, locate and refresh actions run only while isFragmentAlive holds. The two
        // station-detail actions instead need a stored order with that station present, and they
        // open ParkDetailActivity with the result of CopyNewObj2.
        switch (v.getId()) {
            case R.id.custom_service:
                if (isFragmentAlive()) {
                    activity.openHelp();
                }
                break;
            case R.id.to_location:
                if (isFragmentAlive()) {
                    activity.reloadNearbyCars();
                }
                break;
            case R.id.refresh_iv:
                if (isFragmentAlive()) {
                    activity.requestRefreshWithThrottle();
                }
                break;
            case R.id.return_station_detail:
                if (order != null && order.getReturnCarStation() != null) {
                    ParkDetailActivity.start(activity, order.getReturnCarStation().CopyNewObj2());
                }
                break;
            case R.id.take_station_detail:
                if (order != null && order.getTakeCarStation() != null) {
                    ParkDetailActivity.start(activity, order.getTakeCarStation().CopyNewObj2());
                }
                break;
        }
    }

    /**
     * Any arguments are attached before the fragment is returned, so they are available once the
     * framework adds it.
     */
    public static BookedRentFragment newInstance(@Nullable Bundle args) {
        BookedRentFragment fragment = new BookedRentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the activity reference once the view is gone, matching the assignment in
        // createView.
        activity = null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The cast fails with ClassCastException if the host is anything other than MainActivity.
        activity = (MainActivity) getActivity();
        // Inflated with a null parent, so the root's layout parameters are not taken from the
        // container.
        View root = inflater.inflate(R.layout.layout_fragment_short_rent_begin_booked, null);
        remainingTimeView = root.findViewById(R.id.remaining_time);
        pickupStationView = root.findViewById(R.id.get_car_station_name);
        returnStationView = root.findViewById(R.id.return_car_station_name);
        pickupTimeView = root.findViewById(R.id.get_car_time);
        returnTimeView = root.findViewById(R.id.return_car_time);
        carBrandView = root.findViewById(R.id.car_brand);
        statusView = root.findViewById(R.id.cur_status);
        carStyleView = root.findViewById(R.id.car_style);
        carTypeView = root.findViewById(R.id.car_type);

        // All five controls route to this fragment's onClick, which switches on the view id.
        root.findViewById(R.id.refresh_iv).setOnClickListener(this);
        root.findViewById(R.id.to_location).setOnClickListener(this);
        root.findViewById(R.id.custom_service).setOnClickListener(this);
        root.findViewById(R.id.take_station_detail).setOnClickListener(this);
        root.findViewById(R.id.return_station_detail).setOnClickListener(this);
        return root;
    }

    /**
     * Needs createView to have run first, since every view field is assigned there and would
     * otherwise be null.
     */
    public void bindOrder(ShortRentOrder order) {
        this.order = order;
        if (order == null) return;
        // Each field is written only when its source is non-null, so missing data leaves the
        // previous text in place.
        if (order.getStartTime() != null)
            pickupTimeView.setText(DateUtils2.formatTime(order.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        if (order.getEndTime() != null)
            returnTimeView.setText(DateUtils2.formatTime(order.getEndTime(), "yyyy年MM月dd日 HH:mm"));
        if (order.getTakeCarStation() != null)
            pickupStationView.setText(order.getTakeCarStation().getName());
        if (order.getReturnCarStation() != null)
            returnStationView.setText(order.getReturnCarStation().getName());
        // Car text needs both the car info and the car type present, though only the car type's
        // values are shown.
        if (order.getOpeCarInfoVo() != null && order.getOpeCarType() != null) {
            // The brand line joins the type name, a middle dot, the seat count and 座, so a type
            // with 5 seats ends in ·5座.
            carBrandView.setText(order.getOpeCarType().getCarTypeName() + "·" + order.getOpeCarType().getCarSeatNum() + "座");
            carStyleView.setText(order.getOpeCarType().getCarEngineTypeDesc());
            carTypeView.setText(order.getOpeCarType().getCarUseType());
        }

        // Codes 11 and 12 each put one fixed label in both the status and remaining-time views.
        // Every other code shows the booked label and a countdown built from getTakeCarSeconds by
        // DateUtils.formatSeconds.
        switch (order.getOrderStatus()) {
            case 11:
                statusView.setText("车辆准备中");
                remainingTimeView.setText("车辆准备中");
                break;
            case 12:
                statusView.setText("车辆已备好");
                remainingTimeView.setText("车辆已备好");
                break;
            default:
                statusView.setText("车辆已预订");
                remainingTimeView.setText("距取车时间： " + DateUtils.formatSeconds(order.getTakeCarSeconds()));
                break;
        }

    }
}
