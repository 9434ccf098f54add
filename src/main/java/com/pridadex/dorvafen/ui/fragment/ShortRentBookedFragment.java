/*
 * Shows a booked short-rent order. createView inflates the layout and binds the TextView fields,
 * then bindOrder fills those fields from a ShortRentOrder and keeps the order for later clicks.
 * onClick sends location, refresh and help actions to the hosting MainActivity, and it opens a
 * detail screen for the stored order's pick-up or return station. onDestroyView unbinds the views
 * and drops the activity, so bindOrder needs to run between createView and onDestroyView.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.base.util.DateUtils;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

public class ShortRentBookedFragment extends BaseFragment {

    /**
     * Set in createView and nulled in onDestroyView; onClick uses it both for activity actions and
     * as the context for station details.
     */
    private MainActivity mActivity;
    @Bind(R.id.remaining_time)
    TextView mRemainTimeTv;

    @Bind(R.id.get_car_station_name)
    TextView mGetCarStationNameTv;

    @Bind(R.id.return_car_station_name)
    TextView mReturnCarStationNameTv;

    @Bind(R.id.get_car_time)
    TextView mGetCarTimeTv;

    @Bind(R.id.return_car_time)
    TextView mReturnCarTimeTv;

    @Bind(R.id.car_brand)
    TextView mCarBrandTv;

    @Bind(R.id.cur_status)
    TextView mCarStatusTv;

    @Bind(R.id.car_style)
    TextView mCarStyleTv;

    @Bind(R.id.car_type)
    TextView mCarTypeTv;

    /**
     * Holds the last order passed to bindOrder, which may be null; onClick reads it to find the
     * stations.
     */
    ShortRentOrder order;

    /**
     * args may be null and is handed straight to setArguments.
     */
    public static ShortRentBookedFragment newInstance(@Nullable Bundle args) {
        ShortRentBookedFragment fragment = new ShortRentBookedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater lif, ViewGroup vg) {
        // A host other than MainActivity makes this cast throw ClassCastException.
        mActivity = (MainActivity) getActivity();

        // Because no parent is given, the root element's layout params are not resolved against a
        // container.
        View view = lif.inflate(R.layout.layout_fragment_short_rent_begin_booked, null);
        ButterKnife.bind(this, view);

        return view;
    }

    /**
     * The order is stored even when it is null, which turns the station-detail clicks into no-ops.
     * Each view is written only when its source value is non-null, so a missing value leaves the
     * earlier text in place.
     */
    public void bindOrder(ShortRentOrder order) {
        this.order = order;
        if (order == null) return;

        if (order.getStartTime() != null) {
            mGetCarTimeTv.setText(DateUtils2.formatDate(order.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        }
        if (order.getEndTime() != null) {
            mReturnCarTimeTv.setText(DateUtils2.formatDate(order.getEndTime(), "yyyy年MM月dd日 HH:mm"));
        }

        if (order.getTakeCarStation() != null) {
            mGetCarStationNameTv.setText(order.getTakeCarStation().getName());
        }

        if (order.getReturnCarStation() != null) {
            mReturnCarStationNameTv.setText(order.getReturnCarStation().getName());
        }

        // Both parts must be present, though only the car type is read. For example, a type name
        // "Sedan" with 5 seats shows "Sedan·5座".
        if(order.getOpeCarInfoVo()!=null && order.getOpeCarType()!=null) {
            mCarBrandTv.setText(order.getOpeCarType().getCarTypeName() + "·" + order.getOpeCarType().getCarSeatNum() + "座");
            mCarStyleTv.setText(order.getOpeCarType().getCarEngineTypeDesc());
            mCarTypeTv.setText(order.getOpeCarType().getCarUseType());
        }

        // Statuses 11 and 12 each put one fixed label in both views. Any other status shows a
        // reserving label and a countdown formatted from getTakeCarSeconds.
        switch (order.getOrderStatus()) {
            case 11:
                mCarStatusTv.setText("车辆准备中");
                mRemainTimeTv.setText("车辆准备中");
                break;
            case 12:
                mCarStatusTv.setText("车辆已备好");
                mRemainTimeTv.setText("车辆已备好");
                break;

            default:
                mCarStatusTv.setText("车辆预定中");
                mRemainTimeTv.setText("距取车时间： " + DateUtils.formatSeconds(order.getTakeCarSeconds()));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the TextView fields are null, so bindOrder must not be called again
        // until the view is recreated.
        ButterKnife.unbind(this);
        mActivity = null;
    }

    /**
     * The first three actions run only while isActivityAlive() holds; the two station-detail
     * actions depend only on the stored order.
     */
    @OnClick({R.id.to_location, R.id.refresh_iv, R.id.custom_service, R.id.take_station_detail, R.id.return_station_detail})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_location:
                if (isActivityAlive()) {
                    mActivity.reloadNearbyCars();
                }
                break;
            case R.id.refresh_iv:
                if (isActivityAlive()) {
                    mActivity.requestRefreshWithThrottle();
                }
                break;
            case R.id.custom_service:
                if (isActivityAlive()) {
                    mActivity.openHelp();
                }
                break;
            case R.id.take_station_detail:
                // The station is copied through CopyNewObj2 before it is passed to
                // ParkDetailActivity.start, with mActivity as the context.
                if (order != null && order.getTakeCarStation() != null) {
                    ParkDetailActivity.start(mActivity, order.getTakeCarStation().CopyNewObj2());
                }
                break;
            case R.id.return_station_detail:
                // This mirrors the pick-up case but uses the order's return station.
                if (order != null && order.getReturnCarStation() != null) {
                    ParkDetailActivity.start(mActivity, order.getReturnCarStation().CopyNewObj2());
                }
                break;
            default:
                break;
        }
    }
}
