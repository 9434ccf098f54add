/*
 * Lets the user extend a short-rent booking by choosing a new end time and return station, then
 * hands the result to SelectCarTypeActivity. createView reads renewal limits from AppConfig, then
 * loadArguments fills times, station and order ids from the fragment arguments and keeps the
 * original end time as the lowest end allowed. The minus and plus buttons and the picker dialog
 * each change endTime and then call updateDisplay to refresh the day count and date labels. The
 * other buttons forward to the hosting ShortRentUsingCarActivity.
 */
package com.pridadex.dorvafen.ui.booking;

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
import com.pridadex.dorvafen.dialog.RenewalOptionsPickerViewDialog;
import com.pridadex.dorvafen.ui.presenter.ShortRentUsingCarNewPresenter;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.short_rent.SelectCarTypeActivity;
import com.pridadex.dorvafen.utils.DateUtils2;

import java.util.Date;

public class RenewalFragment extends BaseFragment {
    private ShortRentUsingCarActivity activity;
    TextView startDayView;
    TextView endDayView;
    TextView startWeekTimeView;
    TextView endWeekTimeView;
    TextView dayCountView;
    TextView backStationView;
    /**
     * Booking times in epoch milliseconds; endTime is the only one the user edits.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Lower bound for endTime, set from the end time passed in the arguments, so the booking can't
     * be shortened below its existing end.
     */
    private long minEndTime = 0;
    //还车站点ID
    private long backStationId = -1;
    //取车站点ID
    private long takeStationId = -1;
    //还车站点名称
    private String backStationName = "";
    private int dayCount = 1;
    private int configCount = 0;
    private long configTimeSpan = 0;
    /**
     * Default cap and step in hours; createView replaces both from AppConfig.
     */
    private long maxHours = 720;
    private long stepHours = 24;
    private long carTypeId;
    private long shortOrderId;

    public static RenewalFragment newInstance(@Nullable Bundle args) {
        RenewalFragment fragment = new RenewalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_return_car_station:
                activity.showUsingCheckMarkerFragment();
                activity.showUsingMainSearchFragment();
                break;
            case R.id.custom_service:
                if (isFragmentAlive()) {
                    activity.refreshIfVisible();
                }
                break;
            case R.id.to_location:
                if (isFragmentAlive()) {
                    activity.startCloseCar();
                }
                break;
            case R.id.refresh_iv:
                if (isFragmentAlive()) {
                    activity.reloadTripInfo();
                }
                break;
            case R.id.subtract_day:
                // Steps back by stepHours only if endTime stays at or above minEndTime; e.g. with
                // 24 h steps (86,400,000 ms) and endTime 10 h past minEndTime, nothing changes.
                // Because the hour fields are long, the products are computed in long.
                if ((endTime - minEndTime) >= (stepHours * 1000 * 60 * 60)) {
                    endTime = endTime - (stepHours * 1000 * 60 * 60);
                }
                updateDisplay();
                break;
            case R.id.add_day:
                // Three cases against the cap measured from startTime: at or past it, endTime is
                // clamped and a limit toast shown; within the last 24 h of it, endTime is set to
                // the cap; otherwise one step is added. E.g. with maxHours 720 and a current span
                // of 710 h, 710 > 696 so the span becomes exactly 720 h.
                if ((endTime - startTime) >= (maxHours * 1000 * 60 * 60)) {
                    endTime = startTime + (maxHours * 1000 * 60 * 60);
                    showToast("已经达到上限啦");
                }
                else if ((endTime - startTime) > ((maxHours - 24) * 1000 * 60 * 60)) {
                    endTime = startTime + (maxHours * 1000 * 60 * 60);
                }
                else {
                    endTime = endTime + (stepHours * 1000 * 60 * 60);
                }
                updateDisplay();
                break;
            case R.id.end_time:
                showEndTimePicker();
                break;
            // Station ids are narrowed to int for SelectCarTypeActivity.start, while the times and
            // ids for car type and order stay long.
            case R.id.book_car_now:
                /*
                 * 设置续租信息
                 * */
                SelectCarTypeActivity.start(activity, (int) takeStationId,
                        (int) backStationId, backStationName, startTime, endTime, carTypeId, shortOrderId);
                break;
            case R.id.iv_cancel_renewal:
                // Clears the presenter's static return station before switching back to the
                // using-car screen and posting message 61464 to the activity handler.
                ShortRentUsingCarNewPresenter.returnStation = null;
                activity.showUsingCarFragment();
                activity.getHandler().sendEmptyMessage(61464);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }

