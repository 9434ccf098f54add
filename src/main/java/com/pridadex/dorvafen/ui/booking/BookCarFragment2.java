/*
 * Builds the station's car-picker panel and routes the "use car" tap through login, audit and
 * deposit checks before handing the chosen car back to the host activity. setStation stores the
 * station and clears any old pager, then showCars copies the car list, inflates one card per car
 * with buildCarViews and puts the cards in a fresh ViewPager. Arrow clicks and page swipes both
 * move currentIndex. bookCar opens ChooseCarActivity, and onActivityResult reads the result's CAR
 * and TYPE extras to start booking or immediate use on MainActivity.
 */
package com.pridadex.dorvafen.ui.booking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.RedParkingDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.login.LoginActivity;
import com.pridadex.dorvafen.ui.manager.DepositFlowManager;
import com.pridadex.dorvafen.ui.usecar.ChooseCarActivity;
import com.pridadex.dorvafen.ui.wallet.DepositTabActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 预定车辆界面
 */
public class BookCarFragment2 extends BaseFragment {
    /**
     * Cast from getActivity() in createContentView and set back to null in onDestroyView, so every
     * use here needs a created view.
     */
    private MainActivity mainActivity;
    public int currentPage = 0;
    FrameLayout viewPagerLayout;
    ViewPager viewPager;
    /**
     * These four values come from the last non-null detail passed to setStation and are sent along
     * when ChooseCarActivity is opened or a booking or use is started.
     */
    long stationId;
    int isRedPackage;
    String stationImage;
    View stationBackLayout;
    View leftArrow;
    View rightArrow;
    /**
     * Holds this fragment's own copy of the last list given to showCars, so the caller may change
     * its list later without affecting the pager or bookCar.
     */
    private ArrayList<Car> cars = new ArrayList<>();
    private ArrayList<View> carViews = new ArrayList<>();
    /**
     * Index of the visible card, reset to 0 by setStation, set by onPageSelected and moved by the
     * arrow clicks, which keep it within 0..cars.size()-1.
     */
    private int currentIndex = 0;
    Station.StationDetail stationDetail;
    CarPagerAdapter pagerAdapter;

