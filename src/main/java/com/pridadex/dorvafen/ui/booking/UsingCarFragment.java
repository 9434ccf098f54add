/*
 * Shows an order whose car is in use, with a slide-to-unlock control, and sends the user's taps to
 * the hosting MainActivity. createView inflates the layout and calls initViews, which keeps the
 * view references and registers this fragment for clicks. setupListeners ties a completed slide to
 * the activity's onPresenterReset, and resetLock puts the slider back afterwards. bindOrder fills
 * the views and stores the order that the station-detail taps and the call-manager dialog read.
 * The call-manager dialog can place a phone call through callPhone.
 */
package com.pridadex.dorvafen.ui.booking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.view.SlideLockView;

public class UsingCarFragment extends BaseFragment {
    TextView energyView;
    TextView plateView;
    TextView pickupStationView;
    TextView returnStationView;
    TextView pickupTimeView;
    TextView returnTimeView;
    TextView carBrandView;
    TextView carStyleView;
    TextView carTypeView;
    private MainActivity activity;
    /**
     * The slide control, found in initViews. setupListeners and resetLock act on it.
     */
    SlideLockView slideLock;
    ShortRentOrder order;

    /**
     * Must run before setupListeners and bindOrder, because those read the fields assigned here.
     */
    private void initViews(View root) {
         pickupStationView = root.findViewById(R.id.get_car_station_name);
         returnStationView = root.findViewById(R.id.return_car_station_name);
         pickupTimeView = root.findViewById(R.id.get_car_time);
         returnTimeView = root.findViewById(R.id.return_car_time);
         carBrandView = root.findViewById(R.id.car_brand);
        carStyleView = root.findViewById(R.id.car_style);
        carTypeView = root.findViewById(R.id.car_type);
        slideLock =   root.findViewById(R.id.slide);
        energyView =   root.findViewById(R.id.car_energy);
        plateView =   root.findViewById(R.id.car_plate);
        root.findViewById(R.id.refresh_iv).setOnClickListener(this);
        root.findViewById(R.id.to_location).setOnClickListener(this);
        root.findViewById(R.id.custom_service).setOnClickListener(this);
        root.findViewById(R.id.take_station_detail).setOnClickListener(this);
        root.findViewById(R.id.return_station_detail).setOnClickListener(this);
        root.findViewById(R.id.call_car_manager).setOnClickListener(this);
    }

    @Override
    public void setupListeners() {
        slideLock.setOnLockListener(new SlideLockView.OnLockListener() {
            @Override
            public void onOpenLockSuccess() {
                // The slider is not reset here; it stays in its completed state until resetLock is
                // called.
                activity.onPresenterReset();
            }
        });
    }

    /**
     * The null check lets callers invoke this before the view exists without failing. The slider
     * is reset, and then its loading state is stopped.
     */
    public void resetLock() {
        if (slideLock != null) {
            slideLock.resetSlide();//滑动解锁后手动调用，重置状态
            slideLock.stopLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // The help, locate and refresh actions run only while isFragmentAlive holds. The
        // station-detail actions and the dialog need a stored order.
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
            case R.id.call_car_manager:
                if (order == null) break;
                // The dialog title appends the maintenance phone and its message is the
                // maintenance name. Both are read from the order stored at the time of the tap.
                new CommonDialog(getContext()).builder().setTitle("拨打车务电话 " + order.getMaintenancePhone())
                        .setMsg(order.getMaintenanceName())
                        .setPositiveButton("拨打电话", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // From API 23 (M) on, the call goes ahead only when
                                // PermissionChecker.checkPermission returns true. Below that level
                                // the call is placed directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // When the check fails, it is run a second time and no call is
                                    // placed on this tap, so the user has to press the button
                                    // again.
                                    if (!new PermissionChecker(activity).checkPermission()) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            new PermissionChecker(activity).checkPermission();
                                        }
                                    }
                                    else {
                                        callPhone(order.getMaintenancePhone());
                                    }
                                }
                                else {
                                    callPhone(order.getMaintenancePhone());
                                }
                            }
                        }, true).setNegativeButton("取消", new View.OnClickListener() {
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
        activity = null;
    }

    /**
     * Any arguments are attached before the fragment is returned, so they are available once the
     * framework adds it.
     */
    public static UsingCarFragment newInstance(@Nullable Bundle args) {
        UsingCarFragment fragment = new UsingCarFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        activity = (MainActivity) getActivity();
        // Inflated with a null parent, so the root's layout parameters are not taken from the
        // container.
        View root = inflater.inflate(R.layout.layout_fragment_short_rent_begin_use, null);
        initViews(root);
        return root;
    }

    public void bindOrder(ShortRentOrder order) {
        // Unlike the booked screen, a null order returns before being stored, so the previous
        // order and its text stay.
        if (order == null) return;
        this.order = order;
        if (order.getStartTime() != null)
            pickupTimeView.setText(DateUtils2.formatTime(order.getStartTime(), "yyyy年MM月dd日 HH:mm"));
        if (order.getEndTime() != null)
            returnTimeView.setText(DateUtils2.formatTime(order.getEndTime(), "yyyy年MM月dd日 HH:mm"));
        if (order.getTakeCarStation() != null)
            pickupStationView.setText(order.getTakeCarStation().getName());
        if (order.getReturnCarStation() != null)
            returnStationView.setText(order.getReturnCarStation().getName());
        // Mileage is shown only when the car type is also present. The plate below depends only on
        // the car info.
        if (order.getOpeCarType() != null) {
            if (order.getOpeCarInfoVo() != null) {
                // A mileage of 120 is shown as 120公里.
                energyView.setText(order.getOpeCarInfoVo().getMileage() + "公里");
            }
            carBrandView.setText(order.getOpeCarType().getCarTypeName() + "·" + order.getOpeCarType().getCarSeatNum() + "座");
            carStyleView.setText(order.getOpeCarType().getCarEngineTypeDesc());
            carTypeView.setText(order.getOpeCarType().getCarUseType());
        }
        if (order.getOpeCarInfoVo() != null) {
            plateView.setText(order.getOpeCarInfoVo().getPlate());
        }
    }

    @SuppressLint("MissingPermission")
    public void callPhone(String phoneNumber) {

        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is appended to a tel: scheme as it is, so a null phone gives the text
        // tel:null.
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        activity.startActivity(intent);

    }
}
