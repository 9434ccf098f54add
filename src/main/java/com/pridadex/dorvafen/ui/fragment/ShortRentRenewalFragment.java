/*
 * Lets the user extend the end time of a running short rental and then start a booking for the new
 * period. Times, station and order data arrive in the argument Bundle and are read by
 * loadArguments while the view is created, after the views are bound and the rent limits are
 * loaded from AppConfig. endTime starts equal to originalEndTime and is moved by the add and
 * subtract buttons or the picker dialog, with refreshUi redrawing the day count and dates after
 * every change. Other buttons delegate to the hosting ShortRentUsingCarActivity, held from
 * createView until onDestroyView.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.dialog.RenewalOptionsPickerViewDialog;
import com.pridadex.dorvafen.ui.presenter.ShortRentUsingCarNewPresenter;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.short_rent.SelectCarTypeActivity;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

import java.util.Date;

/**
 * 短租-续租界面
 */

public class ShortRentRenewalFragment extends BaseFragment{
    @Bind(R.id.back_station_name)
    TextView mBackStationName;
    @Bind(R.id.count_day)
    TextView mCountDayTv;
    @Bind(R.id.start_day)
    TextView mStartDayTv;
    @Bind(R.id.start_week_time)
    TextView mStartWeekTimeTv;
    @Bind(R.id.end_day)
    TextView mEndDayTv;
    @Bind(R.id.end_week_time)
    TextView mEndWeekTimeTv;

    private ShortRentUsingCarActivity usingCarActivity;

    private long shortOrderId;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * The end time from the arguments; subtract_day never goes below it, and it is handed to the
     * picker dialog.
     */
    private long originalEndTime = 0;


    /**
     * The -1 defaults are replaced in loadArguments, where Bundle.getLong gives 0 for a missing
     * key.
     */
    private long backStationId = -1;
    private long takeStationId = -1;
    private String backStationName = "";
    private int dayCount = 1;
    private int minRentHours = 0;//最小短租时长
    private long timeStepHours = 0;//最小时间步长
    /**
     * 30*24 = 720 hours only until createView overwrites it from AppConfig.
     */
    private long maxRentHours = 30*24;// 最大租用时间
    private long addStepHours = 24;//加减天租用步长
    private long carTypeId;


    /**
     * loadArguments reads this bundle during createView, so it should carry startTime, endTime,
     * the station ids and name, carTypeId and shortOrderId.
     */
    public static ShortRentRenewalFragment newInstance(@Nullable Bundle bundle) {
        ShortRentRenewalFragment fragment = new ShortRentRenewalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        usingCarActivity = (ShortRentUsingCarActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_short_rent_renewal, null);
        // Binding must come before loadArguments, which writes to mBackStationName and calls
        // refreshUi on the bound views.
        ButterKnife.bind(this, view);
        // Limits are read before loadArguments so the day buttons use configured values rather
        // than the field defaults.
        minRentHours = AppConfig.getInstance().getMinRentHours();
        timeStepHours = AppConfig.getInstance().getTimeStepHours();
        maxRentHours = AppConfig.getInstance().getMaxRentHours();
        addStepHours = AppConfig.getInstance().getAddStepHours();
        loadArguments(getArguments());
        return view;
    }

    /**
     * 设置还车点名字
     */
    public void setBackStationName(String stationName){
        // Empty or null names leave the text unchanged, and any exception is swallowed, such as
        // the NullPointerException when mBackStationName has been nulled by unbind.
        try {
             if(!TextUtils.isEmpty(stationName)){
                 mBackStationName.setText(stationName);
             }
        }catch (Exception e){}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        usingCarActivity = null;
    }

