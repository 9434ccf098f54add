/*
 * Drives the booking panel for the appointment rental: it shows the pickup and return stations, a
 * pickup time chosen in a picker, and a list of car types inside a sliding ScrollLayout. The host
 * MainActivity pushes stations and car types in through updateStationInfo. That call refills the
 * shared carTypes list, resizes the list area and resets the panel's maximum scroll offset.
 * Tapping a car type is allowed only after a time has been chosen that is still at least leadHours
 * ahead of the offset-adjusted clock. It then opens SelectCarTypeActivity with both station ids
 * and the pickup time.
 */
package com.pridadex.dorvafen.ui.booking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.LongLeaseChargeBean;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.OptionsPickerViewDialog;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.short_rent.SelectCarTypeActivity;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.view.MyListView;
import com.pridadex.dorvafen.view.ScrollLayout;

import java.util.ArrayList;

public class AppointmentCarFragment2 extends BaseFragment {

    private MainActivity mainActivity;

    ScrollLayout scrollLayout;
    View touchView;
    View shitView;
    View refreshView;
    View locationView;
    View customServiceView;

    TextView getStationNameText;
    TextView backStationNameText;
    TextView timeText;
    View carLayout;
    MyListView carListView;
    ImageView slideDownView;
    TextView shitTimeText;

    CarTypeAdapter carTypeAdapter;

    /**
     * Station taps go back to MainActivity, and the refresh, locate and help buttons go through
     * isClickAllowed first; this uses mainActivity without a null check, so it relies on clicks
     * arriving only while the view exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_layout:// 开始时间
            case R.id.time:// 开始时间
                // 选择时间
                showTimePicker();
                break;
            case R.id.slide_down:
                // Toggles on the last fling state rather than the live position, so a tap during
                // an animation acts on the state the panel was last settled in.
                if (scrollLayout.getLastFlingStatus() == ScrollLayout.ScrollState.OPENED) {
                    scrollLayout.scrollToClose();
                } else {
                    scrollLayout.scrollToOpen();
                }
                break;
            case R.id.set_get_car_station:
                mainActivity.onPresenterSync();
                break;
            case R.id.set_return_car_station:
                mainActivity.onPresenterRefresh();
                break;
            case R.id.refresh_iv:
                if (isClickAllowed()) {
                    mainActivity.requestRefreshWithThrottle();
                }
                break;
            case R.id.to_location:
                if (isClickAllowed()) {
                    mainActivity.reloadNearbyCars();
                }
                break;
            case R.id.custom_service:
                if (isClickAllowed()) {
                    mainActivity.openHelp();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;
    }

    /**
     * Pickup time in epoch milliseconds; 0 until the first refreshPickupTime, which always moves
     * it forward because 0 is in the past.
     */
    private long pickupTime = 0;
    /**
     * Added to System.currentTimeMillis before every "now" comparison, so all lead-time checks use
     * the shifted clock.
     */
    private long timeOffset = 0;
    private int leadHours = 0;
    private long maxHours = 720;
    private long minHours = 24;

    ArrayList<LongLeaseChargeBean.CarTypeBean> carTypes = new ArrayList<>();//可用车型

    /**
     * Pushes pickupTime forward to the rounded "now + offset + lead" whenever it falls inside the
     * lead window. It only writes the label once the user has picked a time, so the default stays
     * hidden until then.
     */
    private void refreshPickupTime() {
        long nowDate = System.currentTimeMillis();
        nowDate += timeOffset;

        // The lead is computed in int milliseconds, so leadHours must stay below 597 to fit.
        // Example: with leadHours 4 it is 14,400,000 ms, and a pickupTime 2 hours from now is
        // replaced by roundTime(now + 4 h).
        if (pickupTime - leadHours * 60 * 60 * 1000 < nowDate) {
            nowDate += leadHours * 60 * 60 * 1000;
            pickupTime = DateUtils2.roundTime(nowDate);
        }

        if (!timeSelected) return;

        timeText.setText(DateUtils2.formatTime(pickupTime));
    }