    /**
     * Checks login first, then audit status, then deposit. It either shows a dialog or the auth
     * screen, or opens ChooseCarActivity for the current page. Each blocking case returns before
     * the car picker opens.
     */
    private void bookCar() {
        // The BaseFragment guard comes first; when it returns false the tap does nothing at all.
        if (!canClick()) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            //用户未登陆
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            startActivity(intent);
        } else {
            User user = UserManager.getInstance().getUser();
            int exemptDeposit = user.getExemptDeposit();
            String auditStatus = user.getAuditStatus();
            int depositDstatus = user.getDepositDstatus();
            float deposit = user.getDeposit();
            int type = user.getUserType();
            String companyName = user.getCompanyName();
            // deposShort and companyDepost are true when the required deposit is above what was
            // paid and exemptDeposit is not 2. The company case also needs a non-zero
            // companyPayDeposit. For a personal user with payDeposit 500 and deposit 0, deposShort
            // is true.
            boolean isPersoanl = user.getUserType() == 0;
            boolean isCompany = user.getUserType() == 1;
            boolean isExemtDeposit = user.getExemptDeposit() != 2;
            boolean deposShort = (isPersoanl & isExemtDeposit
                    && user.getPayDeposit() > user.getDeposit());
            boolean companyDepost = (isCompany & isExemtDeposit && user.getCompanyPayDeposit() != 0 && user.getCompanyPayDeposit() > user.getDeposit());

            // Only audit statuses "4" and "2" pass on to the deposit checks. Any other value,
            // including null, goes to the auth screen in the else branch.
            if ("4".equals(auditStatus) || "2".equals(auditStatus)) {
                // This is for company users whose exemptDepositWay is neither 1 nor 4. The dialog
                // appears only when some deposit is paid but less than companyPayDeposit: 100 paid
                // against 500 shows it, 0 paid falls through to the later companyDepost check.
                if (type == 1 && user.getExemptDepositWay() != 1 && user.getExemptDepositWay() != 4) {
                    //企业用户 && 不免押金
                    if (deposit > 0 && deposit < user.getCompanyPayDeposit()) {
                        //押金不足
                        new CommonDialog(getActivity()).builder()
                                .setTitle("用车提醒")
                                .setMsg("已缴纳押金不足" + user.getCompanyPayDeposit() + "元，请退还押金再充值或尝试开启芝麻信用免押金授权")
                                .setNegativeButton("取消").setPositiveButton("去处理", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), DepositTabActivity.class);
                                // Going through String.valueOf turns the float into its shortest
                                // decimal text, so 99.9f becomes the BigDecimal 99.9 rather than
                                // the float's exact binary value.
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
                    }
                } else if ((type == 0 && (exemptDeposit != 2 && depositDstatus != 1) && deposit > 0) || (type == 0 && exemptDeposit != 2 && deposit > 0 && user.getPayDeposit() > deposit)) {
                    new CommonDialog(getActivity()).builder()
                            .setTitle("用车提醒")
                            .setMsg("已缴纳押金不足" + user.getPayDeposit() + "元，请退还押金再充值或尝试开启芝麻信用免押金授权")
                            .setNegativeButton("取消").setPositiveButton("去开启", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            /**
                             *  跳转到押金充值界面
                             */
                            //进行网络请求
                            HttpApi api = new HttpApi();
                            // The wallet is fetched first so DepositFlowManager can pick the flow.
                            // A progress dialog stays up from onStart to onFinish.
                            api.getWallet(mainActivity, new JsonCallback<WalletBean>(WalletBean.class) {
                                @Override
                                public void onFinish() {
                                    dismissProgressDialog();
                                }

                                @Override
                                public void onStart() {
                                    showProgressDialog();
                                }

                                @Override
                                public void onSuccess(WalletBean walletBean) {
                                    // A null wallet ends the tap quietly; only the progress dialog
                                    // is dismissed.
                                    if (walletBean == null) {
                                        return;
                                    }
                                    DepositFlowManager manager = new DepositFlowManager(mainActivity);
                                    manager.startDepositFlowOfType(walletBean, 10);
                                }

                                @Override
                                public void onFailure(HttpError error) {
                                    // If the wallet request fails, the deposit screen opens
                                    // directly with the unpaid amount. For example, payDeposit 500
                                    // with deposit 100 passes 400.
                                    Intent intent = new Intent(getContext(), DepositTabActivity.class);
                                    intent.putExtra("intent_recharge_deposit", new BigDecimal(String.valueOf(deposit)));
                                    intent.putExtra("intent_recharge_unpay_deposit", new BigDecimal(String.valueOf(user.getPayDeposit() - deposit)));
                                    intent.putExtra("intent_deposit_status", 272);
                                    startActivity(intent);
                                }
                            });
                        }
                    }, true)
                            .setCancelable(true).setCanceledOnTouchOutside(false).show();
                    return;
                }
            } else {
                //未认证用户跳转到认证界面
                UserManager.getInstance().fetchUserInfo(null);
                mainActivity.showAuthFragment();
                Message message = Message.obtain();
                message.what = 61448;
                message.arg1 = 1403;
                mainActivity.getHandler().sendMessageDelayed(message, 1000);
                return;
            }

            //判断是否是已经认证成功用户
            if (("4".equals(auditStatus) || "2".equals(auditStatus)) && (deposShort || companyDepost)) {
                UserManager.getInstance().fetchUserInfo(null);
                mainActivity.showAuthFragment();
                Message message = Message.obtain();
                message.what = 61448;
                message.arg1 = 1404;
                mainActivity.getHandler().sendMessageDelayed(message, 1000);
            } else {
                // Opening the picker needs a non-empty car list and a built pager. The picker
                // opens at viewPager.getCurrentItem(), which currentIndex normally tracks.
                if (this.cars != null && this.cars.size() > 0 && viewPager != null && currentIndex < this.cars.size()) {
                    mainActivity.onMapLoaded2();
                    // The request is started from the activity, not the fragment, and no
                    // transition animation is played.
                    getActivity().startActivityForResult(ChooseCarActivity.createIntent(mainActivity, cars, viewPager.getCurrentItem(), stationImage, stationDetail, isRedPackage), 302);
                    getActivity().overridePendingTransition(0, 0);
                } else {
                    showToast("当前网点暂无可预订车辆");
                }
            }
        }
    }

    /**
     * Reads the picker's result: TYPE 1 books the car and TYPE 0 uses it at once, while other
     * values do nothing. shortDays defaults to 3 and orderFixedPriceType to 0 when the extras are
     * missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        if (data == null) {
            return;
        }
        Car car = (Car) data.getSerializableExtra("CAR");
        int type = data.getIntExtra("TYPE", -1);
        int shortDays = data.getIntExtra("shortDays", 3);
        int orderFixedPriceType = data.getIntExtra("orderFixedPriceType", 0);
        // Warns only when a TYPE was given but no CAR came with it. A missing TYPE passes this
        // check and ends below.
        if (type != -1 && (car == null || type == -1)) {
            showToast("当前网点暂无可预订车辆");
            return;
        }
        // Login is checked before a missing TYPE is, so a logged-out user is sent to login even
        // when the result carries no TYPE.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().goLogin();
            return;
        }
        if (type == -1) {
            return;
        }
        switch (type) {
            case 1://预定车辆
                mainActivity.startBooking(stationId, car.getId(), isRedPackage, shortDays, orderFixedPriceType);
                break;
            case 0://直接用车
                mainActivity.startUseCar(stationId, car.getId(), isRedPackage, car, orderFixedPriceType);
                break;
        }
    }

    /**
     * Refresh, locate and help go through the canClick guard. The arrows skip the guard and only
     * move the pager, stopping at the first and last card.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_iv:
                if (canClick())
                    mainActivity.requestRefreshWithThrottle();
                break;
            case R.id.to_location:
                if (canClick())
                    mainActivity.reloadNearbyCars();
                break;
            case R.id.custom_service:
                if (canClick())
                    mainActivity.openHelp();
                break;
            case R.id.left:
                if (viewPager == null) {
                    return;
                }
                // At index 0 the left arrow does nothing; otherwise it decrements first and then
                // selects that page.
                if (currentIndex == 0) {
                    return;
                }
                --currentIndex;
                viewPager.setCurrentItem(currentIndex);
                break;
            case R.id.right:
                if (viewPager == null) {
                    return;
                }
                if (cars == null || cars.size() == 0) {
                    return;
                }
                // With 3 cars, indexes 0 to 2 are valid, so from index 2 the right arrow does
                // nothing.
                if (currentIndex >= cars.size() - 1) {
                    return;
                }
                viewPager.setCurrentItem(++currentIndex);
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the activity reference here means showCars, bookCar and the card listeners need
        // createContentView to run again before they can use it.
        mainActivity = null;
    }

    /**
     * The bundle may be null and is handed straight to setArguments.
     */
    public static BookCarFragment2 newInstance(@Nullable Bundle bundle) {
        BookCarFragment2 bookCarFragment2 = new BookCarFragment2();
        bookCarFragment2.setArguments(bundle);
        return bookCarFragment2;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The host must be a MainActivity; any other host makes this cast throw.
        mainActivity = (MainActivity) getActivity();
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied here.
        View view = inflater.inflate(R.layout.layout_fragment_bookcar, null);
        viewPagerLayout = (FrameLayout) view.findViewById(R.id.view_pager_layout);
        stationBackLayout = view.findViewById(R.id.curr_station_back_layout);
        leftArrow = view.findViewById(R.id.left);
        rightArrow = view.findViewById(R.id.right);
        view.findViewById(R.id.refresh_iv).setOnClickListener(this);
        view.findViewById(R.id.to_location).setOnClickListener(this);
        view.findViewById(R.id.custom_service).setOnClickListener(this);
        view.findViewById(R.id.book_car_now).setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        return view;
    }

    /**
     * This must be called before showCars, which reads stationDetail. A null detail keeps the
     * previous station's values but still clears the pager and resets the index.
     */
    public void setStation(Station.StationDetail detail) {
        if (detail != null) {
            this.stationDetail = detail;
            this.stationId = detail.getStationId();
            this.isRedPackage = detail.getIsRedPackage();
            this.stationImage = detail.getImg();
        }
        // The old pager is dropped here so bookCar and the arrows stop working until showCars
        // builds a new one.
        currentIndex = 0;//置空
        viewPager = null;//置空
        if (viewPagerLayout != null) {
            viewPagerLayout.removeAllViews();
        }
    }

    /**
     * Each call replaces the pager with a new one and a new adapter built from cards made for this
     * list. Any exception in the body, for example from stationDetail being unset, is caught and
     * dropped, leaving the layout as far as it got.
     */
    public void showCars(ArrayList<Car> cars) {
        try {
            // Only station types 2 and 4 show the back layout, each with its own background; every
            // other type hides it.
            if (stationDetail.getType() != 2 && stationDetail.getType() != 4) {
                stationBackLayout.setVisibility(View.GONE);
            } else {
                stationBackLayout.setVisibility(View.VISIBLE);
            }

            if (stationDetail.getType() == 2) {
                stationBackLayout.setBackgroundResource(R.drawable.single_current_back);
            } else if (stationDetail.getType() == 4) {
                stationBackLayout.setBackgroundResource(R.drawable.single_business_back);
            }

            // An empty list still gets an empty pager after the toast and marker refresh, so
            // bookCar then reports that no car is available.
            if (cars == null || cars.size() == 0) {
                showToast("当前车辆已被预订,换个网点试试吧~");
                mainActivity.refreshLocationMarkers();
            }
            viewPagerLayout.removeAllViews();
            ViewPager pager = new ViewPager(mainActivity);
            this.viewPager = pager;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPagerLayout.addView(pager, params);

            //组装数据
            this.cars.clear();
            // The list is copied into the field rather than kept as a reference, so the caller can
            // reuse its own list.
            this.cars.addAll(cars);
            carViews.clear();
            buildCarViews(this.cars, carViews);
            this.pagerAdapter = new CarPagerAdapter(carViews);
            pager.setAdapter(pagerAdapter);
            // Swiping keeps currentIndex in sync with the visible page and asks the activity to
            // show this fragment again.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentIndex = position;
                    mainActivity.showBookCarFragment();
                    Log.e("HTTP", pager.getCurrentItem() + "---" + position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            //防护cars可能出现异常
        }

    }

    /**
     * Serves views already built by buildCarViews and never inflates anything. Each page object is
     * the view itself, which is why isViewFromObject compares by identity.
     */
    class CarPagerAdapter extends PagerAdapter {
        List<View> views;

        public CarPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        /**
         * The view is only taken out of the container and stays in the list, so instantiateItem
         * can add the same instance back later.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(views.get(position));
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * Appends one inflated card per car to views, in list order, so page index matches car index.
     * A null car stops the loop, so cars after it get no card.
     */
    private void buildCarViews(ArrayList<Car> cars, ArrayList<View> views) {

        for (final Car car : cars) {
            View detail = View.inflate(mainActivity, R.layout.item_cardetail, null);
            TextView plate = (TextView) detail.findViewById(R.id.plate);
            TextView carType = (TextView) detail.findViewById(R.id.car_type);
            ImageView carImg = (ImageView) detail.findViewById(R.id.car_view);
            RelativeLayout carUse = (RelativeLayout) detail.findViewById(R.id.car_use);
            TextView mileage = detail.findViewById(R.id.last_charge);
            View isRed = detail.findViewById(R.id.is_red_package);
            TextView price = (TextView) detail.findViewById(R.id.tv_1);
            TextView oldPrice = (TextView) detail.findViewById(R.id.tv_2);//原价
            // The card's start button runs the same bookCar checks as the rest of the panel.
            detail.findViewById(R.id.start_use_car).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bookCar();
                }
            });
            TextView msg1Tv = (TextView) detail.findViewById(R.id.msg_1);
            TextView msg2Tv = (TextView) detail.findViewById(R.id.msg_2);
            TextView msg3Tv = (TextView) detail.findViewById(R.id.msg_3);

            View layout_card = detail.findViewById(R.id.layout_card);
            View dashLine = detail.findViewById(R.id.dash_line);//虚线
            // This is posted so it runs after layout, when the card's width is known; read
            // earlier, the width would still be 0.
            layout_card.post(new Runnable() {
                @Override
                public void run() {
                    //虚线宽度与卡片一致
                    ViewGroup.LayoutParams lp = dashLine.getLayoutParams();
                    lp.width = layout_card.getWidth();
                    dashLine.setLayoutParams(lp);
                }
            });

            // 遇到空车辆时停止构建后续页面
            if (car == null) {
                return;
            }
            mileage.setText(car.getMileage() + "公里");
            carType.setText(car.getOpeCarType() != null ? car.getOpeCarType().getCarTypeName() + "·" + car.getOpeCarType().getCarSeatNum() + "座" : "");
            //计算费用
            Car.OpeChargeBase opeChargeBase = car.getOpeChargeBase();

            //计费限额
            if (car == null) {
                msg1Tv.setVisibility(View.GONE);
                msg2Tv.setVisibility(View.GONE);
                msg3Tv.setVisibility(View.GONE);
            } else {
                // Each of the three limit texts is shown only when its string is non-empty;
                // otherwise its view is hidden.
                if (TextUtils.isEmpty(car.getNightChargeUpLimit())) {
                    msg1Tv.setVisibility(View.GONE);
                } else {
                    msg1Tv.setVisibility(View.VISIBLE);
                    msg1Tv.setText(car.getNightChargeUpLimit());
                }
                if (TextUtils.isEmpty(car.getDayChargeUpLimit())) {
                    msg2Tv.setVisibility(View.GONE);
                } else {
                    msg2Tv.setVisibility(View.VISIBLE);
                    msg2Tv.setText(car.getDayChargeUpLimit());
                }
                if (TextUtils.isEmpty(car.getDayChargeMin())) {
                    msg3Tv.setVisibility(View.GONE);
                } else {
                    msg3Tv.setVisibility(View.VISIBLE);
                    msg3Tv.setText(car.getDayChargeMin());
                }
            }

            //原价描述
            String old1 = "";
            String old2 = "";
            // Builds the price line. With time price 0 and mileage price 1.2, the checks below
            // drop the per-minute part and keep only the per-kilometre part. With both at 0 the
            // line is empty unless a safe price adds a suffix.
            String l = CommonUtils.trimZeroSuffix("" + car.getTimeNormalPriceMin()) + "元/分钟+" + CommonUtils.trimZeroSuffix("" + opeChargeBase.getMileageNormalPrice()) + "元/公里";
            if (car.getTimeNormalPriceMin().compareTo(new BigDecimal("0")) <= 0) {
                l = CommonUtils.trimZeroSuffix("" + opeChargeBase.getMileageNormalPrice()) + "元/公里";
                Logger.log("HTTPSSS", "car.getTimeNormalPriceMin()：" + car.getTimeNormalPriceMin());
            }
            // This runs after the time check and overwrites l, so if both prices are at or below
            // zero, the combined check further down has the last word.
            if (opeChargeBase.getMileageNormalPrice().compareTo(new BigDecimal("0")) <= 0) {
                l = CommonUtils.trimZeroSuffix("" + car.getTimeNormalPriceMin()) + "元/分钟";
                Logger.log("HTTPSSS", "car.getMileageNormalPrice()：" + opeChargeBase.getMileageNormalPrice());
            }
            if (car.getTimeNormalPriceMin().compareTo(new BigDecimal("0")) <= 0 && opeChargeBase.getMileageNormalPrice().compareTo(new BigDecimal("0")) <= 0) {
                l = "";
            }
            // When the safe price is above zero, the insurance name, hourly price and cap are
            // appended after a "+". This happens even when l is empty, so the line then starts
            // with "+".
            if (car.getSafePrice().compareTo(new BigDecimal("0")) > 0) {
                l = l + "+" + car.getOpeChargeBase().getSafeName() + "(" + car.getOpeChargeBase().getPerHourSafePrice() + "元/小时," + car.getOpeChargeBase().getMaxSafePrice() + "元封顶)";
            }
            // Needs getTimeNormalPriceMin, getMileageNormalPrice and getSafePrice to be non-null,
            // since compareTo is called on each above.
            price.setText(l);

            //真实价格小于该计费方式的原有价格才做展示
            if (car.getOriginalTimeNormalPriceMin() != null && car.getOriginalTimeNormalPriceMin().compareTo(car.getTimeNormalPriceMin()) > 0) {
                // The old per-minute price is listed only when the original price is strictly
                // higher than the current one.
                old1 = CommonUtils.trimZeroSuffix("" + car.getOriginalTimeNormalPriceMin()) + "元/分钟";
            }
            // The same rule applies to the per-kilometre price: an equal or lower original leaves
            // old2 empty.
            if (opeChargeBase.getOriginalMileageNormalPrice() != null && (opeChargeBase.getOriginalMileageNormalPrice().compareTo(opeChargeBase.getMileageNormalPrice()) > 0)) {
                old2 = CommonUtils.trimZeroSuffix("" + opeChargeBase.getOriginalMileageNormalPrice()) + "元/公里";
            }
            // The two old prices are joined with "+" only when both are present; if only one is,
            // it is shown alone.
            String testOldPrice = !TextUtils.isEmpty(old1) && !TextUtils.isEmpty(old2) ? old1 + "+" + old2 : old1 + old2;
            if (TextUtils.isEmpty(testOldPrice)) {
                oldPrice.setVisibility(View.GONE);
            } else {
                oldPrice.setVisibility(View.VISIBLE);
                // The old price gets a smaller 8sp size. setFlags replaces all paint flags with
                // just strike-through and anti-alias.
                oldPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
                oldPrice.setText(testOldPrice);
                oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }

            // The red-package badge follows the station's flag, not the car's, so every card from
            // one station shows or hides it the same way.
            isRed.setVisibility(isRedPackage == 0 ? View.GONE : View.VISIBLE);

            if (car.getOpeCarType() != null)
                ImageLoader.getInstance().displayImage(car.getOpeCarType().getCarTypeImg(), R.drawable.car_hint, carImg);

            plate.setText(car.getPlate());
            // The dialog opens only when MainActivity allows dialogs, and shows this car's
            // red-parking amount and safe price.
            isRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mainActivity.canShowDialog())
                        new RedParkingDialog(mainActivity, "" + car.getRedParkingMoney(), car.getSafePrice()).show();
                }
            });
            // When the car type is missing, the tap on this area does nothing; otherwise it opens
            // the type's web page.
            carUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (car.getOpeCarType() != null)
                        CommonWebActivity.start(mainActivity, car.getOpeCarType().getCarTypeUrl());
                }
            });
            // The card is added only after all fields are filled in, so views holds finished cards
            // in the same order as cars.
            views.add(detail);
        }
    }
}