    /**
     * Recomputes dayCount from startTime and endTime and rewrites both date labels as month-day
     * plus weekday and hour:minute; it writes to the cached views, so it must run after initViews.
     */
    private void updateDisplay() {
        long timeSpan = System.currentTimeMillis();

        dayCount = DateUtils2.getDayCount(startTime, endTime);
        String dayCountText = "" + dayCount;
        dayCountView.setText(dayCountText);

        String startDay = DateUtils2.formatTime(startTime, "MM-dd");
        String startWeekTime = DateUtils2.getWeekDay(new Date(startTime)) + " " + DateUtils2.formatTime(startTime, "HH:mm");

        startDayView.setText(startDay);
        startWeekTimeView.setText(startWeekTime);

        String endDay = DateUtils2.formatTime(endTime, "MM-dd");
        String endWeekTime = DateUtils2.getWeekDay(new Date(endTime)) + " " + DateUtils2.formatTime(endTime, "HH:mm");

        endDayView.setText(endDay);
        endWeekTimeView.setText(endWeekTime);
    }

    private void showEndTimePicker() {
        updateDisplay();
        // Upper bound is startTime plus the configured maximum hours; the 1000L factor forces long
        // arithmetic whatever type the config returns. The picker opens at the current endTime
        // with minEndTime as its lower bound.
        long maxTimepick = startTime + (AppConfig.getInstance().getMaxRenewalHours() * 1000L * 60L * 60L);

        RenewalOptionsPickerViewDialog dialog = new RenewalOptionsPickerViewDialog(getActivity(), minEndTime,
                maxTimepick, endTime);
        dialog.setOnOptionsSelectedListener(new RenewalOptionsPickerViewDialog.OnOptionsSelectedListener() {
            @Override
            public void onOptionsSelected(long time) {
                // endTime takes the picked value directly, without the step or cap checks used by
                // the plus and minus buttons.
                endTime = time;
                updateDisplay();
            }
        });
        dialog.show();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        activity = (ShortRentUsingCarActivity) getActivity();
        View root = inflater.inflate(R.layout.layout_fragment_short_rent_renewal, null);
        initViews(root);

        configCount = AppConfig.getInstance().getConfigCount();
        configTimeSpan = AppConfig.getInstance().getConfigTimeSpan();
        // Config values overwrite the field defaults before loadArguments runs, so the buttons use
        // configured limits.
        maxHours = AppConfig.getInstance().getMaxRenewalHours();
        stepHours = AppConfig.getInstance().getRenewalStepHours();
        Bundle args = getArguments();
        // Arguments must be present: loadArguments reads them without a null check and writes to
        // views that initViews has just looked up.
        loadArguments(args);
        return root;
    }

    private void initViews(View root) {
        backStationView = root.findViewById(R.id.back_station_name);
        dayCountView = root.findViewById(R.id.count_day);
        startDayView = root.findViewById(R.id.start_day);
        startWeekTimeView = root.findViewById(R.id.start_week_time);
        endDayView = root.findViewById(R.id.end_day);
        endWeekTimeView = root.findViewById(R.id.end_week_time);
        root.findViewById(R.id.book_car_now).setOnClickListener(this);
        root.findViewById(R.id.subtract_day).setOnClickListener(this);
        root.findViewById(R.id.add_day).setOnClickListener(this);
        root.findViewById(R.id.end_time).setOnClickListener(this);

        root.findViewById(R.id.refresh_iv).setOnClickListener(this);
        root.findViewById(R.id.to_location).setOnClickListener(this);
        root.findViewById(R.id.custom_service).setOnClickListener(this);

        root.findViewById(R.id.set_return_car_station).setOnClickListener(this);
        root.findViewById(R.id.iv_cancel_renewal).setOnClickListener(this);
    }

    /**
     * Null or empty names leave the label unchanged, and any exception while setting the text is
     * swallowed, such as when the view has not been created yet.
     */
    public void setBackStationName(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                backStationView.setText(name);
            }
        } catch (Exception e) {
        }
    }

    public void loadArguments(Bundle args) {
        // Missing long keys read as 0 and a missing name as null, which the label then shows as
        // empty.
        startTime = args.getLong("startTime");
        endTime = args.getLong("endTime");
        // Saved before any edits so the original end is the floor for both the minus button and
        // the picker.
        minEndTime = endTime;
        backStationId = args.getLong("backStationId");
        takeStationId = args.getLong("takeStationId");
        carTypeId = args.getLong("carTypeId");
        shortOrderId =  args.getLong("shortOrderId");
        backStationName = args.getString("backStationName");
        backStationView.setText(backStationName);
        updateDisplay();
    }
}