    boolean timeSelected = false;

    private void showTimePicker() {
        refreshPickupTime();
        OptionsPickerViewDialog optionsPickerViewDialog;
        optionsPickerViewDialog = new OptionsPickerViewDialog(getActivity(),
                pickupTime, 0, 0);
        optionsPickerViewDialog
                .setOnOptionsSelectedListener(new OptionsPickerViewDialog.OnOptionsSelectedListener() {
                    @Override
                    public void onOptionsSelected(long time1, long time2) {
                        // timeSelected is set before refreshPickupTime so the label is written. A
                        // picked time inside the lead window is silently replaced by the earliest
                        // allowed one.
                        timeSelected = true;
                        shitTimeText.setText("取车时间");

                        pickupTime = time1;
                        refreshPickupTime();
                        scrollLayout.scrollToClose();
                    }
                });
        optionsPickerViewDialog.show();
    }

    /**
     * Returns the screen height in pixels minus the status bar height, read from the platform
     * dimension resource. It is 0 when that resource is not found, and it assumes the context is
     * an Activity.
     */
    public int getContentHeight() {
        final DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int result = 0;
        @SuppressLint("InternalInsetResource") int statusBarHeight = getContext().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (statusBarHeight > 0) {
            result = getContext().getResources().getDimensionPixelSize(statusBarHeight);
        }
        return dm.heightPixels - result;
    }

    private void initScrollState() {
    }

