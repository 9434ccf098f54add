/*
 * Drives the booking panel on MainActivity, where the user sets pickup and return stations, start
 * and end times and a day count, then books. Times are epoch milliseconds, and "now" is shifted by
 * an offset from AppConfig. refreshDisplay pushes startTime forward to the minimum advance time
 * and keeps the rental at least minHours long, then redraws the labels. The day buttons and the
 * time picker change endTime or both times, and always finish with refreshDisplay. Booking checks
 * the login, the stations held statically on MainMapPresenter, and both times before opening car
 * type selection.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.content.Intent;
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
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.OptionsPickerViewDialog;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.presenter.MainMapPresenter;
import com.pridadex.dorvafen.ui.usecar.short_rent.SelectCarTypeActivity;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.baseui.BaseFragment;

import java.util.Date;

public class AppointmentCarFragment extends BaseFragment {
  @Bind(R.id.get_station_name)
  TextView mGetStationName;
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
  /**
   * Host cast in createView; it is usable until onDestroyView nulls it.
   */
  private MainActivity mainActivity;
  private long startTime = 0;
  private long endTime = 0;
  /**
   * Day count between startTime and endTime as given by DateUtils2.getDayCount, recomputed on each
   * refreshDisplay.
   */
  private int dayCount = 1;
  private int advanceHours = 0; //预约用车最小提前时间 H
  /**
   * Added to System.currentTimeMillis() wherever the code needs "now", so every time check uses
   * the offset-adjusted clock.
   */
  private long offsetMillis = 0;
  /**
   * Longest rental in hours, which add_day never lets the span exceed. The default 720 is replaced
   * from AppConfig in createView.
   */
  private long maxHours=720;
  /**
   * Shortest rental in hours. refreshDisplay stretches endTime to at least this far past a moved
   * startTime, and subtract_day snaps to it.
   */
  private long minHours=24;
  public static AppointmentCarFragment newInstance(@Nullable Bundle savedInstanceState) {
    AppointmentCarFragment fragment = new AppointmentCarFragment();
    fragment.setArguments(savedInstanceState);
    return fragment;
  }

  @Override protected View createView(LayoutInflater inflater, ViewGroup container) {
    mainActivity = (MainActivity) getActivity();
    View view = inflater.inflate(R.layout.layout_fragment_appointment_car, null);
    ButterKnife.bind(this, view);
    // These values are read before the first refreshDisplay, which uses the advance hours, the
    // offset and the minimum hours.
    advanceHours = AppConfig.getInstance().getAdvanceHours();
    offsetMillis = AppConfig.getInstance().getTimeOffset();
    maxHours= AppConfig.getInstance().getMaxHours();
    minHours= AppConfig.getInstance().getMinHours();
    // On the first call startTime is 0, so it moves to the earliest allowed time and endTime is
    // set minHours after it.
    refreshDisplay();
    return view;
  }
  public String extraInfo;
  /**
   * Empty or null names leave the current text. extraInfo is stored unless an earlier setText
   * throws, and any exception is swallowed.
   */
  public void setStationNames(String getStation,String backStation,String extraInfo) {
    try {
      if(!TextUtils.isEmpty(getStation)){
        mGetStationName.setText(getStation);
      }
      if(!TextUtils.isEmpty(backStation)){
        mBackStationName.setText(backStation);
      }
      this.extraInfo=extraInfo;
    }catch (Exception e){

    }
  }
  @Override public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
    mainActivity = null;
  }

  @OnClick({ R.id.book_car_now, R.id.subtract_day, R.id.add_day, R.id.start_time,R.id.end_time,
      R.id.to_location, R.id.refresh_iv, R.id.custom_service,
      R.id.set_return_car_station, R.id.set_get_car_station })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.set_get_car_station:
        mainActivity.onPresenterSync();
        break;
      case R.id.set_return_car_station:
        mainActivity.onPresenterRefresh();
        break;
      case R.id.to_location:
        if (isActivityAlive()) {
          mainActivity.reloadNearbyCars();
        }
        break;
      case R.id.start_time:
        showTimePicker(0);
        break;
      case R.id.end_time:
        showTimePicker(1);
        break;
      case R.id.book_car_now:
        if(!UserManager.getInstance().isLogin()) {
          startActivity(new Intent(mainActivity, LoginActivity.class));
          return;
        }
        if(MainMapPresenter.pickupStation==null){
          showToast("您尚未设置取车网点");
          return;
        }
        if(MainMapPresenter.returnStation==null){
          showToast("您尚未设置还车网点");
          return;
        }
        // The start must be at least the configured advance hours after offset-adjusted now. For
        // example, with 2 h advance, a start 1.5 h ahead opens the dialog, and its OK button
        // reruns refreshDisplay to push the start forward.
        if(startTime<System.currentTimeMillis()+offsetMillis+ AppConfig.getInstance().getAdvanceHours()*60L*60L*1000L){
          new CommonDialog(getContext()).builder()
              .setMsg("距您选择的取车时间不足" + advanceHours + "小时，请重新选择时间")
              .setTitle("提示")
              .setPositiveButton("确定", new View.OnClickListener() {
                @Override public void onClick(View v) {
                  refreshDisplay();
                }
              }, true)
              .show();
        }else if(endTime<System.currentTimeMillis()+offsetMillis){
          showToast("您尚未设置还车时间");
        }else{
          // Station ids are cast to int for the car type screen.
          SelectCarTypeActivity.start(mainActivity, (int) MainMapPresenter.pickupStation.getStationId(), (int) MainMapPresenter.returnStation.getStationId(), startTime, endTime);
        }
        break;
      case R.id.subtract_day:
        // If the span is at most twice minHours, the end snaps to start plus minHours; otherwise
        // one day is removed. With minHours 24, a 48 h span becomes 24 h and a 72 h span becomes
        // 48 h.
        if (endTime - startTime <= (minHours*2) * 1000l * 60 * 60) {
          endTime = (startTime + minHours*1000l * 60 * 60);
        } else {
          endTime = endTime - 1000l * 60 * 60 * 24;
        }
        refreshDisplay();
        break;
      case R.id.add_day:
        // At or past maxHours the span is pinned to maxHours with a notice. Within a day of it,
        // the span jumps to exactly maxHours; otherwise one day is added. With 720, 710 h becomes
        // 720 and 600 h becomes 624.
        if (endTime - startTime >= maxHours*1000l * 60 * 60) {
          endTime = startTime + maxHours*1000l * 60 * 60;
          showToast("已经达到上限啦");
        } else if(endTime - startTime> (maxHours-24)*1000l * 60 * 60){
          endTime = startTime + maxHours*1000l * 60 * 60;
        }else{
          endTime = endTime + 1000l * 60 * 60 * 24;
        }
        refreshDisplay();
        break;
      case R.id.refresh_iv:
        if (isActivityAlive()) {
          mainActivity.requestRefreshWithThrottle();
        }
        break;
      case R.id.custom_service:
        if (isActivityAlive()) {
          mainActivity.openHelp();
        }
        break;
    }
  }

  private void showTimePicker(int type) {
    // The times are normalised first, so the picker opens on values that meet the advance and
    // minimum-length rules. Type 0 comes from start_time and 1 from end_time.
    refreshDisplay();
    OptionsPickerViewDialog optionsPickerViewDialog =
        new OptionsPickerViewDialog(getActivity(), startTime, endTime,type);
    optionsPickerViewDialog.setOnOptionsSelectedListener(new OptionsPickerViewDialog.OnOptionsSelectedListener() {
      @Override public void onOptionsSelected(long start, long end) {
        // Both times are replaced from the picker, and the refreshDisplay that follows may still
        // move them forward.
        startTime = start;
        endTime = end;
        refreshDisplay();
      }
    });
    optionsPickerViewDialog.show();
  }

  private void refreshDisplay() {
    long currentTimeMillis = System.currentTimeMillis() + offsetMillis;
    //收车时间往后 ，还车往后
    if(startTime-(advanceHours*60*60*1000)<currentTimeMillis){
      startTime= DateUtils2.roundTime(currentTimeMillis+(advanceHours*60*60*1000));
      if (endTime-startTime<minHours*60l*60l*1000l){
        endTime=startTime+minHours*60l*60l*1000l;
      }
    }
    dayCount = DateUtils2.getDayCount(startTime, endTime);
    mCountDayTv.setText(""+dayCount);
    // Each time is shown as MM-dd on one label and as weekday plus HH:mm on the other.
    mStartDayTv.setText(DateUtils2.formatTime(startTime,"MM-dd"));
    mStartWeekTimeTv.setText(""+DateUtils2.getWeekDay(new Date(startTime))+" "+DateUtils2.formatTime(startTime,"HH:mm"));
    mEndDayTv.setText(DateUtils2.formatTime(endTime,"MM-dd"));
    mEndWeekTimeTv.setText(""+DateUtils2.getWeekDay(new Date(endTime))+" "+DateUtils2.formatTime(endTime,"HH:mm"));
  }
}
