/*
 * Shows the cars of one selected station as swipeable cards in a ViewPager, and runs the "book
 * now" button through login, audit and deposit checks before handing the chosen car to
 * ChooseCarActivity. The host first calls updateStation, which stores the station fields and tears
 * down the pager, then showCars, which builds one card view per car, a fresh pager and its
 * adapter. The fields cars, currentIndex and viewPager are shared by the page listener, the left
 * and right arrows and the booking path, so they must be rebuilt together. onActivityResult reads
 * the car and mode from a returned Intent and asks MainActivity to start immediate use or a
 * reservation.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.RedPackageInfoDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.ui.usecar.ChooseCarActivity;
import com.pridadex.dorvafen.ui.wallet.DepositActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BookCarFragment extends BaseFragment {

    /**
     * Container that holds whichever ViewPager showCars built last; updateStation and showCars
     * both empty it before a new pager is added.
     */
    @Bind(R.id.view_pager_layout)
    FrameLayout vpLayout;
    @Bind(R.id.pre_and_count_tv)
    TextView mPreAndCountTv;
    /**
     * Shown only for station types 2 and 4, each with its own background, as decided in showCars.
     */
    @Bind(R.id.curr_station_back_layout) View mBackToCurrStationLayout;
    @Bind(R.id.left) View mLeftView;
    @Bind(R.id.right) View mRightView;
    /**
     * Built in code by showCars and set to null by updateStation; the arrow clicks return early
     * and booking shows a toast while it is null.
     */
    ViewPager viewPager;
    /**
     * The fragment's own list of the cars on screen, refilled by showCars; its order matches
     * cardViews and the pager pages, so an index into one is valid for the others.
     */
    private ArrayList<Car> cars = new ArrayList<>();
    /**
     * One inflated card per car; the adapter keeps this same list object, so its size is the page
     * count.
     */
    private ArrayList<View> cardViews = new ArrayList<>();
    /**
     * Index of the visible page. The page listener and the arrow clicks keep it current, and only
     * updateStation resets it to 0.
     */
    private int currentIndex = 0;
    CarPageAdapter pagerAdapter;
    public int defaultIndex = 0;
    long stationId;
    /**
     * Nonzero means every card shows the red-package badge; it is also passed on to
     * ChooseCarActivity, startUseCar and startBooking.
     */
    int isRedPackage;
    String stationImg;
    Station.StationDetail stationDetail;//网点详情
    private MainActivity mainActivity;

    public static BookCarFragment newInstance(@Nullable Bundle arguments) {
        BookCarFragment fragment = new BookCarFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The host is cast to MainActivity, so hosting this fragment in any other activity throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_bookcar, null);
        // Binds the @Bind fields and @OnClick handler to this view; they stay null until this
        // runs.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 更新当前网点信息并重置车辆卡片
     */
    public void updateStation(Station.StationDetail detail) {
        // A null detail keeps the previous station's id, image and red-package flag, but the pager
        // below is still reset.
        if (null != detail) {
            this.stationDetail = detail;
            this.stationId = detail.getStationId();
            this.isRedPackage = detail.getIsRedPackage();
            this.stationImg = detail.getImg();
        }
        // Resets the page index and drops the pager reference so the arrows and booking see no
        // cars until showCars builds a new pager.
        currentIndex = 0;
        viewPager = null;

        // vpLayout is null before createView binds the views and after onDestroyView unbinds them.
        if (vpLayout != null) {
            vpLayout.removeAllViews();
        }
    }

    public void showCars(final ArrayList<Car> cars) {
        // The whole body sits in a try with an empty catch, so a null stationDetail or unbound
        // views end the method without showing anything.
        try {
            if (stationDetail.getType() == 2 || stationDetail.getType() == 4){
                mBackToCurrStationLayout.setVisibility(View.VISIBLE);
            }else {
                mBackToCurrStationLayout.setVisibility(View.GONE);
            }
            // Type 2 and type 4 share the visible back layout but get different backgrounds; no
            // other type is given a background here.
            if (stationDetail.getType() == 2){ //现阶段网点
                mBackToCurrStationLayout.setBackgroundResource(R.drawable.single_current_back);
            }
            else if (stationDetail.getType() == 4){ //商圈网点
                mBackToCurrStationLayout.setBackgroundResource(R.drawable.single_business_back);
            }

            // With no cars it shows a toast, asks MainActivity to refresh the markers and sets the
            // counter to "0/0", and it still goes on to build an empty pager.
            if (cars == null || cars.size() == 0) {
                showToast("当前车辆已被预订,换个网点试试吧~");
                mainActivity.refreshLocationMarkers();
                mPreAndCountTv.setText("0/0");
            } else {
                // The counter starts on the first page, for example "1/5" for five cars.
                mPreAndCountTv.setText("1/" + cars.size());
            }
            vpLayout.removeAllViews();
            // A new ViewPager is made on every call, replacing the one just removed from vpLayout.
            final ViewPager pager = new ViewPager(mainActivity);
            viewPager = pager;
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vpLayout.addView(pager, flp);
            // The cars are stored in the field before the cards are built, so the card index
            // matches the car index.
            this.cars.clear();
            this.cars.addAll(cars);
            cardViews.clear();
            fillCardViews(this.cars, cardViews);
            pagerAdapter = new CarPageAdapter(cardViews);
            pager.setAdapter(pagerAdapter);
            // setOnPageChangeListener is the older single-listener API; calling it again replaces
            // any listener set before.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Both swipes and arrow clicks end here, keeping currentIndex in step. For
                    // example, selecting the third of five cars gives position 2 and shows "3/5".
                    currentIndex = position;
                    mPreAndCountTv.setText((position + 1) + "/" + cars.size());
                    Log.e("HTTP", pager.getCurrentItem() + "---" + position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 填充卡卷
     */
    private void fillCardViews(final ArrayList<Car> cars, ArrayList<View> views) {
        // Builds one card per car, in list order, and appends each card to views.
        for (final Car car : cars) {
            View view = View.inflate(mainActivity, R.layout.item_cardetail, null);
            TextView plate = (TextView) view.findViewById(R.id.plate);
            TextView carType = (TextView) view.findViewById(R.id.car_type);
            ImageView carView = (ImageView) view.findViewById(R.id.car_view);
            ImageView carUse = (ImageView) view.findViewById(R.id.car_use);
            TextView lastCharge = (TextView) view.findViewById(R.id.last_charge);
            View redPackage = view.findViewById(R.id.is_red_package);
            TextView timeReal = (TextView) view.findViewById(R.id.time_real);// 基础时间费用(折扣低)
            TextView timeBase = (TextView) view.findViewById(R.id.time_base);//基础时间费用(折扣高)
            TextView kiloReal = (TextView) view.findViewById(R.id.kilo_real);//基础里程费用(折扣低)
            TextView kiloBase = (TextView) view.findViewById(R.id.kilo_base);//基础里程费用(折扣高)
            TextView minuteTip = (TextView) view.findViewById(R.id.minute_tip);//每分钟费用标题
            TextView kiloTip = (TextView) view.findViewById(R.id.kilo_tip);//每公里收费标题
            TextView jcwyText = (TextView) view.findViewById(R.id.jcwy);
            final View layoutCard = view.findViewById(R.id.layout_card);
            final View dashLine = view.findViewById(R.id.dash_line);
            // Runs after layout, when layoutCard has a real width, so the dashed line is stretched
            // to the card's measured width.
            layoutCard.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = dashLine.getLayoutParams();
                    lp.width = layoutCard.getWidth();
                    dashLine.setLayoutParams(lp);
                }
            });
            // A null car returns from the whole method, so that car and every car after it get no
            // card, while cars still lists them.
            if (null == car) {
                return;
            }
            lastCharge.setText(car.getMileage() + "公里");
            carType.setText(car.getOpeCarType() != null ? car.getOpeCarType().getCarTypeName() + "·" + car.getOpeCarType().getCarSeatNum() + "座" : "");
            // A discount applies only when both prices exist and the current price is lower. For
            // example, 0.5 against 0.8 shows 0.5元 plus a struck-through 0.8元.
            if (car.getTimeNormalPriceMin() != null && car.getOriginalTimeNormalPriceMin() != null && car.getTimeNormalPriceMin().compareTo(car.getOriginalTimeNormalPriceMin()) < 0) { // 优惠价
                timeReal.setText(CommonUtils.trimZeroSuffix(car.getTimeNormalPriceMin() + "") + "元");
                timeBase.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                timeBase.setText(CommonUtils.trimZeroSuffix(car.getOriginalTimeNormalPriceMin() + "") + "元");
            } else {
                // With no discount only the base view stays visible, restyled to dark gray at 12sp
                // and showing the current price.
                timeReal.setVisibility(View.GONE);
                timeBase.setTextColor(0xff333333);
                timeBase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                timeBase.setText(CommonUtils.trimZeroSuffix(car.getTimeNormalPriceMin() + "") + "元");
            }

            // 如果车辆没有每分钟收费 , 不显示
            if (car.getTimeNormalPriceMin() == null || car.getTimeNormalPriceMin().compareTo(new BigDecimal("0")) <= 0) {
                // A missing or non-positive per-minute price hides the whole minute row,
                // overriding what the branch above set.
                minuteTip.setVisibility(View.GONE);
                timeBase.setVisibility(View.GONE);
                timeReal.setVisibility(View.GONE);
            }

            Car.OpeChargeBase opeChargeBase = car.getOpeChargeBase();//每里程收费基本细则
            // When the charge rules are null the mileage views keep their inflated defaults.
            if (opeChargeBase != null) {
                // Same discount rule as the time price: the struck-through value is the original
                // per-km price and the lower current one is shown beside it.
                if (opeChargeBase.getMileageNormalPrice() != null && opeChargeBase.getOriginalMileageNormalPrice() != null && opeChargeBase.getMileageNormalPrice().compareTo(opeChargeBase.getOriginalMileageNormalPrice()) < 0) { // 优惠价
                    kiloReal.setText(CommonUtils.trimZeroSuffix(opeChargeBase.getMileageNormalPrice() + "") + "元");
                    kiloBase.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    kiloBase.setText(CommonUtils.trimZeroSuffix(opeChargeBase.getOriginalMileageNormalPrice() + "") + "元");
                } else {
                    kiloReal.setVisibility(View.GONE);
                    kiloBase.setTextColor(0xff333333);
                    kiloBase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                    kiloBase.setText(CommonUtils.trimZeroSuffix(opeChargeBase.getMileageNormalPrice() + "") + "元");
                }

                // 如果车辆没有每里程收费, 不显示
                if (opeChargeBase.getMileageNormalPrice() == null || opeChargeBase.getMileageNormalPrice().compareTo(new BigDecimal("0")) <= 0) {
                    // Without a per-km price the km row is hidden and the minute label is
                    // rewritten to "/分钟".
                    kiloTip.setVisibility(View.GONE);
                    kiloBase.setVisibility(View.GONE);
                    kiloReal.setVisibility(View.GONE);
                    minuteTip.setText("/分钟");
                }

            }

            // The badge follows the station-level flag, so it is the same on every card of one
            // station.
            redPackage.setVisibility(isRedPackage != 0 ? View.VISIBLE : View.GONE);
            if (null != car.getOpeCarType()) {
                // R.drawable.car_hint is passed with the car-type image URL; the image is only
                // requested when the car type is present.
                ImageLoader.getInstance().displayImage(car.getOpeCarType().getCarTypeImg(), R.drawable.car_hint, carView);
            }
            plate.setText(car.getPlate());
            jcwyText.setText("+" + car.getSafePrice() + "元驾乘无忧");
            redPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only when MainActivity reports that one can be shown.
                    if (mainActivity.canShowDialog()) {
                        new RedPackageInfoDialog(mainActivity, car.getRedParkingMoney() + "", car.getSafePrice()).showDialog();
                    }
                }
            });
            // The usage icon opens the car type's web page and does nothing when the car type is
            // missing.
            carUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != car.getOpeCarType()) {
                        CommonWebActivity.start(mainActivity, car.getOpeCarType().getCarTypeUrl());
                    }
                }
            });
            // The card is added last, so a car that reaches the return above adds nothing.
            views.add(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views and drops the activity reference when the view is torn down.
        ButterKnife.unbind(this);
        mainActivity = null;
    }

    @OnClick({R.id.refresh_iv, R.id.book_car_now, R.id.to_location, R.id.custom_service, R.id.left, R.id.right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:     //往前查看车辆
                if (viewPager == null) {
                    return;
                }
                // Already on the first car, so the left arrow does nothing.
                if (currentIndex == 0) {
                    return;
                }
                // The index is moved before setCurrentItem, and onPageSelected then sets the same
                // value again.
                viewPager.setCurrentItem(--currentIndex);
                break;
            case R.id.right:    //往后查看车辆
                if (viewPager == null) {
                    return;
                }
                if (cars == null || cars.size() == 0) {
                    return;
                }

                // The upper bound is the last index. For example, with 3 cars a right click at
                // index 2 returns.
                if (currentIndex >= cars.size() - 1) {
                    return;
                }
                viewPager.setCurrentItem(++currentIndex);
                break;
            case R.id.refresh_iv:
                // Each host action first checks isActivityAlive, so clicks during teardown are
                // ignored.
                if (isActivityAlive()) {
                    mainActivity.requestRefreshWithThrottle();
                }
                break;
            case R.id.to_location:
                if (isActivityAlive()) {
                    mainActivity.reloadNearbyCars();
                }
                break;
            case R.id.custom_service:
                if (isActivityAlive()) {
                    mainActivity.openHelp();
                }
                break;
            case R.id.book_car_now:
                if (isActivityAlive()) {
                    if (UserManager.getInstance().isLogin()) {
                        User user = UserManager.getInstance().getUser();
                        final int exemptDeposit = user.getExemptDeposit();
                        final String auditStatus = user.getAuditStatus();
                        final int depositDstatus = user.getDepositDstatus();
                        final float deposit = user.getDeposit();
                        final int userType = user.getUserType();
                        final String companyName = user.getCompanyName();


                        boolean needPersonalDeposit = false; // 个人是否需要补钱
                        boolean needCompanyDeposit = false;  // 企业是否需要补钱
                        // Personal users (type 0) not exempt (exemptDeposit ≠ 2) need more when
                        // payDeposit exceeds deposit, for example 500 over 200. Company users
                        // (type 1) need more only when companyPayDeposit is nonzero and exceeds
                        // deposit.
                        if (user.getUserType() == 0 && user.getExemptDeposit() != 2 && user.getPayDeposit() > user.getDeposit()) {
                            needPersonalDeposit = true;
                        } else if (user.getUserType() == 1 && user.getExemptDeposit() != 2 && user.getCompanyPayDeposit() != 0 && user.getCompanyPayDeposit() > user.getDeposit()) {
                            needCompanyDeposit = true;
                        }

                        // 审核状态为 4 或 2 时才可继续用车
                        if ("4".equals(auditStatus) || "2".equals(auditStatus)) {
                            // 缴纳押金不足,且不是无需缴纳押金的用户
                            if (userType == 1 && user.getExemptDepositWay() != 1 && user.getExemptDepositWay() != 4 && deposit > 0 && deposit < user.getCompanyPayDeposit()) {
                                // For a company user with some deposit below the company amount,
                                // whose exempt way is neither 1 nor 4, a dialog offers
                                // DepositActivity with status 17 and the company name. The method
                                // returns whether or not the user accepts.
                                new CommonDialog(getActivity()).builder()
                                        .setTitle("用车提醒")
                                        .setMsg("已缴纳押金不足" + user.getCompanyPayDeposit() + "元，请退还押金再充值或尝试开启芝麻信用免押金授权")
                                        .setNegativeButton("取消")
                                        .setPositiveButton("去处理", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getContext(), DepositActivity.class);
                                                intent.putExtra("intent_recharge_deposit", new BigDecimal(String.valueOf(deposit)));
                                                intent.putExtra("intent_zhima_credit_pass", -1);
                                                intent.putExtra("intent_full_deposit", -1);
                                                intent.putExtra("intent_deposit_status", 17);
                                                intent.putExtra("intent_deposit_company_name", companyName);
                                                startActivity(intent);
                                            }
                                        }, true)
                                        .setCancelable(true).setCanceledOnTouchOutside(false).show();
                                return;
                            } else if ((userType == 0 && exemptDeposit != 2 && depositDstatus != 1 && deposit > 0) || (userType == 0 && exemptDeposit != 2 && deposit > 0 && user.getPayDeposit() > deposit)) {            //缴纳押金不足
                                new CommonDialog(getActivity()).builder()
                                        .setTitle("用车提醒")
                                        .setMsg("已缴纳押金不足" + user.getPayDeposit() + "元，请退还押金再充值或尝试开启芝麻信用免押金授权")
                                        .setNegativeButton("取消")
                                        .setPositiveButton("去开启", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Accepting fetches the wallet. A non-null result
                                                // goes to DepositFlowManager, while an error opens
                                                // DepositActivity with status 272 and the unpaid
                                                // part, for example 500 − 200 = 300.
                                                new HttpApi().getWallet(mainActivity, new JsonCallback<WalletBean>(WalletBean.class) {
                                                    @Override
                                                    public void onStart() {
                                                        // The progress dialog shown at start is dismissed in
                                                        // onFinish.
                                                        showProgressDialog();
                                                    }

                                                    @Override
                                                    public void onSuccess(WalletBean data) {
                                                        if(data == null){
                                                            return;
                                                        }
                                                        new DepositFlowManager(mainActivity).startDepositFlow(data);
                                                    }

                                                    @Override
                                                    public void onError(HttpError error) {
                                                        Intent intent = new Intent(getContext(), DepositActivity.class);
                                                        intent.putExtra("intent_recharge_deposit", new BigDecimal(String.valueOf(deposit)));
                                                        intent.putExtra("intent_recharge_unpay_deposit", new BigDecimal(String.valueOf(user.getPayDeposit() - deposit)));
                                                        intent.putExtra("intent_deposit_status", 272);
                                                        startActivity(intent);
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        dismissProgressDialog();
                                                    }
                                                });
                                            }
                                        }, true)
                                        .setCancelable(true).setCanceledOnTouchOutside(false).show();
                                return;
                            }
                        } else {
                            // An audit status other than "4" or "2" reloads the user, shows the
                            // auth fragment and, one second later, posts message 61448 with arg1
                            // 1403 to the host handler.
                            UserManager.getInstance().fetchUserInfo(null);
                            mainActivity.showAuthFragment();
                            Message message = Message.obtain();
                            message.what = 61448;
                            message.arg1 = 1403;
                            mainActivity.getHandler().sendMessageDelayed(message, 1000);
                            return;
                        }

                        //校验押金充值
                        if ((("4".equals(auditStatus) || "2".equals(auditStatus)) && (needPersonalDeposit || needCompanyDeposit))) {
                            UserManager.getInstance().fetchUserInfo(null);
                            mainActivity.showAuthFragment();
                            Message message = Message.obtain();
                            message.what = 61448;
                            message.arg1 = 1404;
                            mainActivity.getHandler().sendMessageDelayed(message, 1000);
                            return;
                        }

                        // Booking needs a non-empty car list, a built pager and an index within
                        // range. The pager's own current item is what gets passed on.
                        if (cars != null && cars.size() > 0 && viewPager != null && currentIndex < cars.size()) {
                            mainActivity.onMapLoaded2();
                            // Request code 302 is sent through the activity, with the transition
                            // animation turned off on the next line.
                            getActivity().startActivityForResult(ChooseCarActivity.createIntent(mainActivity, cars, viewPager.getCurrentItem(), stationImg, stationDetail, isRedPackage),
                                    302);
                            getActivity().overridePendingTransition(0, 0);
                        } else {
                            showToast("当前网点暂无可预订车辆");
                        }
                    } else {
                        // Users who are not logged in go to the login screen before any audit or
                        // deposit check.
                        startActivity(new Intent(mainActivity, LoginActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries an Intent is handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }
        // TYPE defaults to -1 and shortDays to 3 when the extras are absent.
        Car car = (Car) data.getSerializableExtra("CAR");
        int type = data.getIntExtra("TYPE", -1);
        int shortDays = data.getIntExtra("shortDays", 3);

        // This reduces to a known type with a null car, which shows the "no cars" toast.
        if (type != -1 && (car == null || type == -1)) {
            showToast("当前网点暂无可预订车辆");
            return;
        }
        // Users who are not logged in are sent to log in instead of acting on the result.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().goLogin();
            return;
        }

        // A missing type ends quietly after the login check.
        if (type == -1) {
            return;
        }
        // Type 0 starts immediate use with the car object, type 1 starts a booking for shortDays,
        // and any other type is ignored.
        switch (type) {
            case 0://快速预定
                mainActivity.startUseCar(stationId, car.getId(), isRedPackage, car, 0);
                break;
            case 1://预约用车
                mainActivity.startBooking(stationId, car.getId(), isRedPackage, shortDays, 0);
                break;
        }

    }


    /**
     * Serves the prebuilt card views: instantiateItem attaches the stored view, destroyItem
     * detaches it, and the view itself is the page key, so isViewFromObject compares identity. No
     * view is inflated here, and a page that returns reuses the same view.
     */
    class CarPageAdapter extends PagerAdapter {
        List<View> views;

        public CarPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // The page count follows the shared cardViews list, so that list must not change while
            // this adapter is attached.
            return views.size();
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
