/*
 * Shows one rental order's details and lets the user pay for it. initData reads the order id from
 * the intent and calls loadOrderDetail, which posts a form request; on a successful response it
 * stores the result in orderDetail and passes it to showOrderDetail. showOrderDetail fills the
 * views and shows or hides them by order status, fixed-price type and money fields. Coupon
 * selection, card payment and balance payment all end by calling loadOrderDetail again, so the
 * screen is redrawn from fresh server data. The orderDetail and balance fields are shared between
 * the network callback and the click handlers, and the pay and coupon handlers do nothing until
 * the first load has set orderDetail.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.ShareConfig;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.ShareDialog;
import com.android.applibrary.utils.ActivityUtils;
import com.android.applibrary.utils.DateUtils;
import com.android.applibrary.utils.SharedPrefUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.Coupon;
import com.valvavo.ucarselfdrive.bean.DisCountBean;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.OrderDetail;
import com.valvavo.ucarselfdrive.bean.OverTopChargeMstBean;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.OrderDetailRequest;
import com.valvavo.ucarselfdrive.bean.response.OrderDetailResponse;
import com.valvavo.ucarselfdrive.bean.response.PayInfoResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.OnCouponSelectedListener;
import com.valvavo.ucarselfdrive.manager.OnOrderSelectedListener;
import com.valvavo.ucarselfdrive.manager.OnOrderStatusChangeListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.PayManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.List;

/**
 * Screen that combines the order detail view with the pay flow; all state lives in the fields
 * below and is refreshed by each completed detail request.
 */
public class OrderDetailAndPayActivity extends BaseActivity {

    private TextView orderStatusText;
    private TextView payTypeText;
    private TextView orderPayTypeText;
    private TextView outOfficialPayTypeText;
    private TextView violationInfoText;
    private RelativeLayout violationInfoLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView carTypeText;
    private TextView distanceText;
    private TextView timeText;
    private TextView carPlateText;
    private ImageView carImageView;
    private TextView distanceCostText;
    private TextView timeCostText;
    private TextView totalCostText;
    private TextView finalTotalCostText;
    private RelativeLayout chooseCouponLayout;
    private RelativeLayout chargeDiscountLayout;
    private RelativeLayout finalCostLayout;
    private RelativeLayout payTypeLayout;
    private RelativeLayout outOfficialPayTypeLayout;
    private RelativeLayout startingPriceLayout;
    private RelativeLayout safePriceLayout;
    private LinearLayout payTypeViolationLayout;
    private TextView chargeDiscountText;
    private TextView startingPriceText;
    private TextView safePriceText;
    private ImageButton shareButton;
    private LinearLayout orderPayLayout1;
    private TextView couponChooseInfoText;
    private LinearLayout normalUseCarLayout;
    private LinearLayout officialDiscountLayout;
    private TextView packageFeeText;
    private LinearLayout activityUseCarLayout;
    private LinearLayout morePackageLayout;
    private LinearLayout activityMoneyLayout;
    private TextView payLabelText;
    private TextView couponLabelText;
    private TextView totalTimeText;
    private TextView totalDistanceText;
    private TextView officialStartTimeText;
    private TextView officialEndTimeText;
    private TextView officialDistanceLimitText;
    private ImageView couponArrowImage;
    private TextView moneyPayedText;
    private TextView allCostText;
    private TextView finalCostWhenFinishedText;
    private RelativeLayout carAndOrderInfoLayout;
    private LinearLayout commonOrderInfoLayout;
    private LinearLayout officeOrderInfoLayout;
    private RelativeLayout trackLineLayout;
    /**
     * Kept from initViews so showOrderDetail can inflate one discount or extra-package row per
     * list entry on every reload.
     */
    private LayoutInflater inflater;
    private LinearLayout firstOrderPartLayout;

    /**
     * Last successful server result; null until the first load returns, and the pay and coupon
     * click handlers check for that.
     */
    private OrderDetail orderDetail;
    private TextView payButton;
    private TextView titleText;
    /**
     * Order id taken from the intent; it is reused for every reload, for sharing, for the track
     * screen and for both payment paths.
     */
    private String orderId;
    private TextView callServerText;
    /**
     * Balance read from UserDataHelper on each successful load and passed to the pay dialog as a
     * string, so it is only current after a load has returned.
     */
    private double balance;

