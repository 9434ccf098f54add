/*
 * Shows one car's details inside a car-picking screen and returns the chosen car and rental mode
 * to the hosting activity as its result. createView reads the car, station, image list and flags
 * from the arguments and fills the bound views. The first fragment created also plays a staged
 * ConstraintSet animation. Two static fields on ChooseCarActivity are shared by every instance:
 * isActivityVisible picks the layout and whether the animation runs, and selectedCarIndex holds
 * the current mode (0 or 1). Tapping a mode row, or receiving an UpDateCarList event, calls
 * switchRentMode, which expands one detail panel and collapses the other; book_now then reads the
 * rows' activated state to build the result intent.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.bean.eventbus.UpDateCarList;
import com.pridadex.dorvafen.utils.BatteryViewHelper;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.RedPackageInfoDialog;
import com.pridadex.dorvafen.dialog.TimePickerDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChooseCarFragment extends BaseFragment implements IHandlerMessage {
    @Bind(R.id.rzfd_layout)
    View mRzfdLayout;

    @Bind(R.id.station_img)
    ImageView mStationImgIv;

    @Bind(R.id.car_brand)
    TextView mCarBrandTv;

    @Bind(R.id.car_id)
    TextView mCarPlateTv;

    @Bind(R.id.niubi)
    ConstraintLayout constraintLayout;

    @Bind(R.id.book_now)
    TextView mBookTv;

    @Bind(R.id.short_safe)
    TextView mShortSafeTv;

    @Bind(R.id.pay_money_pre)
    TextView mPayMoneyPerTv;

    @Bind(R.id.save_money)
    TextView mSaveMoneyTv;

    @Bind(R.id.change_days)
    TextView mChangeDaysTv;

    @Bind(R.id.rzfd)
    TextView mRzfdTv;

    @Bind(R.id.rzfd_time)
    TextView mRzfdTimeTc;

    @Bind(R.id.time_real)
    TextView mTimeRealTv;

    @Bind(R.id.time_base)
    TextView mTimeBaseTv;

    @Bind(R.id.kilo_real)
    TextView mKiloRealTv;

    @Bind(R.id.back_car_info)
    ImageView mBackCarInfoImg;

    @Bind(R.id.kilo_base)
    TextView mKiloBaseTv;

    @Bind(R.id.yz_list)
    ListView mYzListView;

    @Bind(R.id.jcwy_price)
    TextView mJcwyPriceTv;

    @Bind(R.id.minute_tip)
    TextView minute_tip;

    @Bind(R.id.kilo_tip)
    TextView kilo_tip;

    /**
     * Station detail from the "park_detail" argument; a type of 2 or 4 changes the return-car icon
     * and makes the back_car_info tap do nothing.
     */
    private Station.StationDetail stationDetail;


    YzInfoAdapter yzInfoAdapter;
    int index;
    Car carInfo;

    /**
     * Constraint states for the entry animation: the start state is cloned from the live layout,
     * and the mid and end states come from the activity_test01 and activity_test02 layouts.
     */
    private ConstraintSet animStartSet;
    private ConstraintSet animMidSet;
    private ConstraintSet animEndSet;

    @Bind(R.id.dz_price_tv)
    TextView mPriceTv;

    String imgUrls;

    /**
     * Backing list for mYzListView's adapter; it is refilled in place, so the adapter keeps
     * pointing at this same instance.
     */
    ArrayList<Car.NightDiscount> nightDiscounts = new ArrayList<>();

    //图标
    @Bind(R.id.red)
    View mRedView;

    @Bind(R.id.check_fenshi)
    View mCheckFenshiView;

    @Bind(R.id.check_duanzu)
    View mCheckDuanZuView;

    @Bind(R.id.layout_fenshi)
    View mFenshiLayout;

    @Bind(R.id.layout_duanzu)
    View mDuanZuLayout;

    @Bind(R.id.fenshi_hide_layout)
    View mFenShiAnimLayout;

    @Bind(R.id.duanzu_hide_layout)
    View mDuanZuAnimLayout;

    /**
     * Real panel heights, measured after the first layout pass; while either is still 0,
     * switchRentMode falls back to 130dp for the mode 1 panel and 100dp for the mode 0 panel.
     */
    int duanZuAnimHeight = 0;
    int fenShiAnimHeight = 0;

    /**
     * Blocks a second mode switch while the expand/collapse animation runs; it is cleared on a tap
     * and set again 300ms after expandView starts.
     */
    boolean canChoose = true;

    ArrayList<String> dayOptions = new ArrayList<>();
    /**
     * Number of days for the mode 1 booking; it is first parsed from dayOptions and later replaced
     * by the picker callback.
     */
    int shortDays = 0;//短租天数

    //红包
    int redFlag = 0;


    /**
     * WeakHandler built on this fragment, used for every delayed step: the entry animation stages
     * and the canChoose reset.
     */
    private WeakHandler handler = new WeakHandler<>(this);

    public static ChooseCarFragment newInstance(@Nullable Bundle arguments) {
        ChooseCarFragment fragment = new ChooseCarFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // A missing "car" or "park_detail" argument leaves a null that later unguarded calls
        // dereference, so callers must supply both.
        carInfo = (Car) getArguments().getSerializable("car");
        index = getArguments().getInt("index");
        imgUrls = getArguments().getString("img");
        redFlag = getArguments().getInt("red");
        stationDetail = (Station.StationDetail) getArguments().getSerializable("park_detail");

        View inflate;
        // Only the first fragment inflated while the flag is false gets the pre-animation layout;
        // once the flag is true, later pages open directly in the final layout.
        if (ChooseCarActivity.isActivityVisible) {
            inflate = inflater.inflate(R.layout.activity_test02, null);
        } else {
            inflate = inflater.inflate(R.layout.activity_test, null);
        }

        ButterKnife.bind(this, inflate);

        // Booking stays disabled until the entry animation finishes, or is enabled at once when no
        // animation runs.
        mBookTv.setEnabled(false);

        // Paired with the unregister in onDestroyView; the subscription lets onRefresh resync the
        // mode shown here.
        EventBus.getDefault().register(this);

        buildDayOptions();

        mDuanZuLayout.setVisibility(carInfo.getCarShortRent() == null ? View.GONE : View.VISIBLE);

        mJcwyPriceTv.setText(carInfo.getSafePrice() + "元/单");
        mCarPlateTv.setText(carInfo.getPlate());


        if (carInfo.getCarShortRent() != null) {
            mPriceTv.setText("低至" + carInfo.getCarShortRent().getDayMinMoney() + "元/天");
        } else {
            mPriceTv.setText("低至--元/天");
        }

        // Each option ends in a one-character unit suffix, so dropping the last character leaves
        // the number: "3天" becomes 3. With no short-rent data the list is empty and shortDays
        // stays 0.
        if (dayOptions.size() > 0) {
            String firstDay = dayOptions.get(0);
            if (firstDay.length() > 0) {
                shortDays = Integer.parseInt(firstDay.substring(0, firstDay.length() - 1));
            }
        }

        // Two-stage transition: 350ms to the activity_test01 constraints, then 250ms to the
        // activity_test02 constraints, then another 250ms before booking is enabled. That is about
        // 850ms after the posted start.
        if (!ChooseCarActivity.isActivityVisible) {
            handler.postDelayed(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
                    animStartSet = new ConstraintSet();
                    animMidSet = new ConstraintSet();

                    // Both states are cloned inside the posted runnable, so the start state is
                    // captured from the inflated, attached layout rather than during inflation.
                    animStartSet.clone(constraintLayout);
                    animMidSet.clone(getActivity(), R.layout.activity_test01);

                    AutoTransition autoTransition = new AutoTransition();
                    autoTransition.setDuration(350);
                    TransitionManager.beginDelayedTransition(constraintLayout, autoTransition);
                    animMidSet.applyTo(constraintLayout);


                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animEndSet = new ConstraintSet();
                            animEndSet.clone(getActivity(), R.layout.activity_test02);

                            AutoTransition autoTransition2 = new AutoTransition();
                            autoTransition2.setDuration(250);
                            TransitionManager.beginDelayedTransition(constraintLayout, autoTransition2);
                            animEndSet.applyTo(constraintLayout);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBookTv.setEnabled(true);
                                }
                            }, 250);

                        }
                    }, 350);


                }
            }, 0);
        } else {
            mBookTv.setEnabled(true);
        }

        // Set after the animation decision so that only this instance animates; every later
        // instance takes the no-animation branch.
        ChooseCarActivity.isActivityVisible = true;


        mShortSafeTv.setText((carInfo.getCarShortRent() != null ? carInfo.getSafePrice() : "") + "元/天");


        mCarBrandTv.setText((carInfo.getOpeCarType() != null ? carInfo.getOpeCarType().getCarTypeName() : "") + "·" +
                (carInfo.getOpeCarType() != null ? carInfo.getOpeCarType().getCarSeatNum() : "") + "座");
        //夜租优惠对比


        if (carInfo != null && carInfo.getNightDiscountList() != null) {
            nightDiscounts.clear();
            nightDiscounts.addAll(carInfo.getNightDiscountList());
        }

        yzInfoAdapter = new YzInfoAdapter(getActivity(), nightDiscounts);
        mYzListView.setAdapter(yzInfoAdapter);

        //封顶性价比
        if (carInfo.getCarShortRent() != null) {
            mChangeDaysTv.setText(carInfo.getCarShortRent().getMinRentDays() + "天");

            // The savings text appears only when the predicted saving is strictly positive; a
            // saving of 0 or less hides it.
            if (new BigDecimal("0").compareTo(carInfo.getCarShortRent().getPredictSaveMoney()) >= 0) {
                mSaveMoneyTv.setVisibility(View.GONE);
            } else {
                mSaveMoneyTv.setVisibility(View.VISIBLE);
                mSaveMoneyTv.setText("比分时日租封顶价 节省" + carInfo.getCarShortRent().getPredictSaveMoney() + "元");
            }

            mPayMoneyPerTv.setText(carInfo.getCarShortRent().getPredictTotalMoney() + "元");

        }

        //日封顶
        if (carInfo.getMap() != null) {
            mRzfdTimeTc.setText(carInfo.getMap().getDayChargeUpLimitDesc());
            mRzfdTv.setText(carInfo.getMap().getDayChargeUpLimitString());
        } else {
            mRzfdLayout.setVisibility(View.GONE);
        }


        //图标
        //红包
        mRedView.setVisibility(redFlag == 1 ? View.VISIBLE : View.GONE);
        //实物图


        String[] split = imgUrls.split(",");
        // imgUrls is a comma-separated list, and only the first entry is shown; an empty string
        // still yields one element, so split[0] exists.
        ImageLoader.getInstance().displayImage(split[0], R.drawable.station_hint, 14, mStationImgIv);


        //划价
        if (!(carInfo.getTimeNormalPriceMin() == null || carInfo.getOriginalTimeNormalPriceMin() == null) && carInfo.getTimeNormalPriceMin().compareTo(carInfo.getOriginalTimeNormalPriceMin()) < 0) {
            mTimeRealTv.setText(carInfo.getTimeNormalPriceMin() + "元");
            mTimeBaseTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mTimeBaseTv.setText(carInfo.getOriginalTimeNormalPriceMin() + "元");
        } else {
            mTimeRealTv.setVisibility(View.GONE);
            mTimeBaseTv.setTextColor(0xff333333);
            mTimeBaseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mTimeBaseTv.setText(carInfo.getTimeNormalPriceMin() + "元");
        }

        // A missing price, or one of zero or less, hides every per-minute price view, whichever
        // branch above ran.
        if (carInfo.getTimeNormalPriceMin() == null || carInfo.getTimeNormalPriceMin().compareTo(new BigDecimal("0")) <= 0) {
            minute_tip.setVisibility(View.GONE);
            mTimeRealTv.setVisibility(View.GONE);
            mTimeBaseTv.setVisibility(View.GONE);
        }


        // Mode 0 starts activated, so a booking made without tapping a mode row returns TYPE 0.
        mFenshiLayout.setActivated(true);

        if (carInfo.getOpeChargeBase() != null) {
            Car.OpeChargeBase opeChargeBase = carInfo.getOpeChargeBase();
            // Same strike-through rule as the per-minute price, applied to the per-kilometre price
            // from the charge base.
            if (opeChargeBase.getMileageNormalPrice() != null && opeChargeBase.getOriginalMileageNormalPrice() != null
                    && opeChargeBase.getMileageNormalPrice().compareTo(opeChargeBase.getOriginalMileageNormalPrice()) < 0) {
                mKiloRealTv.setText(opeChargeBase.getMileageNormalPrice() + "元");
                mKiloBaseTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mKiloBaseTv.setText(opeChargeBase.getOriginalMileageNormalPrice() + "元");
            } else {
                mKiloRealTv.setVisibility(View.GONE);
                mKiloBaseTv.setTextColor(0xff333333);
                mKiloBaseTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mKiloBaseTv.setText(opeChargeBase.getMileageNormalPrice() + "元");
            }

            // When there is no positive mileage price, the kilometre views are hidden and
            // minute_tip gets its own unit text, since it no longer sits next to the mileage
            // price.
            if (opeChargeBase.getMileageNormalPrice() == null || opeChargeBase.getMileageNormalPrice().compareTo(new BigDecimal("0")) <= 0) {
                kilo_tip.setVisibility(View.GONE);
                mKiloBaseTv.setVisibility(View.GONE);
                mKiloRealTv.setVisibility(View.GONE);
                minute_tip.setText("/分钟");
            }
        }


        // Types 2 and 4 show the back_curr icon and pair with the early return in the
        // back_car_info click.
        if (stationDetail.getType() == 2 || stationDetail.getType() == 4) {
            mBackCarInfoImg.setImageResource(R.drawable.back_curr);
        } else {
            mBackCarInfoImg.setImageResource(R.drawable.ic_show_stations);
        }

        float mileage = 0;
        try {
            // The remaining charge is read as a percent string and scaled to 0–1 below: "80"
            // becomes 0.8. A null or unparsable value leaves 0, so the bar draws empty.
            mileage = Float.parseFloat(carInfo.getSurplusElectric());
        } catch (Exception e) {

        }
        new BatteryViewHelper().showBattery(inflate.findViewById(R.id.elec_line), mileage / 100, carInfo.getMileage());

        // Heights are only known after layout, so they are read in posted runnables.
        mFenShiAnimLayout.post(new Runnable() {
            @Override
            public void run() {
                fenShiAnimHeight = mFenShiAnimLayout.getHeight();
            }
        });

        mDuanZuAnimLayout.post(new Runnable() {
            @Override
            public void run() {
                // The mode 1 panel is hidden only after its height is read, so the measured value
                // is not 0.
                duanZuAnimHeight = mDuanZuAnimLayout.getHeight();
                mDuanZuAnimLayout.setVisibility(View.GONE);
            }
        });

        return inflate;
    }

    /**
     * Adds one "N天" label per day from the minimum to the maximum rental days, inclusive: min 2
     * and max 4 give three labels. The list stays empty when there is no short-rent data or when
     * min is greater than max.
     */
    private void buildDayOptions() {
        if (carInfo.getCarShortRent() != null) {
            for (int i = carInfo.getCarShortRent().getMinRentDays();//最小短租天数
                 i <= carInfo.getCarShortRent().getMaxRentDays();//最大短租天数
                 i++) {
                dayOptions.add(i + "天");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregistering here matches the registration in createView, so a destroyed view never
        // receives onRefresh.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.rl_current_station, R.id.back_car_info, R.id.book_now, R.id.change_days,
            R.id.jijiaxiangqing, R.id.layout_fenshi,
            R.id.layout_duanzu, R.id.tv_immediate_safe,
            R.id.red, R.id.tv_short_safe, R.id.use_car_guide})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.red:
                new RedPackageInfoDialog((BaseActivity) getActivity(), carInfo.getRedParkingMoney() + "", carInfo.getSafePrice()).showDialog();
                break;

            case R.id.tv_short_safe:
            case R.id.tv_immediate_safe:
                new CommonDialog(getActivity()).builder()
                        .setTitle("驾乘无忧保障费")
                        .setMsg("乐行车辆损失 1500元及以下，无需承担车辆维修费和加速折旧费，但内饰、轮胎/轮毂、玻璃单独损坏的除外，乐行车辆维修时间3天以内免收停运损失费")
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, true)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        .show();
                break;
            case R.id.rl_current_station:
                // Fetches the full station detail with a progress dialog shown from onStart to
                // onFinish, and opens ParkDetailActivity only on a non-null result.
                new HttpApi().getStationDetail(getContext(), stationDetail.getStationId(), new JsonCallback<StationDetail>(StationDetail.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(StationDetail stationDetail) {
                        if (stationDetail == null) {
                            return;
                        }
                        ParkDetailActivity.start(getActivity(), stationDetail);
                    }
                });
                break;
            case R.id.use_car_guide:
                if (carInfo.getOpeCarType() != null) {
                    CommonWebActivity.start(getActivity(), carInfo.getOpeCarType().getCarTypeUrl());
                }
                break;
            case R.id.jijiaxiangqing:
                // The price-detail URL always carries carId; with short-rent data it also adds the
                // car type code and the station id.
                mDuanZuLayout.setVisibility(carInfo.getCarShortRent() == null ? View.GONE : View.VISIBLE);
                String url = ApiUrls.priceDetailUrl;

                if (carInfo.getCarShortRent() == null) {
                    url = url + "?carId=" + carInfo.getId();
                } else {
                    url = url + "?carId=" + carInfo.getId() + "&carTypeId=" + carInfo.getCarTypeCode() + "&stationId=" + stationDetail.getStationId();
                }

                CommonWebActivity.start(getActivity(), url);
                break;

            case R.id.change_days:
                // The picker opens at the current shortDays; a refresh request is only sent when
                // the returned value differs, so choosing the same entry again costs no network
                // call.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), shortDays, dayOptions, new TimePickerDialog.CallBack() {
                    @Override
                    public void index(int position) {
                        if (shortDays != position) {
                            shortDays = position;
                            refreshShortRentPrice();
                        }
                    }
                });
                timePickerDialog.show();
                break;
            case R.id.book_now:
                // TYPE 1 overwrites TYPE 0 when both rows are activated, and shortDays is sent
                // only with TYPE 1. switchRentMode keeps exactly one row activated.
                Intent intent = new Intent();
                intent.putExtra("CAR", carInfo);

                if (mFenshiLayout.isActivated()) {
                    intent.putExtra("TYPE", 0);
                }

                if (mDuanZuLayout.isActivated()) {
                    intent.putExtra("TYPE", 1);
                    intent.putExtra("shortDays", shortDays);
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                // Replaces the default exit animation with a fade-out after the activity finishes
                // with its result.
                getActivity().overridePendingTransition(0, R.anim.alpha_out);
                break;
            case R.id.back_car_info:
                if (stationDetail.getType() == 2 || stationDetail.getType() == 4) {
                    return;
                }
                ReturnCarStationActivity.start(getActivity(), carInfo.getId());
                break;
            case R.id.layout_fenshi:
                // Ignored when mode 0 is already selected or while an animation is running.
                // Otherwise the shared index is set before switching, so onRefresh in other
                // instances reads the new mode.
                if (ChooseCarActivity.selectedCarIndex == 0) return;

                if (!canChoose) return;

                canChoose = false;

                ChooseCarActivity.selectedCarIndex = 0;
                switchRentMode(ChooseCarActivity.selectedCarIndex);
                break;
            case R.id.layout_duanzu:
                if (ChooseCarActivity.selectedCarIndex == 1) return;

                if (!canChoose) return;

                canChoose = false;


                ChooseCarActivity.selectedCarIndex = 1;
                switchRentMode(ChooseCarActivity.selectedCarIndex);
                break;
        }
    }

    /**
     * Requests short-rent prices for the selected day count and updates the day, saving, total and
     * daily price views. The callback returns early when there is no result or the activity is
     * gone or closing, so views are not touched after exit.
     */
    private void refreshShortRentPrice() {
        if (carInfo == null) return;

        new HttpApi().getCarShortRent(getActivity(), carInfo.getId(), shortDays, 0, new JsonCallback<Car.CarShortRent>(Car.CarShortRent.class) {

            @Override
            public void onSuccess(Car.CarShortRent carShortRent) {
                if (getActivity() == null ||
                        carShortRent == null ||
                        getActivity().isDestroyed() ||
                        getActivity().isFinishing()) {
                    return;
                }

                mChangeDaysTv.setText(shortDays + "天");

                if (new BigDecimal("0").compareTo(carShortRent.getPredictSaveMoney()) >= 0) {
                    mSaveMoneyTv.setVisibility(View.GONE);
                } else {
                    mSaveMoneyTv.setVisibility(View.VISIBLE);
                    mSaveMoneyTv.setText("比分时日租封顶价 节省" + carShortRent.getPredictSaveMoney() + "元");
                }

                mPayMoneyPerTv.setText(carShortRent.getPredictTotalMoney() + "元");
                mPriceTv.setText(carShortRent.getDayAvgMoney() + "元/天");
                // Stores the new daily average on the car, so a later switch to mode 1
                // (switchRentMode case 1) shows this price instead of the initial one.
                carInfo.getCarShortRent().setDayAvgMoney(carShortRent.getDayAvgMoney());
            }
        });

    }


    /**
     * Mode 0 activates the first row, expands its panel and shows the lowest daily price. Mode 1
     * activates the second row, expands its panel and shows the current daily average. Any other
     * value changes nothing.
     */
    private void switchRentMode(int type) {
        switch (type) {
            case 0:

                mFenshiLayout.setActivated(true);
                mDuanZuLayout.setActivated(false);
                mCheckFenshiView.setVisibility(View.VISIBLE);
                mCheckDuanZuView.setVisibility(View.GONE);

                expandView(mFenShiAnimLayout, fenShiAnimHeight == 0 ? DensityUtils.dp2px(getActivity(), 100) : fenShiAnimHeight);
                collapseView(mDuanZuAnimLayout, duanZuAnimHeight == 0 ? DensityUtils.dp2px(getActivity(), 130) : duanZuAnimHeight);

                if (carInfo.getCarShortRent() != null) {
                    mPriceTv.setText("低至" + carInfo.getCarShortRent().getDayMinMoney() + "元/天");
                }


                break;
            case 1:


                mFenshiLayout.setActivated(false);
                mDuanZuLayout.setActivated(true);
                mCheckFenshiView.setVisibility(View.GONE);
                mCheckDuanZuView.setVisibility(View.VISIBLE);

                collapseView(mFenShiAnimLayout, fenShiAnimHeight == 0 ? DensityUtils.dp2px(getActivity(), 100) : fenShiAnimHeight);
                expandView(mDuanZuAnimLayout, duanZuAnimHeight == 0 ? DensityUtils.dp2px(getActivity(), 130) : duanZuAnimHeight);

                if (carInfo.getCarShortRent() != null) {
                    mPriceTv.setText(carInfo.getCarShortRent().getDayAvgMoney() + "元/天");
                }

                break;
        }
    }


    /**
     * Makes the view visible and animates its height from 0 to targetHeight over 200ms. It then
     * re-enables mode choice after 300ms, which leaves a margin past the animation's end.
     */
    private void expandView(final View animView, int targetHeight) {

        if (animView.getVisibility() == View.GONE) {
            animView.setVisibility(View.VISIBLE);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, targetHeight); //高度变化
        valueAnimator.setDuration(200); //动画时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writing the height through setLayoutParams triggers a new layout pass on each
                // animation frame.
                ViewGroup.LayoutParams lp = animView.getLayoutParams();
                lp.height = (int) animation.getAnimatedValue();
                animView.setLayoutParams(lp);
            }
        });
        valueAnimator.start();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canChoose = true;
                Logger.d("HTTP", "======canChoose = true");
            }
        }, 300);

    }

    /**
     * Animates the height from targetHeight down to 0 over 200ms. At 0 the view is set to GONE,
     * which lets expandView's visibility check show it again later.
     */
    private void collapseView(final View animView, int targetHeight) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(targetHeight, 0); //高度变化
        valueAnimator.setDuration(200); //动画时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = animView.getLayoutParams();
                int animatedValue = (int) animation.getAnimatedValue();
                lp.height = animatedValue;
                animView.setLayoutParams(lp);

                if (animatedValue == 0) {

                    animView.setVisibility(View.GONE);
                }

            }
        });
        valueAnimator.start();
    }

    @Subscribe
    public void onRefresh(UpDateCarList updateList) {
        switchRentMode(ChooseCarActivity.selectedCarIndex);
    }
}