    @OnClick({R.id.custom_service, R.id.book_car_now, R.id.end_time, R.id.subtract_day, R.id.add_day, R.id.to_location, R.id.refresh_iv, R.id.set_return_car_station, R.id.iv_cancel_renewal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.to_location:
                // Guarded by isActivityAlive; when it is false the click does nothing.
                if (isActivityAlive()){
                    usingCarActivity.startCloseCar();
                }
                break;
            case R.id.custom_service:
                if (isActivityAlive()){
                    usingCarActivity.refreshIfVisible();
                }
                break;
            case R.id.refresh_iv:
                if(isActivityAlive()){
                    usingCarActivity.reloadTripInfo();
                }
                break;
            case R.id.book_car_now:
                // Opens car type selection with the renewal period, casting the long station ids
                // to int for this call.
                SelectCarTypeActivity.start(usingCarActivity,(int)takeStationId,(int)backStationId,backStationName,startTime,endTime,carTypeId,shortOrderId);
                break;
            case R.id.end_time:
                showRenewalOptions();
                break;
            case R.id.subtract_day:
                // Steps back by addStepHours only while a full step remains above originalEndTime:
                // with 24 h steps (86,400,000 ms) and endTime 36 h past the original, one tap
                // leaves 12 h and a second tap changes nothing.
                if (endTime - originalEndTime >= addStepHours * 1000 * 60 * 60) {
                    endTime = endTime - addStepHours * 1000 * 60 * 60;
                }
                refreshUi();
                break;
            case R.id.add_day:
                // Keeps the span within maxRentHours in three cases. At or over the limit, it is
                // clamped and a limit toast is shown. Within 24 h of the limit, it jumps straight
                // to it. Otherwise one step is added. With a 720 h maximum and 24 h steps, a 700 h
                // span becomes 720 h and a 690 h span becomes 714 h.
                if (endTime - startTime >= maxRentHours*1000*60*60) {
                    endTime = startTime + maxRentHours * 1000 * 60 * 60;
                    showToast("已经达到上限啦");
                } else if(endTime - startTime > (maxRentHours-24)*1000*60*60){
                    endTime = startTime + maxRentHours * 1000 * 60 * 60;
                } else {
                    endTime += addStepHours * 1000 * 60 * 60;
                }
                refreshUi();
                break;
            case R.id.set_return_car_station:
                usingCarActivity.showUsingCheckMarkerFragment();
                usingCarActivity.showUsingMainSearchFragment();
                break;

            case R.id.iv_cancel_renewal://关闭续租弹窗
                // Clears the return station held statically by ShortRentUsingCarNewPresenter,
                // returns to the using-car fragment, then sends message 61464 to the activity's
                // handler.
                ShortRentUsingCarNewPresenter.returnStation = null;
                usingCarActivity.showUsingCarFragment();
                usingCarActivity.getHandler().sendEmptyMessage(61464);
                break;
        }
    }

    private void showRenewalOptions() {
        refreshUi();
        // Reads the maximum from AppConfig again and uses long literals, so the latest end is
        // startTime plus that many hours in milliseconds.
        long maxRentTime = startTime + AppConfig.getInstance().getMaxRentHours() * 1000L * 60L * 60L;
        // The dialog receives originalEndTime, that latest end and the current endTime.
        RenewalOptionsPickerViewDialog optionsPickerViewDialog = new RenewalOptionsPickerViewDialog(getActivity(),originalEndTime,maxRentTime,endTime);
        optionsPickerViewDialog.setOnOptionsSelectedListener(new RenewalOptionsPickerViewDialog.OnOptionsSelectedListener() {
            @Override
            public void onOptionsSelected(long time) {
                // The picked time replaces endTime as is; the button limits are not applied on
                // this path.
                endTime = time;
                refreshUi();
            }
        });
        optionsPickerViewDialog.show();
    }

    private void refreshUi() {
        long currentTime = System.currentTimeMillis();
        long lastTime = timeStepHours;
        // The count is derived from the two times, so it also reflects an endTime set by the
        // picker.
        dayCount = DateUtils2.getDayCount(startTime,endTime);
        // Concatenation makes a String; passing the int alone would make setText treat it as a
        // string resource id.
        mCountDayTv.setText(""+dayCount);
        mStartDayTv.setText(DateUtils2.formatTime(startTime,"MM-dd"));
        mStartWeekTimeTv.setText(DateUtils2.getWeekDay(new Date(startTime))+" " +DateUtils2.formatTime(startTime,"HH:mm"));
        mEndDayTv.setText(DateUtils2.formatTime(endTime,"MM-dd"));
        mEndWeekTimeTv.setText(DateUtils2.getWeekDay(new Date(endTime))+" " +DateUtils2.formatTime(endTime,"HH:mm"));
    }


    public void loadArguments(Bundle bundle) {
        startTime = bundle.getLong("startTime");
        // Both start at the passed end time, so subtract_day changes nothing until add_day or the
        // picker has moved endTime forward.
        endTime = originalEndTime = bundle.getLong("endTime");
        backStationId = bundle.getLong("backStationId");
        takeStationId = bundle.getLong("takeStationId");
        carTypeId = bundle.getLong("carTypeId");
        shortOrderId = bundle.getLong("shortOrderId");
        backStationName = bundle.getString("backStationName");
        mBackStationName.setText(backStationName);
        refreshUi();
    }

}
