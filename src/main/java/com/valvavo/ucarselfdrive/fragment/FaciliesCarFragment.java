/*
 * Shows one car's details in a bottom panel and runs the booking, cancelling, car-finding and
 * payment actions for it. initView takes the Car from the fragment arguments, or rebuilds it from
 * OrderManager's current order when that order is still active, and fills the views through
 * showCarInfo and, for an A order, applyAOrderDetails. initData relies on the view fields assigned
 * in initView: it wires the click handlers and registers callbacks on the AppManager and
 * OrderManager singletons, so that booking, cancelling, rent-type changes, coupon picks, countdown
 * ticks and order refreshes redraw this panel. Two loops on the shared handler,
 * priceSwitchRunnable and preBookCheckRunnable, read and write rentType and priceSwitchShowing,
 * and onDestroy removes both. The panel slides by animating translationY on the view two levels
 * above this fragment's root.
 */
package com.valvavo.ucarselfdrive.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.applibrary.base.AppConfig;
import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.RequestSettings;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.ui.view.SimpleAnimatorListener;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.utils.ActivityUtils;
import com.android.applibrary.utils.DateUtils;
import com.android.applibrary.utils.DensityUtils;
import com.android.applibrary.utils.DistanceUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.ViewUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.actitvity.ActivityForACouponActivity;
import com.valvavo.ucarselfdrive.actitvity.CarCostDetailActivity;
import com.valvavo.ucarselfdrive.actitvity.CarCostDetailDialog;
import com.valvavo.ucarselfdrive.actitvity.PayOrRechargeDialog;
import com.valvavo.ucarselfdrive.actitvity.TakePhotoActivity;
import com.valvavo.ucarselfdrive.bean.ActivityCouponsBean;
import com.valvavo.ucarselfdrive.bean.ActivitysDiscountBean;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.FixedPrice4TypeABean;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.OrderForA;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.CanPreBookCarRequest;
import com.valvavo.ucarselfdrive.bean.request.CompanyPayRequest;
import com.valvavo.ucarselfdrive.bean.request.FindCarRequest;
import com.valvavo.ucarselfdrive.bean.request.GetFixedPrice4TypeAParams;
import com.valvavo.ucarselfdrive.bean.response.CanBookCarResponse;
import com.valvavo.ucarselfdrive.bean.response.FindCarResponse;
import com.valvavo.ucarselfdrive.bean.response.FixedPrice4TypeARespone;
import com.valvavo.ucarselfdrive.bean.response.PayInfoResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.DataAndMarkerManager;
import com.valvavo.ucarselfdrive.manager.OnCarBookedSucessListener;
import com.valvavo.ucarselfdrive.manager.OnCouponSelectedForAListener;
import com.valvavo.ucarselfdrive.manager.OnRentTypeChangedListener;
import com.valvavo.ucarselfdrive.manager.OnWalkRouteSearchedListener;
import com.valvavo.ucarselfdrive.manager.OrderCancleFinishListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.PayManager;
import com.valvavo.ucarselfdrive.manager.ResponseChecker;
import com.valvavo.ucarselfdrive.manager.TimeCountForAListener;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * 车辆服务
 */

public class FaciliesCarFragment extends BaseFragment{

    private TextView bookOrCancelText;
    private TextView carNumberText;
    private TextView carLocationText;
    private TextView carTypeText;
    private TextView costInfoText;
    private TextView distanceLeftText;
    private TextView startingPriceText;
    /**
     * Filled once from the order's count time in initView, then updated on each tick through the
     * TimeCountForAListener registered in initData.
     */
    private TextView countDownText;//订单的计时
    private TextView payResultText;
    private TextView limitedMarkerText;
    private TextView pickDayText;
    private TextView pickWeekText;
    private TextView rentKmText;
    private TextView returnDayText;
    private TextView returnTimeText;
    private TextView serviceDesText;
    private TextView orderIdText;
    private TextView tenancyNameText;
    private TextView tenancyValueText;
    private TextView safePriceText;
    private TextView rentTimeNotOpenText;
    private TextView payInMinutesText;
    /**
     * Shows either the number of usable coupons, the minus-prefixed value of the chosen coupon, or
     * the no-coupon text, depending on which path last wrote it.
     */
    private TextView couponInfoText;//优惠券的情况

    private LinearLayout includeCarInfoLayout;
    private LinearLayout carInfoTitleLayout;
    private LinearLayout bookCarLayout;
    private LinearLayout bookOrCancelLayout;
    private LinearLayout startUseCarLayout;
    private LinearLayout takePhotoStartLayout;
    private LinearLayout carCostDetailLayout;
    private LinearLayout doubleLightLayout;
    private LinearLayout doubleLightImageTextLayout;

    private LinearLayout carInfoLayout;
    private LinearLayout includeTenancyInfoLayout;
    private LinearLayout startUseAndTakePhotoLayout;
    private RelativeLayout carCostInfoLayout;
    private LinearLayout countDownLayout;
    private LinearLayout notInRentOpenTimeLayout;
    private LinearLayout rentTimeNotOpenInnerLayout;
    private LinearLayout discountContainer;//优惠折扣的情况
    private RelativeLayout couponLayout;//优惠券的情况
    private View aboveLayerView;
    /**
     * The inflated layout returned by createContentView; its click listener toggles the panel
     * between expanded and collapsed.
     */
    private View rootView;
    /**
     * Kept as a field so the page-load callback can show it and onDestroy can dismiss it if it is
     * still showing.
     */
    private CarCostDetailDialog costDetailDialog;
    /**
     * The car this panel describes; it is replaced when an active order exists, and the reverse
     * geocode in fetchAddressForCar writes its address back onto this object.
     */
    private Car car;
    private ImageView carIcon;
    private ImageView lightImage;
    private ImageView batteryIcon;
    private TextView batteryPercentageText;
    /**
     * Read once in initView and passed as a string to PayOrRechargeDialog, so it is not refreshed
     * after a payment within this fragment's life.
     */
    private double balance = 0.0;
    /**
     * Guards findCar so that a second tap during a request sends nothing; onFindCarResponse and
     * both error paths clear it again.
     */
    private boolean findingCar = false;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that constructs the
     * fragment; it runs both priceSwitchRunnable and preBookCheckRunnable.
     */
    private Handler handler = new Handler();
    /**
     * False means the cost line is showing and true means the starting or safe price line is
     * showing; priceSwitchRunnable flips it on each tick, and showCarInfo and updateRentTypePrice
     * reset it to false.
     */
    private boolean priceSwitchShowing = false;
    private boolean carLoaded = false;
    /**
     * 0 is the default pricing; any other value comes from onRentTypeChanged or is parsed from the
     * order's fixed price type, and it is sent in the cost and service URLs and in the pre-book
     * check.
     */
    private int rentType = 0;
    /**
     * Used to inflate one discount row per ActivitysDiscountBean in applyAOrderDetails and in the
     * requestFixedPrice callback.
     */
    private LayoutInflater layoutInflater;
    private LinearLayout orderPayLayout;


    @Override
    public View createContentView() {
        // Inflated without a parent, so the layout params of the root are resolved by whatever
        // container the base class places it in.
        rootView = View.inflate(getActivity(), R.layout.fragment_car_info_layout, null);
        rootView.requestFocus();
        return rootView;
    }

