/*
 * Shows the result page for one order whose id comes in the "orderId" intent extra, and drives its
 * payment and car pick-up. registerNetworkListeners fetches the order status, fills the views from
 * the returned ActivityOrderBean and picks a layout from the status code. For status "0" it runs a
 * payment countdown that closes the page when it ends. The pay button leads to initProgressDialog,
 * which pays from balance or through a dialog and then refetches the status. The pick-up button
 * hands a Car built from the same bean to the app-wide start-use-car listener, whose result comes
 * back through the listener registered in initData.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.utils.DateUtils;
import com.android.applibrary.utils.SharedPrefUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.http.ImageShape;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.ActivityOrderBean;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.ActivityOrderRequestParams;
import com.valvavo.ucarselfdrive.bean.response.ActivityOrderStatusResponse;
import com.valvavo.ucarselfdrive.bean.response.PayInfoResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.OnOtherPageUseCarListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.PayManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.navi.NaviManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

public class OfficeForBResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by the intent extra in initViews; the page finishes when that extra is absent, so
     * every request is sent with a real id.
     */
    private String orderId = "";

    private ImageButton titleLeftButton;
    private TextView titleText;
    private View titleUnderLine;
    private TextView orderStatusText;
    private TextView countDownText;
    private TextView orderInfoText;
    private TextView branchesText;
    private TextView pickDayText;
    private TextView carRentDaysText;
    private TextView pickTimeText;
    private TextView pickWeekText;

    private LatLng location = null;// 经纬度坐标
    private TextView naviText;
    private TextView returnDayText;
    private TextView returnTimeText;
    private TextView carTypeNameText;
    private ImageView carTypeImage;
    private LinearLayout startUseCarLayout;
    private TextView customServerNumberText;

    private TextView resultMoneyText;
    private RelativeLayout payLayout;
    private TextView officePayText;

    /**
     * Read once in initViews and passed as text to the payment dialog; it is not re-read after a
     * payment or refresh.
     */
    private double balance;//用户余额
    /**
     * Null until the first successful status response; the click handlers and payment code check
     * it or run only after it is set.
     */
    private ActivityOrderBean orderBean;
    private ImageView orderSuccImage;
    private TextView carReadyText;

    /**
     * Created only for status "0" with a non-zero P14, and cancelled when a later response has
     * another status or after a dialog payment succeeds.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_office_suc;
    }

    @Override
    public void initViews() {
        titleLeftButton = findViewById(R.id.ib_title_left);
        titleText = findViewById(R.id.tv_title);
        titleUnderLine = findViewById(R.id.title_under_line);
        orderStatusText = findViewById(R.id.tv_order_status);
        countDownText = findViewById(R.id.tv_count_down);
        orderInfoText = findViewById(R.id.tv_order_info);
        branchesText = findViewById(R.id.tx_branches);
        pickDayText = findViewById(R.id.tx_pick_day);
        carRentDaysText = findViewById(R.id.tx_car_rent_days);
        pickTimeText = findViewById(R.id.tx_pick_time);
        pickWeekText = findViewById(R.id.tx_pick_week);
        naviText = findViewById(R.id.navi);
        returnDayText = findViewById(R.id.tx_return_day);
        returnTimeText = findViewById(R.id.tx_return_time);
        carTypeNameText = findViewById(R.id.tv_car_type_name);
        carTypeImage = findViewById(R.id.iv_chose_car_type);
        startUseCarLayout = findViewById(R.id.lin_start_use_car);
        customServerNumberText = findViewById(R.id.tv_custom_server_number);

        resultMoneyText = findViewById(R.id.tx_result_money);
        payLayout = findViewById(R.id.lin_pay);
        officePayText = findViewById(R.id.tv_office_pay);
        orderSuccImage = findViewById(R.id.iv_order_succ);
        carReadyText = findViewById(R.id.tv_car_ready);


        titleText.setText("");
        titleUnderLine.setVisibility(View.GONE);

        // The status request is sent only after orderId is set, because it reads that field when
        // building its parameters.
        if (getIntent().hasExtra("orderId")) {
            orderId = getIntent().getStringExtra("orderId");
            registerNetworkListeners();

            balance = UserDataHelper.getInstance(OfficeForBResultActivity.this).getBalance2();
        } else {
            finish();
        }


    }

    /**
     * Sent from initViews and again after each successful payment, so every run must rebuild the
     * layout from scratch for the current status.
     */
    private void registerNetworkListeners() {
        showProgress("");
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        ActivityOrderRequestParams params = new ActivityOrderRequestParams();
        params.setOrderId(orderId);

        // Without a logged-in user the request still goes out, carrying only the order id.
        if (null != userInfo) {
            params.setPhone(userInfo.getPhone());
            params.setUserId(userInfo.getUserId());
        }
        NetworkManager.getInstance().requestForm(params, ApiUrls.ACTIVITY_ORDER_STATUS
                , ActivityOrderStatusResponse.class, new ResultCallBack<ActivityOrderStatusResponse>() {
                    @Override
                    public void onDataReturn(ActivityOrderStatusResponse data) {
                        dismissProgress();
                        // On a failed response or empty data, only the progress indicator is
                        // dismissed and the views keep their previous content.
                        if (NetworkManager.getInstance().isSuccess(data)) {
                            if (null != data.getData()) {
                                orderBean = data.getData();
                                if (orderBean != null) {
                                    orderStatusText.setText(orderBean.getP3());
                                    orderInfoText.setText(orderBean.getP4());
                                    branchesText.setText(orderBean.getP6());
                                    // P18 must hold at least seven elements, because indices 1, 2,
                                    // 3, 4 and 6 are read. With elements 1 and 2 equal to "5" and
                                    // "20", this shows "5月20日".
                                    pickDayText.setText(orderBean.getP18().get(1) + "月" + orderBean.getP18().get(2) + "日");
                                    pickTimeText.setText(orderBean.getP7());
                                    // Joins index 6, a space, then index 3 and index 4 around a
                                    // colon. With "X", "9" and "30", this gives "X 9:30"; the
                                    // values are not zero-padded.
                                    pickWeekText.setText(orderBean.getP18().get(6) + " " + orderBean.getP18().get(3) + ":" + orderBean.getP18().get(4));
                                    // P19 is formatted the same way as P18 and has the same
                                    // seven-element minimum.
                                    returnDayText.setText(orderBean.getP19().get(1) + "月" + orderBean.getP19().get(2) + "日");
                                    returnTimeText.setText(orderBean.getP19().get(6) + " " + orderBean.getP19().get(3) + ":" + orderBean.getP19().get(4));
                                    carRentDaysText.setText(orderBean.getP20());
                                    carTypeNameText.setText(orderBean.getP11());
                                    NetworkManager.getInstance().loadImage(orderBean.getP12(), R.drawable.icon_ev_car,
                                            R.drawable.icon_ev_car, carTypeImage, ImageShape.ORIGINAL);

                                    String text = orderBean.getP17();
                                    if (!StringUtils.isEmpty(text)) {
                                        // Runs on every response with a non-empty P17, so a
                                        // refresh after payment can show the dialog again.
                                        showNotifyDialog(text);
                                    }
                                    // LatLng takes latitude first, so P5 index 1 is used as
                                    // latitude and index 0 as longitude. Both must parse as
                                    // numbers, and the navigation click needs this value.
                                    location = new LatLng(Double.parseDouble(orderBean.getP5().get(1)), Double.parseDouble(orderBean.getP5().get(0)));
                                    String orderStatus = orderBean.getP2();
                                    // The first branch only manages the countdown and pay section;
                                    // the if-chain below sets the rest of the layout for the other
                                    // statuses.
                                    if ("0".equals(orderStatus)) {

                                        countDownText.setVisibility(View.VISIBLE);

                                        payLayout.setVisibility(View.VISIBLE);
                                        carReadyText.setVisibility(View.GONE);
                                        startUseCarLayout.setVisibility(View.GONE);
                                        resultMoneyText.setText(orderBean.getP13());

                                        // A null, empty or "0" P14 leaves the countdown text
                                        // visible but never starts a timer.
                                        if (!(TextUtils.isEmpty(orderBean.getP14())) && 0 != Double.parseDouble(orderBean.getP14())) {
                                            // P14 is a count of seconds and must be a whole number
                                            // for Long.valueOf. For example, "90" gives a 90000 ms
                                            // timer that ticks every 1000 ms.
                                            countDownTimer = new CountDownTimer(Long.valueOf(orderBean.getP14()) * 1000, 1000) {

                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    countDownText.setText(DateUtils.formatCountDown(millisUntilFinished));
                                                }

                                                @Override
                                                public void onFinish() {
                                                    // When time runs out, registered list screens are
                                                    // told to reload before this page closes, so they do
                                                    // not keep showing the expired order.
                                                    if (AppManager.getInstance().getActivitysUpdateListener() != null) {
                                                        AppManager.getInstance().getActivitysUpdateListener().updateActivitys();
                                                    }
                                                    if (OrderManager.getInstance().getOrderListUpdateListener() != null) {
                                                        OrderManager.getInstance().getOrderListUpdateListener().onOrderUpdate();
                                                    }
                                                    finish();
                                                }
                                            };
                                            countDownTimer.start();
                                        }
                                    } else {
                                        // Stops a timer left from an earlier response once the
                                        // order has left status "0", so its onFinish cannot close
                                        // the page later.
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                            countDownTimer = null;
                                        }
                                    }

                                    // Statuses not matched here keep whatever the first branch
                                    // set; for status "0" that is the pay section and countdown.
                                    if ("1".equals(orderStatus)) {

                                        countDownText.setVisibility(View.GONE);
                                        startUseCarLayout.setVisibility(View.GONE);
                                        orderSuccImage.setVisibility(View.VISIBLE);
                                        payLayout.setVisibility(View.GONE);
                                        carReadyText.setVisibility(View.GONE);
                                        startUseCarLayout.setVisibility(View.GONE);
                                    } else if ("12".equals(orderStatus)) {

                                        countDownText.setVisibility(View.GONE);
                                        // Only in this state is the pick-up layout shown, and
                                        // onClick also rechecks for "12" before using the car.
                                        startUseCarLayout.setVisibility(View.VISIBLE);
                                        payLayout.setVisibility(View.GONE);
                                        orderSuccImage.setVisibility(View.GONE);
                                        carReadyText.setVisibility(View.VISIBLE);
                                        // P15 is shown here and is also used as the plate number
                                        // when the car is started.
                                        carReadyText.setText(orderBean.getP15());
                                    } else if ("13".equals(orderStatus)) {

                                        // Opens the detail page without extras and leaves this
                                        // page open underneath.
                                        Intent intent = new Intent(OfficeForBResultActivity.this, OrderDetailAndPayActivity.class);
                                        startActivity(intent);

                                    } else if ("3".equals(orderStatus) || "4".equals(orderStatus) || "8".equals(orderStatus)) {
                                        // Any timer was already cancelled by the else branch
                                        // above, because this status is not "0"; only the
                                        // reference is cleared before closing.
                                        if (countDownTimer != null) {
                                            countDownTimer = null;
                                        }

                                        finish();
                                    }

                                } else {
                                    finish();
                                }

                            }
                        }
                    }
                });
    }

    @Override
    public void initData() {
        // Registered here rather than in initViews, so the buttons respond even while the status
        // request is still pending.
        titleLeftButton.setOnClickListener(this);
        naviText.setOnClickListener(this);
        startUseCarLayout.setOnClickListener(this);
        customServerNumberText.setOnClickListener(this);
        officePayText.setOnClickListener(this);

        // Closes the pending car start begun in onClick: success hides the progress indicator and
        // closes this page, while failure only hides the indicator.
        AppManager.getInstance().setOnOtherPageUseCarListener(new OnOtherPageUseCarListener() {
            @Override
            public void onUseCarSucess(Order order) {
                dismissProgress();
                finish();
            }

            @Override
            public void onUseCarFailed(String message) {
                dismissProgress();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_title_left:
                finish();
                break;

            case R.id.navi://导航
                if (location != null) {
                    // Navigates only after a status response has set location, and passes the P6
                    // text also shown in branchesText.
                    NaviManager.getInstance().navigate(2, location, orderBean.getP6());
                }
                break;
            case R.id.tv_custom_server_number://客服电话

                // Uses the service phone stored in shared preferences, falling back to a fixed
                // number when none is stored.
                String number = SharedPrefUtils.getString(this, "service_phone");
                if (TextUtils.isEmpty(number)) {
                    number = "4000000000";
                }
                UserDataHelper.getInstance(this).callPhone(this, number);
                break;

            case R.id.lin_start_use_car://立即用车
                // Starts the car only for status "12", the same state that made this layout
                // visible.
                if (orderBean != null && !StringUtils.isEmpty(orderBean.getP2())) {
                    if ("12".equals(orderBean.getP2())) {
                        // The Car carries only the plate, device, image and name taken from the
                        // bean; the progress indicator shown below is hidden by the listener from
                        // initData.
                        Car car = new Car();
                        car.setPlateNum(orderBean.getP15());
                        car.setDeviceNum(orderBean.getDevId());
                        car.setCarImgUrl(orderBean.getP12());
                        car.setCarName(orderBean.getP11());
                        showProgress("");
                        AppManager.getInstance().getStartUseCarListener().onStartUseCarFormOtherPage(car);
                    }

                }

                break;

            case R.id.tv_office_pay:
                // Despite its name, this call starts payment of the order.
                initProgressDialog();
                break;

            default:
                break;

        }
    }

    //提示对话框
    private void showNotifyDialog(String description) {
        // The positive button only dismisses the dialog; no other action depends on the user's
        // choice.
        IosDialogBuilder builder = new IosDialogBuilder(OfficeForBResultActivity.this).builder();
        builder.setTitle(getString(R.string.notify_title_str))
                .setMessage(description);

        builder.setPositiveButton(getString(R.string.yes_i_know_str),

                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * 支付订单：金额为0时直接余额支付，否则弹出支付对话框
     */
    private void initProgressDialog() {
        if (orderBean != null) {
            // A null or empty amount skips the balance path and opens the dialog. An amount that
            // parses to zero, such as "0.00", is settled from the balance without a dialog.
            if ((!StringUtils.isEmpty(orderBean.getP13())) && 0 == Double.valueOf(orderBean.getP13())) {
                payByBalance();
            } else {
                // Receives P1, the amount P13 and the balance read in initViews, as text.
                PayOrRechargeDialog dialog = new PayOrRechargeDialog(OfficeForBResultActivity.this,
                        orderBean.getP1(), "pay", orderBean.getP13(), String.valueOf(balance));
                dialog.setPayTypeText(R.string.insure_pay_str);

                dialog.show();
                dialog.setOrderPayListener(new PayOrRechargeDialog.OrderPayListener() {
                    @Override
                    public void onGetpayOrderSucess() {
                    }

                    @Override
                    public void onOrderStartPay() {
                        showProgress("");
                    }

                    @Override
                    public void onOrderPaySucess() {
                        dismissProgress();
                        // The timer is cancelled before the refetch, because a still-unpaid status
                        // would start a new timer alongside the old one.
                        if (null != countDownTimer) {//cancel countdown
                            countDownTimer.cancel();
                        }
                        registerNetworkListeners();//update view
                        ToastUtils.show(OfficeForBResultActivity.this, getResources().getText(R.string.pay_sucess_str));
                    }

                    @Override
                    public void onOrderPayFaild() {
                        dismissProgress();
                    }

                    @Override
                    public void onPayDataGetSucess() {
                        dismissProgress();
                    }

                });
            }
        }
    }

    private void payByBalance() {
        // Progress is shown in the start callback and dismissed in the result callback, before the
        // result is checked.
        PayManager.payByBalance(OfficeForBResultActivity.this, orderBean.getP1(), new PayManager.OnPayByBalanceSucessListener() {
            @Override
            public void onPayByBalanceStart() {
                showProgress("");
            }

            @Override
            public void onPayByBalanceSucess(PayInfoResponse data) {
                OfficeForBResultActivity.this.dismissProgress();
                if (NetworkManager.getInstance().isSuccess(data) && data.getData() != null) {
                    String isBalancePay = data.getData().getIsBalancePay();
                    // Only an isBalancePay value of "1" counts as paid and triggers a status
                    // refetch. Other values show the failure toast, and an unsuccessful response
                    // shows nothing.
                    if ("1".equals(isBalancePay)) {
                        ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.pay_sucess_str));
                        //刷新订单状态
                        if (null != orderBean) {
                            registerNetworkListeners();
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(), getApplicationContext().getString(R.string.order_pay_faild_str));
                    }

                }

            }
        });
    }

}
