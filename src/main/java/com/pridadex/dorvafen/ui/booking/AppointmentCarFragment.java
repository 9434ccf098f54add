/*
 * Books a car in advance. The user picks pickup and return times, lengthens or shortens the rental
 * by whole days, and then goes on to choose a car type. onCreateView reads the time limits from
 * AppConfig: the lead offset, the advance hours, and the maximum and minimum rental hours.
 * refreshTimeViews uses those limits to move startTime forward and lengthen endTime before it
 * redraws the date labels. Pickup and return stations come from static fields on MainMapPresenter,
 * and the remaining buttons hand off to MainActivity. onCreateView must run before any click,
 * because it sets mainActivity and the limits.
 */
package com.pridadex.dorvafen.ui.booking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.OptionsPickerViewDialog;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.presenter.MainMapPresenter;
import com.pridadex.dorvafen.ui.usecar.short_rent.SelectCarTypeActivity;
import com.pridadex.dorvafen.utils.DateUtils2;

import java.util.Date;

public class AppointmentCarFragment extends BaseFragment {
    private MainActivity mainActivity;

    TextView getStationNameView;
    TextView backStationNameView;
    TextView countDayView;
    TextView startDayView;
    TextView startWeekView;
    TextView endDayView;
    TextView endWeekView;

    /**
     * Epoch milliseconds. Both start at zero, so the first refreshTimeViews call moves startTime
     * to the earliest allowed moment and sets endTime to startTime plus minRentHours.
     */
    private long startTime = 0L;
    private long endTime = 0L;
    private int dayCount = 1;
    // 提前预约小时数
    private int advanceHours = 0;
    /**
     * Offset added to the current time to get the earliest base start. The defaults below are
     * replaced in onCreateView.
     */
    private long minLeadMillis = 0L;
    private long maxHours = 720L;
    private long minRentHours = 24L;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.book_car_now) {
            if (!UserManager.getInstance().isLogin()) {
                startActivity(new Intent(mainActivity, LoginActivity.class));
                return;
            }
            if (MainMapPresenter.pickupStation == null) {
                showToast("您尚未设置取车网点");
                return;
            }
            if (MainMapPresenter.returnStation == null) {
                showToast("您尚未设置还车网点");
                return;
            }
            // Pickup must be no earlier than now plus minLeadMillis plus the advance hours. This
            // check reads AppConfig directly, while the message shows the cached advanceHours.
            // Confirming the dialog calls refreshTimeViews, which moves startTime up to the bound.
            if (startTime < System.currentTimeMillis() + minLeadMillis + AppConfig.getInstance().getAdvanceHours() * 60L * 60L * 1000L) {
                new CommonDialog(getContext()).builder()
                        .setMsg("距您选择的取车时间不足" + advanceHours + "小时，请重新选择时间").setTitle("提示")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refreshTimeViews();
                            }
                        }, true).showDialog();
            } else if (endTime < System.currentTimeMillis() + minLeadMillis) {
                showToast("您尚未设置还车时间");
            } else {
                // Station ids are narrowed to int for SelectCarTypeActivity.
                SelectCarTypeActivity.start(mainActivity, (int) MainMapPresenter.pickupStation.getStationId(), (int) MainMapPresenter.returnStation.getStationId(), startTime, endTime);
            }
        } else if (id == R.id.add_day) {
            // With maxHours 720, a 700-hour rental is within a day of the cap, so it snaps to
            // exactly 720 without a toast. A rental already at 720 stays there and shows the
            // toast. A 48-hour rental becomes 72.
            if (endTime - startTime >= maxHours * 1000L * 60 * 60) {
                endTime = startTime + maxHours * 1000L * 60 * 60;
                showToast("已经达到上限啦");
            } else if (endTime - startTime > (maxHours - 24) * 1000L * 60 * 60) {
                endTime = startTime + maxHours * 1000L * 60 * 60;
            } else {
                endTime = endTime + 86400 * 1000L;
            }
            refreshTimeViews();
        } else if (id == R.id.subtract_day) {
            // Adding or removing days changes only endTime. With minRentHours 24: 48 hours becomes
            // 24, 30 hours becomes 24, and 72 hours becomes 48.
            if (endTime - startTime <= minRentHours * 2 * 1000L * 60 * 60)
                endTime = startTime + minRentHours * 1000L * 60 * 60;
            else endTime = endTime - 86400 * 1000L;
            refreshTimeViews();
        } else if (id == R.id.start_time) {
            showTimePicker(0);
        } else if (id == R.id.end_time) {
            showTimePicker(1);
        } else if (id == R.id.refresh_iv) {
            if (canOperate()) {
                mainActivity.requestRefreshWithThrottle();
            }
        } else if (id == R.id.to_location) {
            if (canOperate()) {
                mainActivity.reloadNearbyCars();
            }
        } else if (id == R.id.custom_service) {
            if (canOperate()) {
                mainActivity.openHelp();
            }
        } else if (id == R.id.set_return_car_station) {
            mainActivity.onPresenterRefresh();
        } else if (id == R.id.set_get_car_station) {
            mainActivity.onPresenterSync();
        }
    }

    /**
     * startTime moves only when startTime minus the advance hours falls before now plus the lead.
     * It then becomes the rounded value of now plus lead plus advance. endTime is checked against
     * the minimum length only in that case. All labels are redrawn on every call.
     */
    private void refreshTimeViews() {
        long minStart = System.currentTimeMillis() + minLeadMillis;
        if (startTime - advanceHours * 60 * 60 * 1000 < minStart) {
            startTime = DateUtils2.roundTime(minStart + advanceHours * 60 * 60 * 1000);
            if (endTime - startTime < minRentHours * 60L * 60L * 1000L)
                endTime = startTime + minRentHours * 60L * 60L * 1000L;

        }
        // dayCount comes from DateUtils2 and is shown as text. It is not used anywhere else in
        // this class.
        dayCount = DateUtils2.getDayCount(startTime, endTime);
        countDayView.setText("" + dayCount);
        startDayView.setText(DateUtils2.formatTime(startTime, "MM-dd"));
        // The week label joins the weekday name with the HH:mm time. The day label shows MM-dd.
        startWeekView.setText(DateUtils2.getWeekDay(new Date(startTime)) + " " + DateUtils2.formatTime(startTime, "HH:mm"));
        endDayView.setText(DateUtils2.formatTime(endTime, "MM-dd"));
        endWeekView.setText(DateUtils2.getWeekDay(new Date(endTime)) + " " + DateUtils2.formatTime(endTime, "HH:mm"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;
    }

    /**
     * The bundle, which may be null, goes straight to setArguments.
     */
    public static AppointmentCarFragment newInstance(@Nullable Bundle bundle) {
        AppointmentCarFragment instance = new AppointmentCarFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The cast requires the host activity to be a MainActivity.
        mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_appointment_car, null);
        // The limits must be loaded before refreshTimeViews runs at the end of this method,
        // because its time bounds use them.
        advanceHours = AppConfig.getInstance().getAdvanceHours();
        minLeadMillis = AppConfig.getInstance().getTimeOffset();
        maxHours = AppConfig.getInstance().getMaxRentHours();
        minRentHours = AppConfig.getInstance().getMinRentHours();
        getStationNameView = (TextView) view.findViewById(R.id.get_station_name);
        backStationNameView = (TextView) view.findViewById(R.id.back_station_name);
        countDayView = (TextView) view.findViewById(R.id.count_day);
        startDayView = (TextView) view.findViewById(R.id.start_day);
        startWeekView = (TextView) view.findViewById(R.id.start_week_time);
        endDayView = (TextView) view.findViewById(R.id.end_day);
        endWeekView = (TextView) view.findViewById(R.id.end_week_time);
        view.findViewById(R.id.book_car_now).setOnClickListener(this);
        view.findViewById(R.id.subtract_day).setOnClickListener(this);
        view.findViewById(R.id.add_day).setOnClickListener(this);
        view.findViewById(R.id.start_time).setOnClickListener(this);
        view.findViewById(R.id.end_time).setOnClickListener(this);
        view.findViewById(R.id.refresh_iv).setOnClickListener(this);
        view.findViewById(R.id.to_location).setOnClickListener(this);
        view.findViewById(R.id.custom_service).setOnClickListener(this);
        view.findViewById(R.id.set_return_car_station).setOnClickListener(this);
        view.findViewById(R.id.set_get_car_station).setOnClickListener(this);
        refreshTimeViews();
        return view;
    }

    /**
     * 网点名字
     */
    public void updateStationNames(String getStationName, String backStationName, String distanceTitle) {
        // A null or empty name leaves the current text unchanged. distanceTitle is not read. Any
        // exception, for example one from views not yet bound, is caught and ignored.
        try {
            if (!TextUtils.isEmpty(getStationName)) {
                getStationNameView.setText(getStationName);
            }
            if (!TextUtils.isEmpty(backStationName)) {
                backStationNameView.setText(backStationName);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 时间选择器
     */
    private void showTimePicker(int type) {
        // Refreshing first means the picker opens with times that already meet the bounds. Callers
        // pass 0 for the start picker and 1 for the end picker.
        refreshTimeViews();
        OptionsPickerViewDialog view = new OptionsPickerViewDialog(getActivity(), startTime, endTime, type);
        view.setOnOptionsSelectedListener(new OptionsPickerViewDialog.OnOptionsSelectedListener() {
            @Override
            public void onOptionsSelected(long start, long end) {
                // The picker returns both times. The refresh then re-applies the start bound and
                // the minimum rental length.
                startTime = start;
                endTime = end;
                refreshTimeViews();
            }
        });
        view.show();
    }

}