    public static AppointmentCarFragment2 newInstance(@Nullable Bundle bundle) {
        AppointmentCarFragment2 fragment = new AppointmentCarFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds every view and sets this fragment as the click handler. Timing values are loaded from
     * AppConfig before the list and panel are set up, and the initial pickup time is computed
     * last.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        mainActivity = (MainActivity) getActivity();
        View mainView = inflater.inflate(
                R.layout.layout_fragment_appointment_car_new, null);

        scrollLayout = (ScrollLayout) mainView.findViewById(R.id.scroll_layout);
        touchView = mainView.findViewById(R.id.touch_layout);
        shitView = mainView.findViewById(R.id.shit_view);
        refreshView = mainView.findViewById(R.id.refresh_iv);
        locationView = mainView.findViewById(R.id.to_location);
        customServiceView = mainView.findViewById(R.id.custom_service);

        getStationNameText = (TextView) mainView.findViewById(R.id.get_station_name);
        backStationNameText = (TextView) mainView.findViewById(R.id.back_station_name);
        timeText = (TextView) mainView.findViewById(R.id.time);
        carLayout = (View) mainView.findViewById(R.id.car_layout);
        carListView = (MyListView) mainView.findViewById(R.id.lv);
        slideDownView = (ImageView) mainView.findViewById(R.id.slide_down);
        shitTimeText = (TextView) mainView.findViewById(R.id.shit_time);

        // The time row and the time label share one onClick case, so either opens the picker.
        mainView.findViewById(R.id.time_layout).setOnClickListener(this);
        mainView.findViewById(R.id.set_return_car_station).setOnClickListener(this);
        mainView.findViewById(R.id.set_get_car_station).setOnClickListener(this);

        slideDownView.setOnClickListener(this);
        timeText.setOnClickListener(this);
        getStationNameText.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        customServiceView.setOnClickListener(this);

        // These must be read before refreshPickupTime at the end of this method, otherwise the
        // first default time would use the zero defaults.
        leadHours = AppConfig.getInstance().getLeadHours();
        timeOffset = AppConfig.getInstance().getTimeOffset();
        maxHours = AppConfig.getInstance().getMaxHours();
        minHours = AppConfig.getInstance().getMinHours();
        initScrollState();
        // Starts with a zero maximum offset until updateStationInfo supplies car types.
        setScrollMaxOffset(0);

        carTypeAdapter = new CarTypeAdapter(getActivity(), carTypes);
        carListView.setAdapter(carTypeAdapter);

        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Without a chosen time, a tap only shows a one-button prompt asking the user to
                // choose a pickup time first.
                if (!timeSelected) {
                    new CommonDialog(getContext()).builder()
                            .setTitle("提示")
                            .setMsg("请先选择预约取车时间")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, true)
                            .show();
                } else {
                    // A type with getHaveCar() == 0 is ignored without feedback; a null entry
                    // falls through to the time check.
                    if (carTypes.get(position) != null && carTypes.get(position).getHaveCar() == 0) {
                        return;
                    }

                    long nowDate = System.currentTimeMillis();
                    nowDate += timeOffset;

                    // Rechecked at tap time because the clock may have passed the lead window
                    // since the time was picked. The positive button then runs refreshPickupTime,
                    // which moves pickupTime to the earliest allowed time.
                    if (pickupTime < nowDate + leadHours * 60 * 60 * 1000) {
                        new CommonDialog(getContext()).builder()
                                .setTitle("提示")
                                .setMsg("距您选择的取车时间不足4小时，请重新选择时间")
                                .setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refreshPickupTime();
                                    }
                                }, true)
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {// 取消
                                    }
                                })
                                .show();
                    } else {
                        LongLeaseChargeBean.CarTypeBean type = (LongLeaseChargeBean.CarTypeBean) carTypeAdapter.getItem(position);
                        // Station ids are narrowed to int. This needs updateStationInfo to have
                        // stored both stations first, or it throws on a null detail.
                        SelectCarTypeActivity.start(getActivity(), (int) getStationDetail.getStationId(), (int) returnStationDetail.getStationId(), returnStationDetail.getName(), pickupTime,
                                -1L, -1L, -1L);

                        scrollLayout.scrollToOpen();
                    }
                }
            }
        });

        // Tells ScrollLayout whether the list is scrolled to its very top, so a drag can move the
        // panel instead of the list. Down and up always clear the flag.
        carListView.setMyTouchListener(new MyListView.MyTouchListener() {
            @Override
            public void Action(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.log("HTTPSS", "MotionEvent.ACTION_DOWN");
                        scrollLayout.setLvIsTop(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            // getChildAt(0) is null on an empty list; the resulting exception is
                            // swallowed, so the flag keeps its value for that move.
                            boolean s = carListView.getFirstVisiblePosition() == 0
                                    && carListView.getChildAt(0).getTop() == 0;
                            if (s) {
                                Logger.log("HTTPSS", "MotionEvent.ACTION_MOVE");
                                scrollLayout.setLvIsTop(true);
                            } else {
                                scrollLayout.setLvIsTop(false);
                            }
                        } catch (Exception e) {

                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        scrollLayout.setLvIsTop(false);
                        Logger.log("HTTPSS", "MotionEvent.ACTION_UP");
                        break;
                }
            }
        });

        scrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onChildScroll(int top) {

            }

            @Override
            public void onScrollProgressChanged(float progress) {

            }

            @Override
            public void onScrollFinished(ScrollLayout.ScrollState currentStatus) {
                // Closed shows shitView and hides the three map buttons; opened does the reverse.
                // The arrow then points the way the panel can next move.
                shitView.setVisibility(currentStatus == ScrollLayout.ScrollState.CLOSED ? View.VISIBLE : View.GONE);
                refreshView.setVisibility(currentStatus == ScrollLayout.ScrollState.CLOSED ? View.GONE : View.VISIBLE);
                locationView.setVisibility(currentStatus == ScrollLayout.ScrollState.CLOSED ? View.GONE : View.VISIBLE);
                customServiceView.setVisibility(currentStatus == ScrollLayout.ScrollState.CLOSED ? View.GONE : View.VISIBLE);

                switch (currentStatus) {
                    case CLOSED:
                        showUpArrow();
                        break;
                    case OPENED:
                        showDownArrow();
                        break;
                }
            }
        });

        // Sets the initial default pickup time; the label stays unchanged because timeSelected is
        // still false.
        refreshPickupTime();

        return mainView;
    }

    /**
     * Saved by updateStationInfo and read when a car type is tapped to start
     * SelectCarTypeActivity.
     */
    private Station.StationDetail getStationDetail;
    private Station.StationDetail returnStationDetail;

    /**
     * The adapter is notified before the station fields are set, and the stations are stored
     * before any step that may throw. If getStationDetail1 is null, the name and list sizing are
     * skipped, but the return-station label is still set after the try.
     */
    public void updateStationInfo(Station.StationDetail getStationDetail1,
                                  Station.StationDetail returnStationDetail1, boolean isSameStation,
                                  ArrayList<LongLeaseChargeBean.CarTypeBean> array) {
        // Clears and refills the same list the adapter holds rather than replacing it, so
        // notifyDataSetChanged sees the new items.
        carTypes.clear();
        if (array != null && array.size() > 0) {
            carTypes.addAll(array);
        }

        Logger.log("HTTPSSSS", "adapter.notifyDataSetChanged");

        carTypeAdapter.notifyDataSetChanged();

        try {

            getStationDetail = getStationDetail1;
            returnStationDetail = returnStationDetail1;

            getStationNameText.setText(getStationDetail1.getName());

            if (carTypes == null || carTypes.size() == 0) {
                carLayout.setVisibility(View.GONE);
                setScrollMaxOffset(0);
            } else {
                // List height in dp is 121 per type, capped at the content height in dp minus 216.
                // Example: 3 types give 363; on a 640 dp screen the cap is 424, so the height is
                // 363 and the max offset is 10 + 363 − 60 = 313 dp.
                double mulx = DensityUtils.px2dip(getActivity(),
                        getContentHeight()) - 216;
                double mul = carTypes.size() * 121;
                mul = Math.min(mul, mulx);
                carLayout.setVisibility(View.VISIBLE);
                setScrollMaxOffset(10 + mul - 60);
                ViewGroup.LayoutParams carLayoutParams = carLayout.getLayoutParams();
                carLayoutParams.height = DensityUtils.dp2px(getActivity(), mul);
                carLayout.setLayoutParams(carLayoutParams);
            }
        } catch (Exception e) {

        }
        // When both stations are the same, a fixed default label in grey is shown instead of the
        // return station's name.
        backStationNameText.setText(isSameStation ? "默认同网点取还" : returnStationDetail1.getName());
        backStationNameText.setTextColor(isSameStation ? 0xff999999 : 0xff333333);
    }

    /**
     * Posted to the layout's queue so it runs on the UI thread after pending layout. Each call
     * also reopens the panel, shows the down arrow and re-registers touchView.
     */
    private void setScrollMaxOffset(final double dipHeight) {
        scrollLayout.post(new Runnable() {
            @Override
            public void run() {
                scrollLayout.setMinOffset(0);
                scrollLayout.setMaxOffsetF(DensityUtils.dp2px(mainActivity, dipHeight));
                scrollLayout.setIsSupportExit(false);
                scrollLayout.setAllowHorizontalScroll(false);
                scrollLayout.scrollToOpen();
                showDownArrow();

                scrollLayout.setTouchView(touchView);
            }
        });
    }

    private void showUpArrow() {
        loadSlideGif(R.drawable.up_img_1);
    }

    private void showDownArrow() {
        loadSlideGif(R.drawable.down_img_1);
    }

    /**
     * Loads a drawable into the slide button. When Glide decodes it as a GIF, it is set to loop.
     */
    private void loadSlideGif(int id) {
        Glide.with(this).load(id).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                // Returning false in both callbacks lets Glide handle the failure or set the
                // resource on the target as usual.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(-1);//-1代表为无限循环
                }
                return false;
            }
        }).into(slideDownView);
    }
}