    /**
     * Binds every view, picks the car to show, and chooses between the booking-state and
     * cancel-state layout before initData attaches listeners.
     */
    @Override public void initView(View view) {
        layoutInflater = LayoutInflater.from(getActivity());
        // The fragment expects its arguments to carry a serializable Car under the key car_info.
        car = (Car) getArguments().getSerializable("car_info");
        carInfoLayout = (LinearLayout) view.findViewById(R.id.ll_car_info_layout);
        notInRentOpenTimeLayout = (LinearLayout) view.findViewById(R.id.ll_not_in_rent_open_time);
        rentTimeNotOpenInnerLayout =
                (LinearLayout) view.findViewById(R.id.ll_car_info_rent_time_not_open_inner_layout);
        carCostDetailLayout = (LinearLayout) view.findViewById(R.id.ll_car_cost_detail);
        startUseAndTakePhotoLayout =
                (LinearLayout) view.findViewById(R.id.ll_start_use_and_take_photo_use_car);
        lightImage = (ImageView) view.findViewById(R.id.iv_main_page_double_light);
        startUseCarLayout = (LinearLayout) view.findViewById(R.id.ll_start_use_car);
        takePhotoStartLayout = (LinearLayout) view.findViewById(R.id.ll_take_photo_start_use_car);
        carNumberText = (TextView) view.findViewById(R.id.tv_car_number);
        carLocationText = (TextView) view.findViewById(R.id.tv_car_location);
        carTypeText = (TextView) view.findViewById(R.id.tv_car_type);
        costInfoText = (TextView) view.findViewById(R.id.tv_car_cost_info);
        startingPriceText = (TextView) view.findViewById(R.id.tv_car_starting_price);
        bookCarLayout = (LinearLayout) view.findViewById(R.id.ll_bookcar_layout);
        countDownText = (TextView) view.findViewById(R.id.tv_count_down);
        limitedMarkerText = (TextView) view.findViewById(R.id.tv_limted_marker);
        carIcon = (ImageView) view.findViewById(R.id.iv_car_icon);
        carCostInfoLayout = (RelativeLayout) view.findViewById(R.id.ll_car_cost_info);
        countDownLayout = (LinearLayout) view.findViewById(R.id.lin_count_down);
        payInMinutesText = (TextView) view.findViewById(R.id.tv_pay_in_minutes);
        bookOrCancelLayout = (LinearLayout) view.findViewById(R.id.rl_book_or_cancle_order);
        rentTimeNotOpenText = (TextView) view.findViewById(R.id.tv_rent_time_not_open_message);
        batteryIcon = (ImageView) view.findViewById(R.id.iv_battery_lever_icon);
        batteryPercentageText = (TextView) view.findViewById(R.id.tv_battery_percentage);
        distanceLeftText = (TextView) view.findViewById(R.id.tv_distance_left_value);
        bookOrCancelText = (TextView) view.findViewById(R.id.tv_book_or_cancle_order);
        carInfoTitleLayout = (LinearLayout) view.findViewById(R.id.ll_car_info_title);
        includeCarInfoLayout = (LinearLayout) view.findViewById(R.id.include_car_info_layout);
        includeTenancyInfoLayout =
                (LinearLayout) view.findViewById(R.id.include_car_tenancy_info_layout);
        doubleLightLayout = (LinearLayout) view.findViewById(R.id.ll_double_light);
        doubleLightImageTextLayout =
                (LinearLayout) view.findViewById(R.id.ll_double_light_image_and_text);

        pickDayText = (TextView) view.findViewById(R.id.tx_pick_day);
        pickWeekText = (TextView) view.findViewById(R.id.tx_pick_week);
        rentKmText = (TextView) view.findViewById(R.id.tx_car_rent_km);
        returnDayText = (TextView) view.findViewById(R.id.tx_return_day);
        returnTimeText = (TextView) view.findViewById(R.id.tx_return_time);
        serviceDesText = (TextView) view.findViewById(R.id.tv_service_des);
        orderIdText = (TextView) view.findViewById(R.id.tv_orderId);
        tenancyNameText = (TextView) view.findViewById(R.id.tv_tenancy_name);
        tenancyValueText = (TextView) view.findViewById(R.id.tv_tenancy_value);
        safePriceText = (TextView) view.findViewById(R.id.tv_car_safe_price);
        discountContainer =
                (LinearLayout) view.findViewById(R.id.lin_discount_contant);//优惠折扣的情况列表的父窗体
        couponLayout = (RelativeLayout) view.findViewById(R.id.rl_choose_coupone);
        couponInfoText = (TextView) view.findViewById(R.id.tv_coupon_choose_info);
        payResultText = (TextView) view.findViewById(R.id.tv_pay_result);
        aboveLayerView = view.findViewById(R.id.view_above_layer);
        orderPayLayout = (LinearLayout) view.findViewById(R.id.ll_order_pay);

        // The user's balance is cached here for the payment dialog in startPayment.
        balance = UserDataHelper.getInstance(getActivity()).getBalance2();
        // An order that is current, in booking or booked and paid, and not finished takes priority
        // over the car passed in the arguments.
        if (null != OrderManager.getInstance().getCurrentOrder() && (OrderManager.getInstance().isOrderInBooking() ||
                OrderManager.getInstance().isOrderBookedAndPaid()) && !OrderManager.getInstance().isOrderFinished()) {
            Order order = OrderManager.getInstance().getCurrentOrder();
            // The shown car is rebuilt from the order so that the plate and device fields match
            // the order rather than the argument.
            car = OrderManager.getInstance().convertToCar(order);
            showCarInfo(car);
            if (!OrderManager.getInstance().isOrderFinished()) {
                bookOrCancelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // true selects the shorter grey cancel-order style of the main button.
            setBookButtonState(true);
            bookOrCancelText.setText(getResources().getText(R.string.cancle_order_str));
            // An A order still in booking shows the tenancy and payment details; every other
            // active order shows the start-use, photo and double-light controls.
            if (OrderManager.getInstance().getCurrentOrder().isAOrder() && OrderManager.getInstance().isOrderInBooking()) {
                applyAOrderDetails();
            } else {
                startUseAndTakePhotoLayout.setVisibility(View.VISIBLE);
                doubleLightLayout.setVisibility(View.VISIBLE);
                includeTenancyInfoLayout.setVisibility(View.GONE);
                // A paid A order swaps the price area for the countdown; Long.parseLong throws if
                // the count time is not a plain integer string.
                if (OrderManager.getInstance().getCurrentOrder().isAOrder() && OrderManager.getInstance().isOrderBookedAndPaid()) {
                    carCostInfoLayout.setVisibility(View.INVISIBLE);
                    countDownLayout.setVisibility(View.VISIBLE);
                    payInMinutesText.setText(OrderManager.getInstance().getCurrentOrder().getMsg4A());
                    countDownText.setText(DateUtils.formatCountDown(
                            Long.parseLong(OrderManager.getInstance().getCurrentOrder().getCountTime())));
                }
            }
            // A missing plate or device number triggers an asynchronous reload, whose result is
            // redrawn through showCarInfo.
            if (needsCarInfoReload()) {
                loadCarInfo(car);
            }
        } else {
            // With no active order the button takes the taller book-car style.
            setBookButtonState(false);
            showCarInfo(car);
            if (needsCarInfoReload()) {
                loadCarInfo(car);
            } else if (AppManager.getInstance().getCarInfoListener() != null) {
                AppManager.getInstance().getCarInfoListener().onCarInfoGetted(car);
            }
        }

        // The limit marker follows car.isLimit on both paths, after car may have been replaced by
        // the order's car.
        if (car.isLimit()) {
            limitedMarkerText.setVisibility(View.VISIBLE);
        } else {
            limitedMarkerText.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the panel for an A order and, unless the order is booked and paid, fills the
     * tenancy block from the order's OrderForA; it is called from initView, after a booking
     * succeeds and on each order refresh, so it must redraw without leaving stale rows behind.
     */
    private void applyAOrderDetails() {
        carCostInfoLayout.setVisibility(View.INVISIBLE);
        countDownLayout.setVisibility(View.VISIBLE);
        // rentType is taken from the order's fixed price type; Integer.parseInt throws on a
        // non-numeric value, while an empty or null value leaves rentType unchanged.
        if (OrderManager.getInstance().hasAOrder()) {
            if (!StringUtils.isNullOrEmpty(OrderManager.getInstance().getCurrentOrder().getOrderFixedPriceType())) {
                rentType = Integer.parseInt(OrderManager.getInstance().getCurrentOrder().getOrderFixedPriceType());
            }
            if (OrderManager.getInstance().isOrderInBooking()) {
                doubleLightLayout.setVisibility(View.GONE);
                startUseAndTakePhotoLayout.setVisibility(View.GONE);
            } else {
                doubleLightLayout.setVisibility(View.VISIBLE);
                startUseAndTakePhotoLayout.setVisibility(View.VISIBLE);
            }
        }

        //保证A类型订单
        if (OrderManager.getInstance().isOrderBookedAndPaid()) {
            startUseAndTakePhotoLayout.setVisibility(View.VISIBLE);
            includeTenancyInfoLayout.setVisibility(View.GONE);
            payInMinutesText.setText(OrderManager.getInstance().getCurrentOrder().getMsg4A());
            bookOrCancelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setBookButtonState(true);
        } else {
            // The tenancy block is shown only for an A order in booking; otherwise the fields
            // below are still filled but stay hidden.
            if (OrderManager.getInstance().hasAOrder() && OrderManager.getInstance().isOrderInBooking()) {
                startUseAndTakePhotoLayout.setVisibility(View.GONE);
                includeTenancyInfoLayout.setVisibility(View.VISIBLE);
            } else {
                includeTenancyInfoLayout.setVisibility(View.GONE);
            }

            // The start and end date lists are read at indices 0, 1 and 2, so each needs at least
            // three entries; entry 0 goes to the day text and entries 1 and 2 are joined with a
            // space.
            OrderForA fixedPrice4TypeA = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA();
            pickDayText.setText(fixedPrice4TypeA.getStartDate().get(0));
            pickWeekText.setText(
                    fixedPrice4TypeA.getStartDate().get(1) + " " + fixedPrice4TypeA.getStartDate()
                            .get(2));
            rentKmText.setText(fixedPrice4TypeA.getP16());
            returnDayText.setText(fixedPrice4TypeA.getEndDate().get(0));
            returnTimeText.setText(
                    fixedPrice4TypeA.getEndDate().get(1) + " " + fixedPrice4TypeA.getEndDate()
                            .get(2));
            orderIdText.setText(fixedPrice4TypeA.getOrderId());
            tenancyNameText.setText(fixedPrice4TypeA.getOrderName());
            tenancyValueText.setText(fixedPrice4TypeA.getOrderMoney());
            safePriceText.setText(fixedPrice4TypeA.getCarSafePrice());
            payInMinutesText.setText(fixedPrice4TypeA.getP1());

            //处理活动特价
            if (fixedPrice4TypeA.getDiscountList() != null
                    && fixedPrice4TypeA.getDiscountList().size() > 0) {
                discountContainer.setVisibility(View.VISIBLE);
                discountContainer.removeAllViews();
                for (ActivitysDiscountBean bean : fixedPrice4TypeA.getDiscountList()) {
                    LinearLayout activtyView = (LinearLayout) layoutInflater.inflate(
                            R.layout.specil_activity_discount_item, null);
                    discountContainer.addView(activtyView);
                    TextView nameText = (TextView) activtyView.findViewById(R.id.tx_discount_name);
                    TextView priceText =
                            (TextView) activtyView.findViewById(R.id.tv_official_discount);
                    nameText.setText(bean.getP9_3());
                    priceText.setText(bean.getP9_2());
                }
            } else {
                discountContainer.setVisibility(View.GONE);
            }

            // The count text is built from the list size, so three coupons read as the count 3
            // followed by the usable-coupons text; an empty list disables the coupon row.
            if (fixedPrice4TypeA.getCouponList() != null
                    && fixedPrice4TypeA.getCouponList().size() > 0) {
                couponInfoText.setText(
                        fixedPrice4TypeA.getCouponList().size() + "张可用优惠券");
            } else {
                couponLayout.setEnabled(false);
                couponInfoText.setText("暂无可用优惠券");
            }
            // Hiding the overlay resets the rootView toggle, so the next tap on the root takes the
            // showAOrderPanel branch.
            payResultText.setText(fixedPrice4TypeA.getResultMoney());
            aboveLayerView.setVisibility(View.GONE);
        }
    }

    /**
     * true gives the 46dp grey cancel style with the main text colour, and false gives the 54dp
     * book-car style with white text.
     */
    private void setBookButtonState(boolean book) {
        bookOrCancelLayout.setBackgroundResource(R.drawable.radius_gray_f5f4f3_color_background);
        ViewGroup.LayoutParams layoutParams = bookOrCancelLayout.getLayoutParams();
        if (book) {
            bookOrCancelLayout.setBackgroundResource(R.drawable.radius_gray_f5f4f3_color_background);
            layoutParams.height = DensityUtils.dp2px(getActivity(), 46);
            bookOrCancelText.setTextColor(getResources().getColor(R.color.main_text_color));
        } else {
            bookOrCancelLayout.setBackgroundResource(R.drawable.car_use_or_bookcar_background);
            layoutParams.height = DensityUtils.dp2px(getActivity(), 54);
            bookOrCancelText.setTextColor(getResources().getColor(R.color.white));
        }
        // Setting the params back is what applies the new height; only changing the object
        // returned by getLayoutParams would not relayout the button.
        bookOrCancelLayout.setLayoutParams(layoutParams);
    }

    /**
     * Attaches the click handlers and registers this fragment's callbacks on the AppManager and
     * OrderManager singletons; each registration through a setter replaces any listener set
     * before.
     */
    @Override public void initData() {
        startUseCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Starting the car is left to the car operation listener; without one the tap does
                // nothing.
                if (AppManager.getInstance().getCarOperationListener() != null) {
                    AppManager.getInstance().getCarOperationListener().onStartUseCar(car);
                }
            }
        });

        // The photo screen opens at once when camera permission is held; otherwise it opens only
        // from onPermissionGranted, so a refused request opens nothing.
        takePhotoStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final Intent intent =
                        new Intent(getActivity(), TakePhotoActivity.class);
                if (!PermissionManager.getInstance().hasCameraPermission(getActivity())) {
                    PermissionManager.getInstance().requestCameraPermission(getActivity(), new PermissionCallback() {
                        @Override public void onPermissionGranted() {
                            super.onPermissionGranted();
                            startActivity(intent);
                            getActivity().overridePendingTransition(
                                    R.anim.activity_bottom_to_top, R.anim.activity_stay);
                        }
                    }, true);
                } else {
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_bottom_to_top,
                            R.anim.activity_stay);
                }
            }
        });

        carCostDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // For an A order in booking or paid the cost-detail link is inactive, since the
                // tenancy block carries the prices.
                if (OrderManager.getInstance().hasAOrder() &&
                        (OrderManager.getInstance().isOrderInBooking() || (OrderManager.getInstance().isOrderBookedAndPaid()))) {
                    return;
                }

                // An incomplete car is reloaded first and the user is told to wait; the detail
                // page opens only on a later tap.
                if (needsCarInfoReload()) {
                    loadCarInfo(car);
                    ToastUtils.showWithDuration(getActivity(),
                            getActivity().getResources().getString(R.string.loading_car_info_str),
                            Toast.LENGTH_SHORT);
                } else {

                    // Both URLs append the plate, device number, fixed price type and operator id
                    // to the base; only a car that offers a rent-type choice sends the current
                    // rentType, so with rentType 2 such a car sends orderFixedPriceType=2 and any
                    // other car sends 0.
                    String carCostDetailUrl =
                            ApiUrls.CAR_COST_DETAIL_URL + car.getPlateNum() + "&deviceNum" + "="
                                    + car.getDeviceNum() + "&orderFixedPriceType=" + 0
                                    + "&operatorId=" + AppConfig.getOperatorId();
                    String carCostDetailUrl2 = car.hasRentTypeChoose() ?
                            ApiUrls.CAR_COST_DETAIL_URL + car.getPlateNum() + "&deviceNum" + "=" + car.getDeviceNum()
                                    + "&orderFixedPriceType=" + rentType + "&operatorId="
                                    + AppConfig.getOperatorId() : carCostDetailUrl;

                    Intent intent = new Intent(getActivity(),
                            CarCostDetailActivity.class);
                    intent.putExtra("cost_detail", carCostDetailUrl2);
                    getActivity().startActivity(intent);
                }
            }
        });

        bookCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The same button books or cancels depending on the current order; an incomplete
                // car is reloaded first, as in the cost-detail handler.
                if (needsCarInfoReload()) {
                    loadCarInfo(car);
                    ToastUtils.showWithDuration(getActivity(),
                            getActivity().getResources().getString(R.string.loading_car_info_str),
                            Toast.LENGTH_SHORT);
                } else {
                    // With no current order, or a finished one, the tap books this car.
                    if ((OrderManager.getInstance().getCurrentOrder() == null || OrderManager.getInstance()
                            .isOrderFinished()) && AppManager.getInstance().getCarOperationListener() != null) {
                        AppManager.getInstance().getCarOperationListener().onBookCar(car);
                    } else if ((OrderManager.getInstance().getCurrentOrder() != null) && (OrderManager.getInstance()
                            .getCurrentOrder()
                            .getOrderStatus()
                            .equals("6")) && (OrderManager.getInstance().getCurrentOrder().isB2BOrder() || OrderManager.getInstance()
                            .getCurrentOrder()
                            .isAOrder())) {
                        if (AppManager.getInstance().getCarOperationListener() != null) {
                            AppManager.getInstance().getCarOperationListener().onBookCar(car);
                        }
                    } else if (OrderManager.getInstance().getCurrentOrder() != null && !OrderManager.getInstance()
                            .isOrderFinished() && AppManager.getInstance().getCarOperationListener() != null) {
                        AppManager.getInstance().getCarOperationListener().onCancleOrder(OrderManager.getInstance().getCurrentOrder());
                    }
                }
            }
        });

        serviceDesText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The service description URL carries the same parameters as the cost-detail URL,
                // including the current rentType.
                String serViceDesUrl = ApiUrls.SERVICE_DESCRIPTION_URL + car.getPlateNum();
                String serViceDesUrl2 = car == null ? serViceDesUrl :
                        ApiUrls.SERVICE_DESCRIPTION_URL + car.getPlateNum() + "&deviceNum" + "="
                                + car.getDeviceNum() + "&orderFixedPriceType=" + rentType
                                + "&operatorId=" + AppConfig.getOperatorId();
                // The progress view stays up until the dialog reports its page load, and the
                // dialog is shown only if that load succeeded.
                showProgress("");
                costDetailDialog = new CarCostDetailDialog(getActivity(),
                        serViceDesUrl2, new CarCostDetailDialog.OnPageLoadListener() {
                    @Override public void onPageLoaded(boolean result) {
                        dismissProgress();
                        if (result) {
                            costDetailDialog.show();
                        }
                    }
                });
            }
        });

        // An empty listener makes this layout clickable, so taps on it are consumed here instead
        // of reaching the rootView toggle.
        notInRentOpenTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        // After a booking succeeds the panel switches to the cancel state and slides up by the
        // height of the start-use row; nothing is changed while the fragment is not visible.
        AppManager.getInstance().setOnCarBookedSucessListener(new OnCarBookedSucessListener() {
            @Override public void onCarBookedSucess(Order order) {
                if (!isVisible()) {
                    return;
                }

                startUseAndTakePhotoLayout.setVisibility(View.VISIBLE);
                bookOrCancelText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                bookOrCancelText.setText(getResources().getText(R.string.cancle_order_str));
                setBookButtonState(true);
                doubleLightLayout.setVisibility(View.VISIBLE);
                slideParentUpFromView(startUseAndTakePhotoLayout);

                //特殊处理A订单的预约情况
                if (OrderManager.getInstance().getCurrentOrder() != null && OrderManager.getInstance().getCurrentOrder().isAOrder()) {
                    includeCarInfoLayout.setVisibility(View.VISIBLE);
                    applyAOrderDetails();
                }
            }
        });

        // After a cancel the button returns to the book-car style with its icon and the
        // double-light row is hidden; the callback returns early only when the fragment is neither
        // added nor visible.
        AppManager.getInstance().setOrderCancleFinishListener(new OrderCancleFinishListener() {
            @Override public void onOrderCancleFinished() {
                if (!isAdded() && !isVisible()) {
                    return;
                }
                bookOrCancelText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_book_icon,
                        0, 0, 0);
                bookOrCancelText.setText(getResources().getText(R.string.book_car_str));
                setBookButtonState(false);
                doubleLightLayout.setVisibility(View.GONE);
            }
        });

        doubleLightImageTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                findCar();
            }
        });

        // Like the rent-time layout, this row consumes taps so only its image-and-text child
        // starts findCar.
        doubleLightLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });

        // The root tap has three cases: for an A order in booking it toggles the tenancy panel,
        // otherwise it expands a collapsed info area or collapses an expanded one.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (OrderManager.getInstance().getCurrentOrder() != null && OrderManager.getInstance().getCurrentOrder().isAOrder() &&
                        OrderManager.getInstance().isOrderInBooking()) {

                    // The overlay's visibility serves as the toggle state, so it is flipped
                    // together with each panel animation.
                    if (aboveLayerView.getVisibility() == View.GONE) {
                        showAOrderPanel();
                        aboveLayerView.setVisibility(View.VISIBLE);
                    } else {
                        hideAOrderPanel();
                        aboveLayerView.setVisibility(View.GONE);
                    }
                } else if (includeCarInfoLayout.getVisibility() == View.GONE) {
                    includeCarInfoLayout.setVisibility(View.VISIBLE);
                    carCostDetailLayout.setVisibility(View.VISIBLE);
                    carCostDetailLayout.startAnimation(
                            AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));

                    slideParentDownToView(carInfoTitleLayout);
                } else if (includeCarInfoLayout.getVisibility() == View.VISIBLE) {
                    // Collapsing animates first and hides the rows only at the end, then resets
                    // translationY to 0 so the shorter panel sits in place.
                    slideParentAboveView(includeCarInfoLayout, new SimpleAnimatorListener() {
                        @Override public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            includeCarInfoLayout.setVisibility(View.GONE);
                            carCostDetailLayout.setVisibility(View.GONE);
                            carCostDetailLayout.startAnimation(
                                    AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out));
                            resetPanelTranslation();
                        }
                    });
                }
            }
        });

        AppManager.getInstance().setOnWalkRouteSearchedListener(new OnWalkRouteSearchedListener() {
            @Override public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                if (walkRouteResult != null && walkRouteResult.getPaths() != null &&
                        walkRouteResult.getPaths().size() > 0) {
                    // Only the first walk path of a non-empty result is read.
                    WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    float distance = walkPath.getDistance();
                    long duration = walkPath.getDuration();
                    DistanceUtils.formatDistance((int) distance);
                    DateUtils.formatDuration(String.valueOf(duration));
                }
            }
        });

        // A new rent type redraws both price lines; a non-zero type checks right away whether it
        // can be pre-booked and polls again each minute, while type 0 shows the normal panel and
        // stops the polling.
        AppManager.getInstance().setOnRentTypeChangedListener(new OnRentTypeChangedListener() {
            @Override public void onRentTypeChanged(int type) {
                rentType = type;
                updateRentTypePrice(type);
                updateRentTypeLimit(type);
                if (type != 0) {
                    checkCanPreBook(type);
                    scheduleBookCheck();
                } else {
                    setRentPanelVisible(type, true);
                    handler.removeCallbacks(preBookCheckRunnable);
                }
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent =
                        new Intent(getActivity(), ActivityForACouponActivity.class);
                // The coupon list of the current order's OrderForA is handed to the coupon screen
                // as an extra.
                intent.putExtra("coupons",
                        OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getCouponList());
                startActivity(intent);
                ActivityUtils.handleActivityStart(getActivity());
                getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.activity_stay);
            }
        });

        AppManager.getInstance().setTimeCountForAListener(new TimeCountForAListener() {
            @Override public void onCountDownTimeUpdate(String time) {
                // The countdown text is overwritten with each formatted time the timer reports.
                countDownText.setText(time);
            }
        });

        AppManager.getInstance().setOnCouponSelectedForAListener(new OnCouponSelectedForAListener() {
            @Override public void onCouponSelected(ActivityCouponsBean activityCouponsBean) {
                // Coupon picks matter only while an A order is in booking; the price is then
                // recalculated on the server for the chosen coupon or, on a null pick, with no
                // coupon.
                if (OrderManager.getInstance().getCurrentOrder() != null && OrderManager.getInstance().getCurrentOrder().isAOrder() &&
                        OrderManager.getInstance().isOrderInBooking()) {
                    if (activityCouponsBean != null) {
                        // The local coupon value is shown at once and later replaced by the
                        // server's figure in requestFixedPrice.
                        couponInfoText.setText("-" + activityCouponsBean.getP11_4());
                        requestFixedPrice(OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getOrderId(),
                                activityCouponsBean);
                    } else {
                        couponInfoText.setText(
                                OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getCouponList().size()
                                        + "张可用优惠券");
                        requestFixedPrice(OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA().getOrderId(),
                                null);
                    }
                }
            }
        });

        //刷新订单请求
        OrderManager.getInstance().setRefushListener(new OrderManager.RefushFaciliesCarFragmentListener() {
            // A refreshed order is redrawn through applyAOrderDetails.
            @Override public void onRefushOrder() {
                //在这里需要刷新页面重新加载页面上面的返回信息
                applyAOrderDetails();
            }
        });

        //支付订单
        orderPayLayout.setOnClickListener(new View.OnClickListener() {
            // When the order allows company payment a dialog asks first: the positive button
            // charges the company and the negative button falls back to the user's own payment.
            @Override public void onClick(View view) {
                if (OrderManager.getInstance().getCurrentOrder() != null) {
                    final OrderForA orderForA = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA();
                    if (orderForA != null) {
                        if (orderForA.canConpanyPay()) {
                            final IosDialogBuilder builder = new IosDialogBuilder(getActivity()).builder();
                            builder.setTitle(getString(R.string.notify_title_str))
                                    .setMessage("此订单的费用将从您所属企业中扣除。");
                            builder.setNegativeButton(getString(R.string.app_cancel), new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    startPayment(orderForA);
                                }
                            });
                            builder.setPositiveButton(getString(R.string.app_ok), new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    companyPay(orderForA);
                                }
                            });
                            builder.show();
                        } else {
                            startPayment(orderForA);
                        }
                    }
                }
            }
        });
    }

    //开始支付
    private void startPayment(OrderForA orderForA) {
        // A result amount that parses to zero, such as "0.00", is settled from the balance; an
        // empty amount or any non-zero amount opens the pay-or-recharge dialog, and Double.valueOf
        // throws on a non-numeric amount.
        if (!StringUtils.isNullOrEmpty(orderForA.getResultMoney()) &&
                Double.valueOf(orderForA.getResultMoney()) == 0) {
            payByBalance();//使用余额支付
        } else {
            PayOrRechargeDialog payOrRechargeDialog =
                    new PayOrRechargeDialog(getActivity(), orderForA.getOrderId(), "pay",
                            orderForA.getResultMoney(), String.valueOf(balance));
            payOrRechargeDialog.setPayTypeText(R.string.insure_pay_str);
            payOrRechargeDialog.show();
            // The progress view covers the pay call; on success the uncompleted order is refreshed
            // so the panel can move on from its unpaid state.
            payOrRechargeDialog.setOrderPayListener(new PayOrRechargeDialog.OrderPayListener() {
                @Override public void onOrderStartPay() {
                    showProgress("");
                }

                @Override public void onOrderPaySucess() {
                    dismissProgress();
                    OrderManager.getInstance().refreshUncompletedOrder();
                }

                @Override public void onOrderPayFaild() {
                    dismissProgress();
                }

                @Override public void onPayDataGetSucess() {
                    dismissProgress();
                }

                @Override public void onGetpayOrderSucess() {
                }
            });
        }
    }


    /**
     * Sends the user's id and phone with the order id to the company-pay endpoint and refreshes
     * the uncompleted order only when the response reports success.
     */
    private void companyPay(OrderForA fixedPrice4TypeA) {
        showProgress("");
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        CompanyPayRequest request = new CompanyPayRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        request.setOrderId(fixedPrice4TypeA.getOrderId());
        NetworkManager.getInstance()
                .requestForm(request, ApiUrls.COMPANY_PAY_URL, BaseResponse.class,
                        new ResultCallBack<BaseResponse>() {
                            @Override public void onDataReturn(BaseResponse data) {
                                dismissProgress();
                                if (NetworkManager.getInstance().isSuccess(data)) {
                                    OrderManager.getInstance().refreshUncompletedOrder();
                                }
                            }
                        });
    }

    /**
     * Reads the order again from OrderManager rather than taking it as an argument, so it assumes
     * a current order with OrderForA data exists.
     */
    private void payByBalance() {
        OrderForA fixedPrice4TypeA = OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA();
        PayManager.payByBalance(getActivity(), fixedPrice4TypeA.getOrderId(),
                new PayManager.OnPayByBalanceSucessListener() {
                    @Override public void onPayByBalanceStart() {
                        showProgress("");
                    }

                    @Override public void onPayByBalanceSucess(PayInfoResponse response) {
                        dismissProgress();
                        if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null) {
                            // A successful response still counts as paid only when isBalancePay
                            // equals "1"; any other value shows the pay-failed toast.
                            if ("1".equals(response.getData().getIsBalancePay())) {
                                ToastUtils.show(getActivity(),
                                        getActivity().getString(R.string.pay_order_fora));
                                OrderManager.getInstance().refreshUncompletedOrder();
                            } else {
                                ToastUtils.show(getActivity(),
                                        getActivity().getString(R.string.order_pay_faild_str));
                            }
                        }
                    }
                });
    }

    //请求使用优惠券的支付金额
    private void requestFixedPrice(String oderId, final ActivityCouponsBean activityCouponsBean) {
        // Asks the server for the amount to pay on this order, with the coupon id set only when a
        // coupon was picked.
        GetFixedPrice4TypeAParams params = new GetFixedPrice4TypeAParams();
        UserInfo info = UserManager.getInstance().getUserInfo();
        if (activityCouponsBean != null) {
            params.setCouponId(activityCouponsBean.getP11_1());
        }
        params.setOrderId(oderId);
        params.setPhone(info.getPhone());
        params.setUserId(info.getUserId());
        showProgress("");
        NetworkManager.getInstance()
                .requestForm(params, ApiUrls.FIXED_PRICE_4_TYPE_A_URL, FixedPrice4TypeARespone.class,
                        new ResultCallBack<FixedPrice4TypeARespone>() {
                            @Override public void onDataReturn(FixedPrice4TypeARespone data) {
                                dismissProgress();
                                if (NetworkManager.getInstance().isSuccess(data)) {
                                    FixedPrice4TypeABean fixedPrice4TypeABean = data.getData();
                                    // The coupon line shows the server's deduction, and only for a
                                    // coupon pick; with no coupon the count text set by the caller
                                    // stays.
                                    if (activityCouponsBean != null) {
                                        couponInfoText.setText(
                                                "-" + fixedPrice4TypeABean.getCountMoney());
                                    }
                                    payResultText.setText(fixedPrice4TypeABean.getResultPay());
                                    //活动特价单独处理
                                    if (fixedPrice4TypeABean.getDiscountList() != null
                                            && fixedPrice4TypeABean.getDiscountList().size() > 0) {
                                        discountContainer.setVisibility(View.VISIBLE);
                                        discountContainer.removeAllViews();
                                        for (ActivitysDiscountBean bean : fixedPrice4TypeABean.getDiscountList()) {
                                            LinearLayout activtyView = (LinearLayout) layoutInflater.inflate(
                                                    R.layout.specil_activity_discount_item, null);
                                            discountContainer.addView(activtyView);
                                            TextView nameText =
                                                    (TextView) activtyView.findViewById(R.id.tx_discount_name);
                                            TextView priceText =
                                                    (TextView) activtyView.findViewById(R.id.tv_official_discount);
                                            nameText.setText(bean.getP9_3());
                                            priceText.setText(bean.getP9_2());
                                        }
                                    } else {
                                        discountContainer.setVisibility(View.GONE);
                                    }
                                    // The returned pay amount, discount list and deduction are
                                    // stored on the current order's OrderForA object.
                                    if (OrderManager.getInstance().getCurrentOrder() != null
                                            && OrderManager.getInstance().getCurrentOrder().getFixedPrice4TypeA() != null) {
                                        OrderManager.getInstance()
                                                .getCurrentOrder()
                                                .getFixedPrice4TypeA()
                                                .setP10(fixedPrice4TypeABean.getResultPay());
                                        OrderManager.getInstance()
                                                .getCurrentOrder()
                                                .getFixedPrice4TypeA()
                                                .setP9(fixedPrice4TypeABean.getDiscountList());
                                        OrderManager.getInstance()
                                                .getCurrentOrder()
                                                .getFixedPrice4TypeA()
                                                .setP7(fixedPrice4TypeABean.getCountMoney());
                                    }
                                }
                            }

                            // On a network error only the progress view is removed; the texts keep
                            // their earlier values.
                            @Override public void onError(VolleyError error, String msg) {
                                super.onError(error, msg);
                                dismissProgress();
                            }
                        });
    }

    /**
     * Type 0 always shows the car info; for other types the visible flag picks either the car info
     * or the not-open panel with its fade-in.
     */
    private void setRentPanelVisible(int type, boolean visible) {
        if (type == 0) {
            carInfoLayout.setVisibility(View.VISIBLE);
            rentTimeNotOpenInnerLayout.startAnimation(
                    AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
            notInRentOpenTimeLayout.setVisibility(View.GONE);
        } else {
            if (visible) {
                carInfoLayout.setVisibility(View.VISIBLE);
                notInRentOpenTimeLayout.setVisibility(View.GONE);
            } else {
                carInfoLayout.setVisibility(View.GONE);
                notInRentOpenTimeLayout.setVisibility(View.VISIBLE);
                rentTimeNotOpenInnerLayout.startAnimation(
                        AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in));
            }
        }
    }

    /**
     * Puts the cost line back in front and fills it: a non-zero type with a price shows that
     * price, type 0 shows the standard cost format with placeholders, and a non-zero type without
     * a price keeps the old text.
     */
    private void updateRentTypePrice(int type) {
        priceSwitchShowing = false;
        costInfoText.setVisibility(View.VISIBLE);
        startingPriceText.setVisibility(View.GONE);
        if (type != 0 && car.getFixedPriceTypeData(type) != null &&
                !StringUtils.isNullOrEmpty(car.getFixedPriceTypeData(type).getPrice())) {
            costInfoText.setText("" + car.getFixedPriceTypeData(type).getPrice());
        }

        if (type == 0) {
            costInfoText.setText(String.format(getResources().getString(R.string.cost_money_info),
                    StringUtils.isNullOrEmpty(car.getTimeBeyondPrice()) ? getActivity().getResources()
                            .getString(R.string.text_view_place_hole_2) : car.getTimeBeyondPrice(),
                    StringUtils.isNullOrEmpty(car.getMileageStartPrice()) ? getActivity().getResources()
                            .getString(R.string.text_view_place_hole_2)
                            : car.getMileageStartPrice()));
        }
    }

    /**
     * Fills the starting price line: a non-zero type shows its kilometre limit when present, and
     * type 0 shows the safe price unless it is empty or zero, in which case it shows the start
     * charge; a safe price of "15" shows the safe price text, "0" shows the start charge.
     */
    private void updateRentTypeLimit(int type) {
        if (type != 0 && car.getFixedPriceTypeData(type) != null &&
                !StringUtils.isNullOrEmpty(car.getFixedPriceTypeData(type).getLimitKilom())) {
            startingPriceText.setText("" + car.getFixedPriceTypeData(type).getLimitKilom());
        }

        if (type == 0) {
            if (StringUtils.isNullOrEmpty(car.getSafePrice()) ||
                    0.0 == Double.valueOf(car.getSafePrice())) {
                startingPriceText.setText(String.format(
                        getResources().getString(R.string.car_starting_price),
                        car.getStartCharge()));
            } else {
                startingPriceText.setText(String.format(
                        getResources().getString(R.string.car_safe_price), car.getSafePrice()));
            }
        }
    }

    /**
     * Carries blinkRunnable; its handleMessage only defers to the base class.
     */
    private Handler animHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Blinks the double-light image every 500 ms while the fragment is visible, showing the lit
     * image on odd counts, so counts 1, 2, 3 show lit, normal, lit; it stops itself once the
     * fragment is hidden, and findCar's completion also removes it.
     */
    Runnable blinkRunnable = new Runnable() {
        int blinkCount = 0;

        @Override
        public void run() {
            if (isVisible()) {
                blinkCount++;
                if (blinkCount % 2 == 0) {
                    lightImage.setImageResource(R.drawable.main_page_double_light_normal);
                } else {
                    lightImage.setImageResource(R.drawable.main_page_double_light_lighting);
                }
                animHandler.postDelayed(this, 500);
            } else {
                animHandler.removeCallbacks(this);
            }
        }
    };

    /**
     * Alternates the cost line and the starting or safe price line, rescheduling itself every 5000
     * ms while the fragment is added; scheduleInfoSwitch starts it after 2000 ms.
     */
    private Runnable priceSwitchRunnable = new Runnable() {
        @Override public void run() {
            // rentType is captured so the animation end can tell whether the type changed during
            // the animation; if it did, the cost line is forced back in front.
            final int tempRentType = rentType;
            if (isAdded()) {
                // Showing the price line: it slides in with push_top_in3 while the cost line
                // leaves with push_top_in4 and is hidden at its end.
                if (!priceSwitchShowing) {
                    priceSwitchShowing = true;
                    startingPriceText.setVisibility(View.VISIBLE);
                    if (rentType == 0) {
                        if (StringUtils.isNullOrEmpty(car.getSafePrice()) ||
                                0.0 == Double.valueOf(car.getSafePrice())) {
                            startingPriceText.setText(String.format(
                                    getResources().getString(R.string.car_starting_price),
                                    car.getStartCharge()));
                        } else {
                            startingPriceText.setText(String.format(
                                    getResources().getString(R.string.car_safe_price),
                                    car.getSafePrice()));
                        }
                    } else {
                        updateRentTypeLimit(rentType);
                    }

                    startingPriceText.startAnimation(
                            AnimationUtils.loadAnimation(getContext(), R.anim.push_top_in3));
                    Animation animation =
                            AnimationUtils.loadAnimation(getContext(), R.anim.push_top_in4);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {
                        }

                        @Override public void onAnimationEnd(Animation animation) {
                            if (tempRentType != rentType) {
                                costInfoText.setVisibility(View.VISIBLE);
                                startingPriceText.setVisibility(View.GONE);
                            } else {
                                costInfoText.setVisibility(View.GONE);
                            }
                        }

                        @Override public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    costInfoText.startAnimation(animation);
                } else {
                    priceSwitchShowing = false;
                    costInfoText.setVisibility(View.VISIBLE);
                    if (rentType == 0) {
                        costInfoText.setText(
                                String.format(getResources().getString(R.string.cost_money_info),
                                        StringUtils.isNullOrEmpty(car.getTimeBeyondPrice()) ? getActivity().getResources()
                                                .getString(R.string.text_view_place_hole_2)
                                                : car.getTimeBeyondPrice(),
                                        StringUtils.isNullOrEmpty(car.getMileageStartPrice()) ? getActivity().getResources()
                                                .getString(R.string.text_view_place_hole_2)
                                                : car.getMileageStartPrice()));
                    } else {
                        updateRentTypePrice(rentType);
                    }
                    costInfoText.startAnimation(
                            AnimationUtils.loadAnimation(getContext(), R.anim.push_top_in3));
                    Animation animation =
                            AnimationUtils.loadAnimation(getContext(), R.anim.push_top_in4);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {
                        }

                        @Override public void onAnimationEnd(Animation animation) {
                            if (tempRentType != rentType) {
                                costInfoText.setVisibility(View.VISIBLE);
                                startingPriceText.setVisibility(View.GONE);
                            } else {
                                startingPriceText.setVisibility(View.GONE);
                            }
                        }

                        @Override public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    startingPriceText.startAnimation(animation);
                }
                handler.postDelayed(priceSwitchRunnable, 5000);
            } else {
                handler.removeCallbacks(priceSwitchRunnable);
            }
        }
    };

    /**
     * Each minute, if the current rent type has a non-zero pre-book start time that has passed,
     * checks again whether it can be pre-booked; it always reposts itself, so only removeCallbacks
     * stops it, and a start time of 0 keeps it polling without ever checking.
     */
    private Runnable preBookCheckRunnable = new Runnable() {
        @Override public void run() {
            long currentTimeLong = System.currentTimeMillis();
            boolean needCheck = false;
            if (car.getFixedPriceTypeData(rentType) != null) {
                long preTimeLong = car.getFixedPriceTypeData(rentType).getPreTimeLongBegin();
                if (0 != preTimeLong && currentTimeLong >= preTimeLong) {
                    needCheck = true;
                }
            }
            if (needCheck) {
                checkCanPreBook(rentType);
            }
            handler.postDelayed(preBookCheckRunnable, 60 * 1000);
        }
    };

    /**
     * Sends the find-car request for the current order's device and blinks the light image until
     * an answer; it needs a current order and does nothing while findingCar is set.
     */
    private void findCar() {
        if (!findingCar) {
            UserInfo info = UserManager.getInstance().getUserInfo();
            FindCarRequest request = new FindCarRequest();
            final Order order = OrderManager.getInstance().getCurrentOrder();
            request.setPhone(info.getPhone());
            request.setUserId(info.getUserId());
            request.setDevID(order.getDevID());
            request.setRfID(info.getRfID());
            // Blinking and the busy flag start before the request, so the response and every error
            // path must undo both.
            animHandler.post(blinkRunnable);
            findingCar = true;
            NetworkManager.getInstance()
                    .requestForm(request, ApiUrls.FIND_CAR_URL, FindCarResponse.class,
                            new ResultCallBack<FindCarResponse>() {
                                @Override public void onDataReturn(FindCarResponse data) {
                                    onFindCarResponse(data);
                                }

                                @Override public void onError(VolleyError error, String msg) {
                                    // A timeout does not end the attempt: a ResponseChecker polls
                                    // the check URL up to REQUEST_COUNTS times for this device,
                                    // and the light keeps blinking until it answers or fails.
                                    if (error instanceof com.android.volley.TimeoutError) {
                                        // retry through the response checker
                                        ResponseChecker iChecker = new ResponseChecker(
                                                ApiUrls.FIND_CAR_CHECK_URL,
                                                RequestSettings.REQUEST_COUNTS,
                                                ResponseChecker.CheckScene.DOUBLE_LIGHT, order.getDevID());
                                        iChecker.setRequestSettings(new RequestSettings(false,
                                                RequestSettings.CHERKER_REQUEST_TIMEOUT_MS));
                                        iChecker.setOnCheckerResponsedListener(
                                                new ResponseChecker.OnCheckerResponsedListener() {
                                                    @Override
                                                    public void onDataReturn(BaseResponse data) {
                                                        handleFindCarResponse(
                                                                (FindCarResponse) data);
                                                    }

                                                    private void handleFindCarResponse(
                                                            FindCarResponse data) {
                                                        onFindCarResponse(data);
                                                    }

                                                    @Override
                                                    public void onError(VolleyError error) {
                                                        animHandler.removeCallbacks(blinkRunnable);
                                                        findingCar = false;
                                                        lightImage.setImageResource(
                                                                R.drawable.main_page_double_light_selector);
                                                    }
                                                });
                                        iChecker.startCheck(FindCarResponse.class);
                                    } else {
                                        // Any other error stops the blinking, clears the flag and
                                        // restores the selector image straight away.
                                        super.onError(error, msg);
                                        animHandler.removeCallbacks(blinkRunnable);
                                        findingCar = false;
                                        lightImage.setImageResource(
                                                R.drawable.main_page_double_light_selector);
                                    }
                                }
                            });
        }
    }

    /**
     * Stops the blinking and frees the button whatever the outcome; the success toast appears only
     * when the response reports success.
     */
    private void onFindCarResponse(FindCarResponse data) {
        animHandler.removeCallbacks(blinkRunnable);
        findingCar = false;
        lightImage.setImageResource(R.drawable.main_page_double_light_selector);
        if (NetworkManager.getInstance().isSuccess(data)) {
            ToastUtils.show(getActivity(), getString(R.string.car_light_sucess));
        }
    }

    /**
     * Fills the car views from the given car with placeholder text for empty fields; it returns
     * early when the fragment is not added, since getResources and getActivity need an attached
     * fragment, and it tells the car-info listener first.
     */
    private void showCarInfo(Car car) {
        if (!isAdded()) {
            return;
        }

        if (AppManager.getInstance().getCarInfoListener() != null) {
            AppManager.getInstance().getCarInfoListener().onCarInfoGetted(car);
        }

        carNumberText.setText(
                StringUtils.isNullOrEmpty(car.getPlateNum()) ? getActivity().getResources()
                        .getString(R.string.text_view_place_hole_6) : car.getPlateNum());
        //车的类型
        carTypeText.setText(new StringBuilder().append(
                StringUtils.isNullOrEmpty(car.getSystemCarTypeName()) ? getActivity().getResources()
                        .getString(R.string.text_view_place_hole_4)
                        : car.getSystemCarTypeName())
                .append(" ")
                .append(StringUtils.isNullOrEmpty(car.getCarTypeName()) ? getActivity().getResources()
                        .getString(R.string.text_view_place_hole_4) : car.getCarTypeName())
                .toString());
        costInfoText.setText(String.format(getResources().getString(R.string.cost_money_info),
                StringUtils.isNullOrEmpty(car.getTimeBeyondPrice()) ? getActivity().getResources()
                        .getString(R.string.text_view_place_hole_2) : car.getTimeBeyondPrice(),
                StringUtils.isNullOrEmpty(car.getMileageStartPrice()) ? getActivity().getResources()
                        .getString(R.string.text_view_place_hole_2) : car.getMileageStartPrice()));

        // The price switch starts only when there is a second line to show: a non-zero safe price,
        // or else a non-zero start charge; a safe price of "" with a start charge of "12" shows
        // the start charge and schedules switching, while both empty or zero schedule nothing.
        if (StringUtils.isNullOrEmpty(car.getSafePrice()) ||
                0.0 == Double.valueOf(car.getSafePrice())) {
            if (!StringUtils.isNullOrEmpty(car.getStartCharge()) &&
                    0.0 != Double.valueOf(car.getStartCharge())) {
                startingPriceText.setText(String.format(
                        getResources().getString(R.string.car_starting_price),
                        car.getStartCharge()));
                priceSwitchShowing = false;
                costInfoText.setVisibility(View.VISIBLE);
                startingPriceText.setVisibility(View.GONE);
                scheduleInfoSwitch();
            }
        } else {
            startingPriceText.setText(String.format(
                    getResources().getString(R.string.car_safe_price), car.getSafePrice()));
            priceSwitchShowing = false;
            costInfoText.setVisibility(View.VISIBLE);
            startingPriceText.setVisibility(View.GONE);
            scheduleInfoSwitch();
        }

        // A stored address is shown directly; otherwise it is looked up from the car's
        // coordinates.
        if (!TextUtils.isEmpty(car.getAddress()) && !StringUtils.isNullOrEmpty(car.getAddress())) {
            carLocationText.setText(car.getAddress());
        } else {
            fetchAddressForCar(car);
        }

        batteryPercentageText.setText(TextUtils.isEmpty(car.getBatteryPercentage()) ?
                getActivity().getResources().getString(R.string.text_view_place_hole_2) :
                car.getBatteryPercentage());
        distanceLeftText.setText(TextUtils.isEmpty(car.getLeftKm()) ? getActivity().getResources()
                .getString(R.string.text_view_place_hole_2) : car.getLeftKm());

        updateBatteryIcon(car.getBatteryPercentage());

        // The image is loaded at 130 by 55 dp, with the default car icon as placeholder and error
        // image.
        if (!StringUtils.isNullOrEmpty(car.getCarImgUrl())) {
            NetworkManager.getInstance()
                    .displayImageWithSize(car.getCarImgUrl(), carIcon, R.drawable.icon_ev_car,
                            R.drawable.icon_ev_car, DensityUtils.dp2px(getActivity(), 130),
                            DensityUtils.dp2px(getActivity(), 55), 0,
                            com.android.applibrary.http.ImageShape.ORIGINAL);
        }
    }

    /**
     * Maps a percentage to one of five icons in bands 0-19, 20-39, 40-59, 60-79 and 80-100, so 45
     * gives the third icon; values outside every band, such as 19.5 or 120, leave the icon
     * unchanged, and a non-numeric string makes Float.valueOf throw.
     */
    private void updateBatteryIcon(String batteryPercentage) {
        if (!StringUtils.isNullOrEmpty(batteryPercentage)) {
            float btp = Float.valueOf(batteryPercentage);
            if (btp <= 19 && btp >= 0) {
                batteryIcon.setImageResource(R.drawable.bettery_lever_icon_1);
            }
            if (btp <= 39 && btp >= 20) {
                batteryIcon.setImageResource(R.drawable.bettery_lever_icon_2);
            }
            if (btp <= 59 && btp >= 40) {
                batteryIcon.setImageResource(R.drawable.bettery_lever_icon_3);
            }
            if (btp <= 79 && btp >= 60) {
                batteryIcon.setImageResource(R.drawable.bettery_lever_icon_4);
            }
            if (btp <= 100 && btp >= 80) {
                batteryIcon.setImageResource(R.drawable.bettery_lever_icon_5);
            }
        }
    }

    /**
     * Reverse-geocodes the car's latitude and longitude, which must parse as doubles, and stores
     * the address on the car so a later showCarInfo for the same object skips the lookup.
     */
    private void fetchAddressForCar(final Car car) {
        LatLonPoint locationPoint = new LatLonPoint(Double.parseDouble(car.getLatitude()),
                Double.parseDouble(car.getLongitude()));
        LocationAndMapManager.getInstance()
                .searchAddress(locationPoint, new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                        String address =
                                LocationAndMapManager.getInstance().getAddressFromResult(regeocodeResult);
                        car.setAddress(address);
                        carLocationText.setText(address);
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                    }
                });
    }

    /**
     * Slides the grandparent container down from 0 until only the title's height remains in view;
     * with a 600 px container and an 80 px title it ends at 520 px, and the caller's listener runs
     * when the 200 ms animation ends.
     */
    private void slideParentAboveView(View view,
                                      final SimpleAnimatorListener listener) {
        //第一层找的是父容器
        ViewGroup fakeDragerLayout = (ViewGroup) getView().getParent().getParent();
        int fakeDragerHeight = ViewUtils.getViewHeight(getActivity(), fakeDragerLayout);
        int carInfoTitleHeight = ViewUtils.getViewHeight(getActivity(), carInfoTitleLayout);
        ViewUtils.getViewHeight(getActivity(), view);
        getResources().getDimensionPixelOffset(R.dimen.main_page_icon_reset_bottom_offset);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fakeDragerLayout,
                PropertyValuesHolder.ofFloat("translationY", 0,
                        fakeDragerHeight - carInfoTitleHeight)).setDuration(200);
        animator.start();
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
    }

    /**
     * Removing before posting keeps a single price-switch loop; without it each showCarInfo call
     * would add another loop.
     */
    private void scheduleInfoSwitch() {
        handler.removeCallbacks(priceSwitchRunnable);
        handler.postDelayed(priceSwitchRunnable, 2000);
    }


    /**
     * Tells the panel listener first, then animates translationY from fakeDragerHeight minus
     * offsetNum, which simplifies to 240 dp in pixels, back to 0.
     */
    private void hideAOrderPanel() {

        if (AppManager.getInstance().getAOrderPanelLayoutListener() != null) {
            AppManager.getInstance().getAOrderPanelLayoutListener().onAorderBookingPanalLayoutChanged(false);
        }

        //第一层找的是父容器
        ViewGroup fakeDragerLayout = (ViewGroup) getView().getParent().getParent();
        //得到当前容器的一个高度
        int fakeDragerHeight = ViewUtils.getViewHeight(getActivity(), fakeDragerLayout);

        int bookCarLayoutHeight = DensityUtils.dp2px(getActivity(), 240);
        int offsetNum = fakeDragerHeight - bookCarLayoutHeight;

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fakeDragerLayout,
                PropertyValuesHolder.ofFloat("translationY",
                        fakeDragerHeight - offsetNum, 0)
        ).setDuration(200);
        animator.start();
    }

    /**
     * Slides the container down by its height minus 240 dp so 240 dp of panel stays in view, and
     * reports the shown state only after the animation ends; a 1000 px container with 240 dp equal
     * to 720 px moves by 280 px.
     */
    private void showAOrderPanel() {
        //第一层找的是父容器
        ViewGroup fakeDragerLayout = (ViewGroup) getView().getParent().getParent();

        int bookCarLayoutHeight = DensityUtils.dp2px(getActivity(), 240);
        int fakeDragerHeight = ViewUtils.getViewHeight(getActivity(), fakeDragerLayout);
        int offsetNum = fakeDragerHeight - bookCarLayoutHeight;
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fakeDragerLayout,
                PropertyValuesHolder.ofFloat("translationY", 0,
                        offsetNum)).setDuration(200);
        animator.start();
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (AppManager.getInstance().getAOrderPanelLayoutListener() != null) {
                    AppManager.getInstance().getAOrderPanelLayoutListener().onAorderBookingPanalLayoutChanged(true);
                }
            }
        });
    }

    /**
     * Starts the container where only the given view's height was in view and brings it back to 0.
     */
    private void slideParentDownToView(View view) {
        ViewGroup fakeDragerLayout = (ViewGroup) getView().getParent().getParent();
        int fakeDragerHeight = ViewUtils.getViewHeight(getActivity(), fakeDragerLayout);
        int includeLayoutHeight = ViewUtils.getViewHeight(getActivity(), view);
        getResources().getDimensionPixelOffset(R.dimen.main_page_icon_reset_bottom_offset);

        ObjectAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(fakeDragerLayout, PropertyValuesHolder
                        .ofFloat("translationY",
                                fakeDragerHeight - includeLayoutHeight, 0)).setDuration(200);
        animator.start();
    }

    /**
     * Starts the container lowered by the given view's height and brings it back to 0, which reads
     * as the panel rising into place.
     */
    private void slideParentUpFromView(View view) {
        ViewGroup fakeDragerLayout = (ViewGroup) getView().getParent().getParent();
        ViewUtils.getViewHeight(getActivity(), fakeDragerLayout);
        int includeLayoutHeight = ViewUtils.getViewHeight(getActivity(), view);
        getResources().getDimensionPixelOffset(R.dimen.main_page_icon_reset_bottom_offset);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fakeDragerLayout,
                PropertyValuesHolder.ofFloat("translationY",
                        includeLayoutHeight, 0)).setDuration(200);
        animator.start();
    }

    /**
     * A zero-length animator from 0 to 0 sets translationY to 0 immediately.
     */
    private void resetPanelTranslation() {
        ViewGroup fakeDragerLayout = (ViewGroup) getView().getParent().getParent();
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fakeDragerLayout,
                PropertyValuesHolder.ofFloat("translationY", 0, 0)
        ).setDuration(0);
        animator.start();
    }

    /**
     * Starts or restarts the minute-long pre-book poll, removing any pending run first so only one
     * loop runs.
     */
    private void scheduleBookCheck() {
        handler.removeCallbacks(preBookCheckRunnable);
        handler.postDelayed(preBookCheckRunnable, 60 * 1000);
    }

    /**
     * Asks the server whether the car's device can be booked with the given fixed price type;
     * phone and user id are sent only when the user is logged in.
     */
    private void checkCanPreBook(final int rentType) {
        CanPreBookCarRequest request = new CanPreBookCarRequest();
        if (UserManager.getInstance().isLogin()) {
            UserInfo info = UserManager.getInstance().getUserInfo();
            request.setPhone(info.getPhone());
            request.setUserId(info.getUserId());
        }

        request.setOrderFixedPriceType(String.valueOf(rentType));
        request.setDeviceNum(car.getDeviceNum());
        NetworkManager.getInstance()
                .requestForm(request, ApiUrls.CAN_PRE_BOOK_CAR_URL, CanBookCarResponse.class,
                        new ResultCallBack<CanBookCarResponse>() {
                            @Override public void onDataReturn(CanBookCarResponse data) {
                                // The parameter rentType is the type sent with this request, so an
                                // answer for type 0 is ignored; the panel calls below use the
                                // field, which may already hold a newer type.
                                if (rentType == 0) {
                                    return;
                                }

                                if (NetworkManager.getInstance().isSuccess(data)) {
                                    if (data.getData() != null) {
                                        // A refusal shows the not-open panel with the server's
                                        // message; an approval stops the poll and shows the car
                                        // info, and missing data is treated as a refusal using the
                                        // response's own message.
                                        if (!data.getData().canBookCar()) {
                                            setRentPanelVisible(FaciliesCarFragment.this.rentType,
                                                    false);
                                            rentTimeNotOpenText.setText(
                                                    "" + data.getData().getMessage());
                                        } else {
                                            handler.removeCallbacks(preBookCheckRunnable);
                                            setRentPanelVisible(
                                                    FaciliesCarFragment.this.rentType, true);
                                        }
                                    } else {
                                        setRentPanelVisible(FaciliesCarFragment.this.rentType,
                                                false);
                                        rentTimeNotOpenText.setText("" + data.getMessage());
                                    }
                                }
                            }
                        });
    }

    @Override
    public void onDestroy() {
        // Stops both handler loops and closes a still-open detail dialog, so neither runs against
        // the destroyed fragment.
        super.onDestroy();
        handler.removeCallbacks(priceSwitchRunnable);
        handler.removeCallbacks(preBookCheckRunnable);
        if (costDetailDialog != null && costDetailDialog.isShowing()) {
            costDetailDialog.dismiss();
        }
    }

    /**
     * A car needs reloading when either its plate number or its device number is null or empty.
     */
    private boolean needsCarInfoReload() {
        return StringUtils.isNullOrEmpty(car.getPlateNum()) || StringUtils.isNullOrEmpty(car.getDeviceNum());
    }

    /**
     * Requests full car data and redraws through showCarInfo, which does nothing once the fragment
     * is detached; a failed request is ignored.
     */
    public void loadCarInfo(Car car) {
        DataAndMarkerManager.getInstance().requestCarInfo(car, new DataAndMarkerManager.OnCarInfoGettedListener() {
            @Override public void onCarInfoGetted(Car car) {
                showCarInfo(car);
            }

            @Override public void onCarInfoGetFaild(Car car) {
            }
        });
    }
}