    /**
     * Stays false until the delayed measurement in showOrderDetail has run, so taps on the car
     * info area are ignored before contentHeight is known.
     */
    private boolean expandReady = false;
    /**
     * Main-thread handler used only to post the delayed first measurement and collapse of the
     * order info panel.
     */
    private Handler handler = new Handler();
    /**
     * Measured full height of commonOrderInfoLayout, the end point the panel animation grows back
     * to; zero until measured.
     */
    private int contentHeight = 0;
    /**
     * 返回标题栏的layout
     */
    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail_and_order_pay;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        // Created once so showOrderDetail does not have to look up an inflater on every redraw.
        inflater = LayoutInflater.from(this);
        findViewById(R.id.title_under_line).setVisibility(View.GONE);
        //获取控件
        payButton = (TextView) findViewById(R.id.tv_order_pay);
        titleText = (TextView) findViewById(R.id.tv_title);
        callServerText = (TextView) findViewById(R.id.tv_call_custom_server);
        // Cleared so the title bar shows no text above the order.
        titleText.setText("");
        trackLineLayout = (RelativeLayout) findViewById(R.id.rl_track_line);
        // The right-hand title button is turned into the share button; it only becomes visible for
        // statuses 6 and 9 in showOrderDetail.
        shareButton = (ImageButton) findViewById(R.id.ib_title_right);
        shareButton.setImageResource(R.drawable.share_icon);

