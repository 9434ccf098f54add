/*
 * Shows the trip-start screen of a short-rent order, with pickup and return stations, times and
 * car details, and hands button taps to the hosting MainActivity. The host pushes an order in
 * through setOrderInfo, which keeps it in order and fills the bound views; the station-detail and
 * call-manager taps later read that stored order. The activity reference is captured in createView
 * and cleared in onDestroyView, so it is usable only while the view exists. A completed slide
 * gesture calls activity.onPresenterReset, and resetSlide returns the slider to its start.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.view.SlideLockView;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * 行程开始界面
 */

public class ShortRentStartUseFragment extends BaseFragment {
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
    @Bind(R.id.car_style)
    TextView mCarStyleTv;
    @Bind(R.id.car_type)
    TextView mCarTypeTv;
    @Bind(R.id.slide)
    SlideLockView mSlideView;
    @Bind(R.id.car_energy)
    TextView mCarEnergyTv;
    @Bind(R.id.car_plate)
    TextView mCarPlateTv;

    /**
     * Stays null until a non-null order arrives through setOrderInfo, so the station and phone
     * taps do nothing before then.
     */
    ShortRentOrder order;

    /**
     * Set in createView and nulled in onDestroyView.
     */
    private MainActivity activity;

    /**
     * The bundle may be null; it is passed straight to setArguments.
     */
    public static ShortRentStartUseFragment newInstance(@Nullable Bundle bundle) {
        ShortRentStartUseFragment fragment = new ShortRentStartUseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = (MainActivity) getActivity();
        // A null parent means the layout's root LayoutParams are not applied.
        View view = inflater.inflate(R.layout.layout_fragment_short_rent_begin_use, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void afterViewCreated() {
        // Finishing the slide hands control back to the activity; resetSlide undoes the slider
        // state afterwards.
        mSlideView.setOnLockListener(new SlideLockView.OnLockListener() {
            @Override
            public void onOpenLockSuccess() {
                activity.onPresenterReset();
            }
        });
    }

    public void resetSlide(){
        // The views are nulled by ButterKnife.unbind, so this can run safely after onDestroyView.
        if(mSlideView!=null){
            mSlideView.resetSlide();
            mSlideView.stopLoading();//滑动框回到初始状态
        }
    }

    @OnClick({R.id.to_location, R.id.custom_service, R.id.refresh_iv,R.id.take_station_detail, R.id.return_station_detail,R.id.call_car_manager})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_location:
                if (isActivityAlive()){
                    activity.reloadNearbyCars();
                }
                break;
            case R.id.custom_service:
                if(isActivityAlive()){
                    activity.openHelp();
                }
                break;
            case R.id.refresh_iv:
                if (isActivityAlive()){
                    activity.requestRefreshWithThrottle();
                }
                break;
            case R.id.take_station_detail:
                // The station is copied with CopyNewObj2 before it is passed to the detail screen.
                if (order != null && order.getTakeCarStation() != null){
                    ParkDetailActivity.start(activity, order.getTakeCarStation().CopyNewObj2());
                }
                break;
            case R.id.return_station_detail:
                if (order != null && order.getReturnCarStation() != null){
                    ParkDetailActivity.start(activity, order.getReturnCarStation().CopyNewObj2());
                }
                break;
            case R.id.call_car_manager:
                if (order == null) {
                    break;
                }
                CommonDialog callCarManagerDialog = new CommonDialog(getContext());
                // The message is the fixed prefix followed by the maintenance phone number, and
                // the title is the maintenance contact's name.
                callCarManagerDialog.builder()
                        .setMsg("拨打车务电话 " + order.getMaintenancePhone())
                        .setTitle(order.getMaintenanceName())
                        .setPositiveButton("拨打电话", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The call is placed only below API 23 or when the checker reports
                                // the permission. Otherwise the checker runs again and no call is
                                // placed on this tap.
                                if (Build.VERSION.SDK_INT >= 23 && !new PermissionChecker(activity).checkCallPermission()) {
                                    //若当前SDK版本>=23(android systemV 6.0)，则先验证权限
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        new PermissionChecker(activity).checkCallPermission();
                                    }
                                } else{
                                    callPhone(order.getMaintenancePhone());}

                            }
                        }, true)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This unbinds the views, so any view access after this point must be null-checked.
        ButterKnife.unbind(this);
        activity = null;
    }

    /**
     * The views must already be bound by createView, since the non-null fields are written without
     * checking the views.
     */
    public void setOrderInfo(ShortRentOrder orderInfo) {
        // A null order leaves the previous order and text unchanged.
        if (orderInfo == null) {
            return;
        }
        this.order = orderInfo;
        // Each field is written only when its source is non-null, so a missing value keeps
        // whatever text was shown before.
        if (orderInfo.getStartTime() != null) {
            mGetCarTimeTv.setText(DateUtils2.formatTime(orderInfo.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        }
        if (orderInfo.getEndTime() != null) {
            mReturnCarTimeTv.setText(DateUtils2.formatTime(orderInfo.getEndTime(), "yyyy年MM月dd日 HH:mm"));
        }
        if (orderInfo.getTakeCarStation() != null) {
            mGetCarStationNameTv.setText(orderInfo.getTakeCarStation().getName());
        }
        if (orderInfo.getReturnCarStation() != null) {
            mReturnCarStationNameTv.setText(orderInfo.getReturnCarStation().getName());
        }
        // Mileage is shown only when both the car type and the car info exist, for example 120
        // becomes "120公里".
        if (orderInfo.getOpeCarType() != null) {
            if (orderInfo.getOpeCarInfoVo() != null) {
                mCarEnergyTv.setText(orderInfo.getOpeCarInfoVo().getMileage()+"公里");
            }
            // A type named X with 5 seats gives "X·5座".
            mCarBrandTv.setText(orderInfo.getOpeCarType().getCarTypeName() + "·" + orderInfo.getOpeCarType().getCarSeatNum() + "座");
            mCarStyleTv.setText(orderInfo.getOpeCarType().getCarEngineTypeDesc());
            mCarTypeTv.setText(orderInfo.getOpeCarType().getCarUseType());
        }
        // The plate depends only on the car info, not on the car type.
        if (orderInfo.getOpeCarInfoVo() != null) {
            mCarPlateTv.setText(orderInfo.getOpeCarInfoVo().getPlate());
        }
    }

    /**
     * 直接拨打电话
     *
     * @param phoneNum 电话号码
     */
    @SuppressLint("MissingPermission")
    public void callPhone(String phoneNum) {
        // ACTION_CALL dials at once without a confirmation screen, which needs the CALL_PHONE
        // permission; the lint warning for this is suppressed above.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // For example, a number of 12345 becomes the URI "tel:12345".
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        activity.startActivity(intent);
    }
}