        chargeDiscountLayout = findViewById(R.id.rl_charge_discount);
        finalCostLayout = findViewById(R.id.rl_final_cost);
        chargeDiscountText = findViewById(R.id.tv_charge_discount);
        startingPriceLayout = findViewById(R.id.rl_car_starting_price);
        startingPriceText = findViewById(R.id.tv_car_order_starting_price);
        safePriceLayout = findViewById(R.id.rl_car_safe_price);
        safePriceText = findViewById(R.id.tv_car_safe_price);
        carPlateText = (TextView) findViewById(R.id.tv_car_plate);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        orderStatusText = (TextView) findViewById(R.id.tv_detail_order_status);
        startTimeText = (TextView) findViewById(R.id.tv_order_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_order_end_time);
        distanceCostText = (TextView) findViewById(R.id.tv_distance_cost);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        timeText = (TextView) findViewById(R.id.tv_time);
        timeCostText = (TextView) findViewById(R.id.tv_time_cost);
        totalCostText = (TextView) findViewById(R.id.tv_total_cost);
        finalTotalCostText = (TextView) findViewById(R.id.tv_final_total_cost);
        chooseCouponLayout = (RelativeLayout) findViewById(R.id.rl_choose_coupone);
        orderPayLayout1 = (LinearLayout) findViewById(R.id.ll_order_pay);
        couponChooseInfoText = (TextView) findViewById(R.id.tv_coupon_choose_info);
        couponArrowImage = (ImageView) findViewById(R.id.ib_coupon_right_arrow);
        couponLabelText = (TextView) findViewById(R.id.tv_coupon_lable);
        normalUseCarLayout = (LinearLayout) findViewById(R.id.lin_nomal_usecar);
        officialDiscountLayout = (LinearLayout) findViewById(R.id.rl_official_discount);
        packageFeeText = (TextView) findViewById(R.id.tv_package_fee);
        activityUseCarLayout = (LinearLayout) findViewById(R.id.lin_activity_usecar);
        morePackageLayout = (LinearLayout) findViewById(R.id.lin_more_package);
        moneyPayedText = (TextView) findViewById(R.id.tv_money_payed);
        allCostText = (TextView) findViewById(R.id.tv_all_cost);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        finalCostWhenFinishedText = (TextView) findViewById(R.id.tv_final_total_cost_when_finished);
        payLabelText = (TextView) findViewById(R.id.tv_pay_lable);
        activityMoneyLayout = (LinearLayout) findViewById(R.id.lin_activity_money);
        commonOrderInfoLayout = (LinearLayout) findViewById(R.id.ll_common_order_info);
        officeOrderInfoLayout = (LinearLayout) findViewById(R.id.ll_office_order_info);
        officialStartTimeText = (TextView) findViewById(R.id.tv_offical_order_start_time);
        officialDistanceLimitText = (TextView) findViewById(R.id.tv_offical_order_distance_limted);
        officialEndTimeText = (TextView) findViewById(R.id.tv_offical_order_end_time);
        totalTimeText = (TextView) findViewById(R.id.tv_order_total_time);
        totalDistanceText = (TextView) findViewById(R.id.tv_order_total_distance);
        carImageView = (ImageView) findViewById(R.id.iv_car_image);
        carAndOrderInfoLayout = (RelativeLayout) findViewById(R.id.rl_car_and_order_info);
        firstOrderPartLayout = (LinearLayout) findViewById(R.id.ll_first_order_part_layout);
        payTypeViolationLayout = (LinearLayout) findViewById(R.id.ll_pay_type_and_violation_info);
        orderPayTypeText = (TextView) findViewById(R.id.tv_order_pay_type);
        outOfficialPayTypeText = (TextView) findViewById(R.id.tv_order_pay_type_out_of_offical);
        violationInfoText = (TextView) findViewById(R.id.tv_violation_info);
        payTypeLayout = findViewById(R.id.rl_pay_type);
        outOfficialPayTypeLayout = findViewById(R.id.rl_pay_type_out_of_offical);
        violationInfoLayout = findViewById(R.id.rl_violation_info);



    }

    /**
     * 初始化控件属性
     */
    @Override
    public void initData() {
        // The id is read as a Serializable extra and cast, so a non-String extra would throw
        // ClassCastException; when it is missing or empty no request is sent and the views keep
        // their layout defaults.
        orderId = (String) getIntent().getSerializableExtra("order_id");
        if (!com.android.applibrary.utils.StringUtils.isEmpty(orderId)) {
            loadOrderDetail(orderId,null);
        }

        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered before the share button is wired, so the helper is ready when a share is
        // started from this screen.
        UserDataHelper.getInstance(this).registerShareListener();

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //------------------分享---------------------
                final ShareDialog shareDialgo = new ShareDialog(OrderDetailAndPayActivity.this);
                // The dialog is shown first and then handed to chooseShareChannel, which drives
                // the progress indicator through the three listener callbacks below.
                shareDialgo.show();
                // Share config for an order: the order id is the share parameter, and the other
                // flags are passed to UserDataHelper as they stand.
                ShareConfig shareConfig = new ShareConfig();
                shareConfig.setShareType("order");
                shareConfig.setShareParams(orderId);
                shareConfig.setNeedTakeParams(false);
                shareConfig.setType("0");
                UserDataHelper.getInstance(OrderDetailAndPayActivity.this).chooseShareChannel(OrderDetailAndPayActivity.this,shareDialgo, shareConfig, new UserDataHelper.OnGetShareConfigListner() {
                    @Override
                    public void onShareChanleChoosed() {
                        // Progress appears once a channel is picked and is dismissed on both
                        // success and failure of fetching the share config.
                        showProgress("");
                    }

                    @Override
                    public void onGetShareConfigSucess() {
                        dismissProgress();
                    }

                    @Override
                    public void onGetShareConfigFaild() {
                        dismissProgress();
                    }
                });
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first load completes are ignored because there is no amount to
                // pay yet.
                if(orderDetail != null) {
                    //订单总金额为0
                    if (!StringUtils.isEmpty(orderDetail.getFinalCost()) && Double.valueOf(orderDetail.getFinalCost()) == 0d) {
                        payByBalance();
                    } else {
                        // The dialog gets the order id, the "pay" mode, the final cost as sent by
                        // the server and the balance as text, for example 3.5 becomes "3.5".
                        PayOrRechargeDialog payDialog = new PayOrRechargeDialog(OrderDetailAndPayActivity.this, orderId, "pay", orderDetail.getFinalCost(), String.valueOf(balance));
                        payDialog.setPayTypeText(R.string.insure_pay_str);
                        payDialog.show();
                        payDialog.setOrderPayListener(new PayOrRechargeDialog.OrderPayListener() {

                            @Override
                            public void onOrderStartPay() {
                                showProgress("");
                            }

                            @Override
                            public void onOrderPaySucess() {
                                dismissProgress();
                                // The global order listener is told about the payment so any
                                // screen that registered it can react.
                                if (AppManager.getInstance().getOrderSelectedListener() != null) {
                                    AppManager.getInstance().getOrderSelectedListener().onOrderPaySucess();
                                }

                                if (!com.android.applibrary.utils.StringUtils.isEmpty(orderId)) {
                                    // The reload is asynchronous, so the success dialog and toast
                                    // below appear before the refreshed order data arrives.
                                    loadOrderDetail(orderId,null);
                                }
                                showPaySuccessDialog();
                                ToastUtils.show(OrderDetailAndPayActivity.this, getResources().getText(R.string.pay_sucess_str));
                            }

                            @Override
                            public void onOrderPayFaild() {
                                dismissProgress();
                            }

                            @Override
                            public void onGetpayOrderSucess() {

                            }

                            @Override
                            public void onPayDataGetSucess() {
                                // Progress started by onOrderStartPay is also dismissed once the
                                // payment data has been fetched, so the spinner does not stay over
                                // a third-party pay screen.
                                dismissProgress();
                            }
                        });
                    }
                }
            }
        });

        callServerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the service phone saved in shared preferences; when that is missing or
                // empty the fixed fallback number below is dialed instead.
                String phoneNum = SharedPrefUtils.getString(OrderDetailAndPayActivity.this,"service_phone");
                if(TextUtils.isEmpty(phoneNum)){
                    phoneNum = "4000000000";
                }
                UserDataHelper.getInstance(OrderDetailAndPayActivity.this).callPhone(OrderDetailAndPayActivity.this,phoneNum);
            }
        });

        chooseCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon screen opens only when the order carries a non-empty coupon list; the
                // choice comes back through the AppManager coupon listener set further down, not
                // through an activity result.
                if(orderDetail != null && orderDetail.getList() != null && !orderDetail.getList().isEmpty()){
                    Intent tmp = new Intent(getApplicationContext(),ValidCouponActivity.class);
                    tmp.putExtra("coupons", orderDetail.getList());
                    startActivity(tmp);
                    ActivityUtils.handleActivityStart(OrderDetailAndPayActivity.this);
                    // Fades the coupon screen in while this screen stays in place.
                    overridePendingTransition(R.anim.alpha_in,R.anim.activity_stay);
                }
            }
        });

        violationInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailAndPayActivity.this, IllegalDriveListActivity.class);
                startActivity(intent);
            }
        });

        carAndOrderInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the first delayed measurement has set contentHeight,
                // otherwise the panel would animate between zero and zero.
                if(expandReady) {
                    toggleCarInfoPanel();
                }
            }
        });

        // AppManager holds this single coupon callback; a chosen coupon's name is shown right away
        // and the order is reloaded with its id so the server recalculates the price. A null
        // coupon leaves the text as it is and reloads without a coupon id.
        AppManager.getInstance().setCouponSelectedListener(new OnCouponSelectedListener(){
            @Override
            public void onCouponSelected(Coupon coupon) {
                if (coupon != null) {
                    couponChooseInfoText.setText(coupon.getCouponName());
                }
                loadOrderDetail(orderId,coupon);
            }

        });

        trackLineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isEmpty(orderId)){
                    Intent intent = new Intent(OrderDetailAndPayActivity.this,TripTrackLineActivity.class);
                    intent.putExtra("order_id",orderId);
                    startActivity(intent);
                }
            }
        });

        // OrderManager keeps one status listener; this one closes the screen only when status "9"
        // is reported for the same order shown here and the activity is not destroyed yet. It
        // clears itself before finishing so a later status change does not call finish again.
        OrderManager.getInstance().setOrderStatusListener(new OnOrderStatusChangeListener() {
            @Override
            public void onOrderChanged(String orderStatus) {
                Order currentOrder = OrderManager.getInstance().getCurrentOrder();
                if(!OrderDetailAndPayActivity.this.isDestroyed() && currentOrder!=null && !StringUtils.isEmpty(orderId)) {
                    if("9".equals(orderStatus) && currentOrder.getOrderID().equals(orderId)){
                        OrderManager.getInstance().setOrderStatusListener(null);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Tracks which way the next toggle goes; it starts false, so the first toggle shrinks the
     * panel.
     */
    private boolean expanded = false;
    /**
     * Animates commonOrderInfoLayout's height between contentHeight and zero and flips expanded.
     * With contentHeight 600 and expanded false, the first call shrinks 600 to 0 and sets expanded
     * true; the next call grows 0 back to 600.
     */
    private void toggleCarInfoPanel() {
        ValueAnimator anim;
        if(expanded) {
            anim = ValueAnimator.ofInt(0, contentHeight);
        } else {
            anim = ValueAnimator.ofInt(contentHeight, 0);
        }
        expanded = !expanded;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int) valueAnimator.getAnimatedValue();
                // The height is written into the existing layout params each frame, and
                // requestLayout makes the parent lay the panel out again at that height.
                ViewGroup.LayoutParams layoutParams = commonOrderInfoLayout.getLayoutParams();
                layoutParams.height = val;
                commonOrderInfoLayout.requestLayout();
            }
        });
        // Decelerating over 200 ms, so the panel moves fast at first and settles gently.
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(200);
        anim.start();
    }

    /**
     * Builds a detail request from the logged-in user's phone and id plus the order id, adding the
     * coupon id only when a coupon is given. On a successful response with data it stores the
     * result and redraws the screen; on failure or empty data the previous screen and orderDetail
     * stay as they were.
     */
    public void loadOrderDetail(String orderId, Coupon coupon) {
        OrderDetailRequest orderDetailRequest = new OrderDetailRequest();
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        orderDetailRequest.setPhone(userInfo.getPhone());
        orderDetailRequest.setUserId(userInfo.getUserId());
        orderDetailRequest.setOrderID(orderId);
        if(coupon != null) {
            orderDetailRequest.setCouponId(coupon.getId());
        }
        // Progress is dismissed first thing in onDataReturn, whether or not the response
        // succeeded.
        showProgress("");
        NetworkManager.getInstance().requestForm(orderDetailRequest, ApiUrls.ORDER_DETAIL, OrderDetailResponse.class, new ResultCallBack<OrderDetailResponse>() {
            @Override
            public void onDataReturn(OrderDetailResponse response) {
                dismissProgress();
                if(NetworkManager.getInstance().isSuccess(response)) {
                    if (response.getData() != null) {
                        //----------------获取零钱金额--------------------
                        balance = UserDataHelper.getInstance(OrderDetailAndPayActivity.this).getBalance2();

                        //-------------保留优惠券列表----------------------

                        if(orderDetail != null) {
                            // The coupon list from the previously stored detail replaces the new
                            // response's list, so once a list has been loaded it is the one kept
                            // for the coupon screen; for example, three coupons from the first
                            // load are still offered after a reload made with a coupon applied.
                            response.getData().setList(orderDetail.getList());
                        }

                        orderDetail = response.getData();
                        // Clickability is restored before the redraw, which may turn it off again
                        // depending on status and coupon count.
                        chooseCouponLayout.setClickable(true);
                        // The coupon passed in is forwarded so the redraw can show the discount
                        // for a selected coupon instead of the coupon count.
                        showOrderDetail(response.getData(), coupon);
                    }
                }
            }
        });
    }

    /**
     * Redraws every part of the screen from one detail result; sections are shown or hidden in a
     * fixed order, and later blocks (status 6 and 9, violations, B2B) override visibility set by
     * earlier ones.
     */
    private void showOrderDetail(OrderDetail orderDetail, Coupon coupon) {

        // The panel height can only be measured after layout, so the first redraw schedules a
        // measurement 1500 ms later, stores it in contentHeight, sets expandReady and then
        // collapses the panel once.
        if(!expandReady) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandReady = true;
                    contentHeight = commonOrderInfoLayout.getMeasuredHeight();
                    toggleCarInfoPanel();
                }
            },1500);
        }

        carPlateText.setText(orderDetail.getPlateNum());
        // Start and end times are parsed with Long.valueOf, so an empty or non-numeric timestamp
        // throws NumberFormatException before the rest of the screen is filled.
        startTimeText.setText(com.android.applibrary.utils.StringUtils.formatTime(Long.valueOf(orderDetail.getStartUseTime())));
        endTimeText.setText(com.android.applibrary.utils.StringUtils.formatTime(Long.valueOf(orderDetail.getEndUseTime())));
        if(!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getCarTypeImg())) {
            NetworkManager.getInstance().displayImage(orderDetail.getCarTypeImg(), carImageView, R.drawable.icon_ev_car, R.drawable.icon_ev_car, com.android.applibrary.http.ImageShape.ORIGINAL);
        }
        // Brand and type are joined with four spaces, and only when both are present; otherwise
        // the layout's text stays.
        if(!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getCarBrands()) && !com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getCarTypeName())) {
            carTypeText.setText(orderDetail.getCarBrands() + "    " + orderDetail.getCarTypeName());
        }
        //订单状态
        orderStatusText.setText(OrderManager.getInstance().getOrderStatusTextByCode(this, String.valueOf(orderDetail.getStatus())));
        // Statuses 1, 2, 5 and 13 get the theme color; the color is not reset for other statuses,
        // so it keeps whatever the text view had before.
        if("2".equals(String.valueOf(orderDetail.getStatus())) || "5".equals(String.valueOf(orderDetail.getStatus())) || "13".equals(String.valueOf(orderDetail.getStatus())) || "1".equals(String.valueOf(orderDetail.getStatus()))){
            orderStatusText.setTextColor(getResources().getColor(R.color.theme_color));
        }

        // An empty or "0" fixed-price type shows the normal per-distance and per-time cost rows;
        // any other value shows the fixed-price rows with the package fee and the booked window.
        if(com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getOrderFixedPriceType()) || "0".equals(orderDetail.getOrderFixedPriceType())) {
            officeOrderInfoLayout.setVisibility(View.GONE);
            normalUseCarLayout.setVisibility(View.VISIBLE);
            activityUseCarLayout.setVisibility(View.GONE);
            activityMoneyLayout.setVisibility(View.GONE);
        } else {
            officeOrderInfoLayout.setVisibility(View.VISIBLE);
            normalUseCarLayout.setVisibility(View.GONE);
            activityUseCarLayout.setVisibility(View.VISIBLE);

            packageFeeText.setText(orderDetail.getFixedPrice());
            // For status 13 on a fixed-price order, the total amount (with a ￥ prefix) and the
            // already-paid amount are shown together.
            if("13".equals(String.valueOf(orderDetail.getStatus()))){
                activityMoneyLayout.setVisibility(View.VISIBLE);
                allCostText.setText("￥"+orderDetail.getTotalAmount());
                moneyPayedText.setText(orderDetail.getPrePayPrice());
            }
            //fixedPriceMap
            if(orderDetail.getFixedPriceMap() != null){
                // Each fixed-price field is filled only when present, so an empty start, limit or
                // end leaves that view's previous text; start and end are parsed as long values
                // before formatting.
                if (!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getFixedPriceMap().getCustomPrebookTimeBegin())) {
                    officialStartTimeText.setText(com.android.applibrary.utils.StringUtils.formatTime(Long.valueOf(orderDetail.getFixedPriceMap().getCustomPrebookTimeBegin())));
                }
                if (!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getFixedPriceMap().getLimitKilom())) {
                    officialDistanceLimitText.setText(orderDetail.getFixedPriceMap().getLimitKilom());
                }
                if (!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getFixedPriceMap().getCustomPrebookTimeEnd())) {
                    officialEndTimeText.setText(com.android.applibrary.utils.StringUtils.formatTime(Long.valueOf(orderDetail.getFixedPriceMap().getCustomPrebookTimeEnd())));
                }
            }

        }

        //显示官方优惠信息
        if(orderDetail.getDisCountMap() != null && orderDetail.getDisCountMap().size()>0){

            officialDiscountLayout.setVisibility(View.VISIBLE);

            // Old rows are removed before inflating, so a reload replaces the discount rows rather
            // than appending to them.
            officialDiscountLayout.removeAllViews();
            List<DisCountBean> disCountMap = orderDetail.getDisCountMap();
            for(DisCountBean disCountBean : disCountMap){
                // Each discount becomes one inflated row holding its name and amount, added to the
                // container before its text views are filled.
                LinearLayout discountView = (LinearLayout) inflater.inflate(R.layout.activity_discount_item,null);
                officialDiscountLayout.addView(discountView);
                TextView discountName = (TextView) discountView.findViewById(R.id.tx_discount_name);
                TextView discountPrice = (TextView) discountView.findViewById(R.id.tv_official_discount);
                discountName.setText(disCountBean.getDiscountName());
                discountPrice.setText(disCountBean.getDiscountMoney());
            }

        } else {
            officialDiscountLayout.setVisibility(View.GONE);
        }

        List<OverTopChargeMstBean> overtopChargeMsg = orderDetail.getOvertopChargeMsg();
        if (overtopChargeMsg != null && overtopChargeMsg.size() >0){
            // The extra-package rows reuse the discount row layout and are rebuilt only when the
            // new list is non-empty.
            morePackageLayout.removeAllViews();
            for (OverTopChargeMstBean bean : overtopChargeMsg){
                LinearLayout morePackageItem = (LinearLayout) inflater.inflate(R.layout.activity_discount_item,null);
                morePackageLayout.addView(morePackageItem);
                TextView morePackageTitle = (TextView) morePackageItem.findViewById(R.id.tx_discount_name);
                TextView morePackageContent = (TextView) morePackageItem.findViewById(R.id.tv_official_discount);
                morePackageTitle.setText(bean.getMessage());
                morePackageContent.setText(bean.getPrice());
            }
        }

        //去支付时，界面UI
        if ("5".equals(String.valueOf(orderDetail.getStatus())) || "13".equals(String.valueOf(orderDetail.getStatus()))) {
            orderPayLayout1.setVisibility(View.VISIBLE);
            callServerText.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
            if(orderDetail.isSpecialOffer()){
                finalCostLayout.setVisibility(View.GONE);
            } else {
                finalCostLayout.setVisibility(View.GONE);
            }
            // Status 5 labels the amount as the actual charge and status 13 as the amount still to
            // pay.
            if("5".equals(String.valueOf(orderDetail.getStatus()))){
                payLabelText.setText("实际收费");
            } else if("13".equals(String.valueOf(orderDetail.getStatus()))){
                payLabelText.setText("需再支付");
            }

        } else {
            // Every other status hides payment and makes the coupon row read-only; its click
            // listener is removed, not just disabled, so later redraws only change clickability
            // and do not reattach it.
            orderPayLayout1.setVisibility(View.GONE);
            callServerText.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            //隐藏优惠券选择
            chooseCouponLayout.setClickable(false);
            chooseCouponLayout.setOnClickListener(null);
            couponArrowImage.setVisibility(View.GONE);
            couponLabelText.setText(R.string.coupon_has_discount_str);
            // The applied discount is shown when it parses to a non-zero number, for example "5"
            // gives a formatted discount line; an empty or zero discount hides the coupon row. A
            // non-numeric value makes parseDouble throw NumberFormatException.
            if(!TextUtils.isEmpty(orderDetail.getDiscount()) && 0.0d != Double.parseDouble(orderDetail.getDiscount())){
                couponChooseInfoText.setText(String.format(getResources().getString(R.string.coupon_discount_str),orderDetail.getDiscount()));
                couponChooseInfoText.setTextColor(getResources().getColor(R.color.black_333333));
            } else {
                chooseCouponLayout.setVisibility(View.GONE);
            }
        }

        // Statuses 6 and 9 allow sharing and show the final cost row, which the payable branch
        // hid.
        if("6".equals(String.valueOf(orderDetail.getStatus())) ||"9".equals(String.valueOf(orderDetail.getStatus()))){
            shareButton.setVisibility(View.VISIBLE);
            finalCostLayout.setVisibility(View.VISIBLE);
            payTypeText.setText("实际支付");
        }

        // The trip track entry is shown for statuses 5, 6, 9 and 13 and is never hidden again by
        // this method.
        if("6".equals(String.valueOf(orderDetail.getStatus())) ||"5".equals(String.valueOf(orderDetail.getStatus())) ||"13".equals(String.valueOf(orderDetail.getStatus())) ||"9".equals(String.valueOf(orderDetail.getStatus()))){
            trackLineLayout.setVisibility(View.VISIBLE);
        }

        // The charge discount is compared as a string, so only an exact "0", "null" in any case or
        // an empty value hides it; a value such as "8" is shown as "-8".
        if (!TextUtils.isEmpty(orderDetail.getChargeamount()) && !orderDetail.getChargeamount().equalsIgnoreCase("null") && !orderDetail.getChargeamount().equalsIgnoreCase("0")){
            chargeDiscountLayout.setVisibility(View.VISIBLE);
            chargeDiscountText.setText("-" + orderDetail.getChargeamount());
        } else {
            chargeDiscountLayout.setVisibility(View.GONE);
        }

        // Starting price and insurance rows hide when the value is empty or parses to zero, for
        // example "0.00" gives 0.0 and the row is hidden, while "10" is shown.
        if(!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getStartCharge()) && 0.0d != Double.valueOf(orderDetail.getStartCharge())){
            startingPriceLayout.setVisibility(View.VISIBLE);
            startingPriceText.setText(orderDetail.getStartCharge());
        } else {
            startingPriceLayout.setVisibility(View.GONE);
        }
        if(!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getSafePrice()) && 0.0d != Double.valueOf(orderDetail.getSafePrice())){
            safePriceLayout.setVisibility(View.VISIBLE);
            safePriceText.setText(orderDetail.getSafePrice());
        } else {
            safePriceLayout.setVisibility(View.GONE);
        }
        // Both distance views use the same formatted text, falling back to "0.00" when the server
        // sent no distance.
        if (!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getKilometre())) {
            distanceText.setText(String.format(getString(R.string.drive_distance), orderDetail.getKilometre()));
            totalDistanceText.setText(String.format(getString(R.string.drive_distance), orderDetail.getKilometre()));
        } else {
            distanceText.setText(String.format(getString(R.string.drive_distance), "0.00"));
            totalDistanceText.setText(String.format(getString(R.string.drive_distance), "0.00"));
        }
        if (!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getKilometreCost())) {
            distanceCostText.setText(orderDetail.getKilometreCost());
        } else {
            distanceCostText.setText("0.00");
        }
        // The total time is scaled down by 1000 and passed as text to DateUtils.formatDuration;
        // both time views get the same result.
        timeText.setText(DateUtils.formatDuration(String.valueOf(orderDetail.getTotalTime() / 1000)));
        totalTimeText.setText(DateUtils.formatDuration(String.valueOf(orderDetail.getTotalTime() / 1000)));


        if (!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getTimeCost())) {
            timeCostText.setText(String.valueOf(orderDetail.getTimeCost()));
        } else {
            timeCostText.setText("0.00");
        }
        // Totals get a ￥ prefix, and a missing value is shown as ￥0.00 rather than left blank.
        if (!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getTotalCost())) {
            totalCostText.setText("￥" + orderDetail.getTotalCost());
        } else {
            totalCostText.setText("￥0.00");
        }


        if (!com.android.applibrary.utils.StringUtils.isEmpty(orderDetail.getFinalCost())) {
            finalTotalCostText.setText("￥" + orderDetail.getFinalCost());
            finalCostWhenFinishedText.setText("￥" + orderDetail.getFinalCost());
        } else {
            finalTotalCostText.setText("￥0.00");
            finalCostWhenFinishedText.setText("￥0.00");
        }

        //显示优惠券信息
        if("5".equals(String.valueOf(orderDetail.getStatus())) || "13".equals(String.valueOf(orderDetail.getStatus()))) {
            if(coupon != null){
                chooseCouponLayout.setClickable(true);
                couponChooseInfoText.setText("-" + orderDetail.getDiscount());
            } else if (!TextUtils.isEmpty(orderDetail.getCouponNum()) && !orderDetail.getCouponNum().equals("0")) {
                chooseCouponLayout.setClickable(true);
                couponChooseInfoText.setText(String.format(getResources().getString(R.string.coupon_valid_coupon_str), orderDetail.getCouponNum()));
                couponChooseInfoText.setTextColor(getResources().getColor(R.color.theme_color));
            } else {
                chooseCouponLayout.setClickable(false);
                couponArrowImage.setVisibility(View.GONE);
                couponChooseInfoText.setText(R.string.coupon_none_current_time_str);
                couponChooseInfoText.setTextColor(getResources().getColor(R.color.black_999999));
            }
        }

        // For status 6 the pay-type section appears, with each description row shown only when the
        // server sent that description.
        if("6".equals(String.valueOf(orderDetail.getStatus()))){
            payTypeViolationLayout.setVisibility(View.VISIBLE);

            if(!StringUtils.isEmpty(orderDetail.getPayTypeDescription())) {
                payTypeLayout.setVisibility(View.VISIBLE);
                orderPayTypeText.setText(orderDetail.getPayTypeDescription());
            }
            if(!StringUtils.isEmpty(orderDetail.getPayTypeSencondDescription())) {
                outOfficialPayTypeLayout.setVisibility(View.VISIBLE);
                outOfficialPayTypeText.setText(orderDetail.getPayTypeSencondDescription());
            }

        }

        //违章信息显示
        if (orderDetail.hasNotHandleViolation()) {
            payTypeViolationLayout.setVisibility(View.VISIBLE);
            violationInfoLayout.setVisibility(View.VISIBLE);
            violationInfoText.setText(String.format(getResources().getString(R.string.order_not_handle_violation_count), orderDetail.getViolationCount()));
            violationInfoText.setTextColor(getResources().getColor(R.color.clolor_red_f74673));
        } else if (orderDetail.hasViolationHandleFinished()) {
            payTypeViolationLayout.setVisibility(View.VISIBLE);
            violationInfoLayout.setVisibility(View.VISIBLE);
            violationInfoText.setText(getResources().getString(R.string.order_has_handle_all_violation_count));
            violationInfoText.setTextColor(getResources().getColor(R.color.black_999999));
        } else {
            violationInfoLayout.setVisibility(View.GONE);
        }

        // Checked last so that, for B2B orders, it overrides every earlier choice: no pay bar, no
        // pay button and no coupon row, only the call-service link.
        if(orderDetail.isB2BOrder()){
            orderPayLayout1.setVisibility(View.GONE);
            callServerText.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            chooseCouponLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the final cost is zero, settling the order through PayManager without opening the
     * pay dialog.
     */
    private void payByBalance() {
        PayManager.payByBalance(this, orderId, new PayManager.OnPayByBalanceSucessListener() {
            @Override
            public void onPayByBalanceStart() {
                showProgress("");
            }

            @Override
            public void onPayByBalanceSucess(PayInfoResponse response) {
                dismissProgress();
                // A failed or empty response only dismisses the progress; no toast or reload
                // follows.
                if(NetworkManager.getInstance().isSuccess(response) && response.getData() != null){
                    // Only "1" counts as a successful balance payment; any other value shows the
                    // pay-failed toast and leaves the screen unchanged.
                    if("1".equals(response.getData().getIsBalancePay())){
                        ToastUtils.show(getApplicationContext(),getApplicationContext().getString(R.string.pay_sucess_str));
                        showPaySuccessDialog();
                        if(!com.android.applibrary.utils.StringUtils.isEmpty(orderId)){
                            // As with card payment, the reload runs in the background after the
                            // success dialog and toast are already shown.
                            loadOrderDetail(orderId,null);
                        }
                        if(AppManager.getInstance().getOrderSelectedListener() != null) {
                            AppManager.getInstance().getOrderSelectedListener().onOrderPaySucess();
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(),getApplicationContext().getString(R.string.order_pay_faild_str));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order-selected listener that both payment paths notify is cleared once this screen
        // is destroyed.
        AppManager.getInstance().setOrderSelectedListener((OnOrderSelectedListener)null);
    }

    private void showPaySuccessDialog() {
        // A new success dialog is built for the current order id on each call.
        PaySuccessDialog paySucessDlg = new PaySuccessDialog(this, orderId);
        paySucessDlg.show();
    }
}
