/*
 * Shows the payment page for an unpaid instant short-rental order passed in the launching intent,
 * and handles its payment, cancellation and pay-by countdown. The price breakdown comes from a
 * server calculation stored on the order. Toggling the value-added service switch requests that
 * calculation again, and refreshView redraws the page from the result. Paying requires the rule
 * checkbox to be ticked. It then opens a method-selection dialog whose callback builds a
 * NewPayManager request for the chosen channel and disables the pay button until a listener,
 * handler message or EventBus event enables it again. A handler message that reschedules itself
 * counts the order's remaining seconds down once per second and leaves for the main screen when
 * they run out.
 */
package com.pridadex.dorvafen.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayMode;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.bean.CommonPayBean;
import com.pridadex.dorvafen.bean.OpeCarInfoVo;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.LoginSucc;
import com.pridadex.dorvafen.bean.eventbus.OrderStatus;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage1;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.valvavo.ucarselfdrive.actitvity.PaySuccessDialog;
import com.pridadex.dorvafen.dialog.PaymentMethodSelectDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.utils.BatteryViewHelper;
import com.pridadex.dorvafen.view.ToggleSwitchButton;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 即时短租订单支付页面
 */
public class ShortRentalOrderPayActivity extends BaseViewActivity implements IHandlerMessage {

    /**
     * Set by the shared pay listener on success and consumed by onResume, which clears it and
     * shows the success dialog. The dialog therefore waits for the page to resume instead of
     * appearing from inside the listener.
     */
    private boolean paySucceeded = false;
    /**
     * Whether the user has ticked the order-rule checkbox; startPay refuses to open the payment
     * dialog while it is false. It starts unticked on every launch.
     */
    private boolean ruleChecked = false;

    /**
     * Order read from the intent extra. It is changed in place: each calculation result is stored
     * on it, and every countdown tick decrements its remaining seconds.
     */
    private ShortRentOrder order;

    @Override
    protected void configActionBar(ViewConfig viewConfig) {
        // Hides the base class's default title bar for this page.
        viewConfig.isShowDefaultTitleBarView = false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Read under the same key that start() writes, so this page expects to be opened through
        // start() or by an intent carrying that extra.
        order = (ShortRentOrder) getIntent().getSerializableExtra("order");
        // The view fields are assigned inside createContentView, so they stay null until the state
        // layout builds its content.
        StateLayout stateLayout = new StateLayout(this) {
            @Override
            public View createContentView() {
                View view = getLayoutInflater().inflate(R.layout.activity_short_rental_order_pay, null);
                bindViews(view);
                return view;
            }

            @Override
            public void loadData() {
                // Nothing is fetched here because the order already arrived with the intent, so
                // the layout switches straight to the loaded state.
                showLoaded();
            }
        };
        setStateLayout(stateLayout);
        stateLayout.load();
    }

    @Override
    public void setListeners() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped here, then the server recalculates prices with flag 1 when
                // it is now checked and 0 otherwise. refreshView later sets the switch again from
                // the returned service price, so the server result decides its final state.
                switchButton.toggle();
                refreshCalculateResult();
            }
        });
    }

    /**
     * The order travels as an intent extra under the key "order", which initData reads back as a
     * serializable value.
     */
    public static void start(Context context, ShortRentOrder order) {
        Intent starter = new Intent(context, ShortRentalOrderPayActivity.class);
        starter.putExtra("order", order);
        context.startActivity(starter);
    }

    /**
     * Filled by bindViews once the state layout inflates the content; every handler below that
     * touches these views assumes bindViews has already run.
     */
    private View electricLine;
    TextView countDownText;
    TextView countDownTipsText;
    View middleLine;
    TextView carBrandText;
    LinearLayout orderDetailLayout;
    TextView dayAvgPriceText;
    TextView dayTotalPriceText;
    LinearLayout kiloLayout;
    TextView kiloDiscountText;
    TextView kiloDiscountPriceText;
    TextView redPackagePriceText;
    LinearLayout redPackageLayout;
    TextView driverUnitPriceText;
    TextView driverTotalPriceText;
    TextView driverNameText;
    TextView orderRuleText;
    TextView connectKefuText;
    TextView payNowButton;
    ImageView carImage;
    TextView cancelOrderText;
    TextView payCountText;
    LinearLayout serviceFeeLayout;
    TextView serviceUnitPriceText;
    TextView serviceUnitTotalText;
    ImageView orderRuleCheckImage;
    ToggleSwitchButton switchButton;
    View insuranceLayout;
    TextView insuranceNameText;
    TextView fixedPriceText;
    TextView totalFixedPriceText;

    /**
     * Looks up every view in the inflated root and routes clicks on the rule link, help link, pay
     * button, cancel link and rule checkbox to this activity's onClick. The service switch gets
     * its own listener in setListeners.
     */
    private void bindViews(View rootView) {
        electricLine = rootView.findViewById(R.id.elec_line);
        countDownText = (TextView) rootView.findViewById(R.id.tv_count_down);
        countDownTipsText = (TextView) rootView.findViewById(R.id.tv_count_down_tips);
        middleLine = rootView.findViewById(R.id.middle_line);
        carBrandText = (TextView) rootView.findViewById(R.id.car_brand);
        orderDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_detail);
        dayAvgPriceText = (TextView) rootView.findViewById(R.id.time_1);
        dayTotalPriceText = (TextView) rootView.findViewById(R.id.time_price_1);
        kiloLayout = (LinearLayout) rootView.findViewById(R.id.ll_kilo_1);
        kiloDiscountText = (TextView) rootView.findViewById(R.id.kilo_1);
        kiloDiscountPriceText = (TextView) rootView.findViewById(R.id.kilo_price_1);
        redPackagePriceText = (TextView) rootView.findViewById(R.id.red_package_price_1);
        redPackageLayout = (LinearLayout) rootView.findViewById(R.id.red_package_layout);
        driverUnitPriceText = (TextView) rootView.findViewById(R.id.time_2);
        driverTotalPriceText = (TextView) rootView.findViewById(R.id.jcwy_1);
        driverNameText = (TextView) rootView.findViewById(R.id.tv_jcwy);
        orderRuleText = (TextView) rootView.findViewById(R.id.tv_order_rule);
        connectKefuText = (TextView) rootView.findViewById(R.id.tv_connect_kefu);
        payNowButton = (TextView) rootView.findViewById(R.id.pay_now);
        carImage = (ImageView) rootView.findViewById(R.id.iv_demo_car);
        cancelOrderText = (TextView) rootView.findViewById(R.id.tv_cancle_order);
        payCountText = (TextView) rootView.findViewById(R.id.pay_count);
        serviceFeeLayout = (LinearLayout) rootView.findViewById(R.id.ll_zzfwf);
        serviceUnitPriceText = (TextView) rootView.findViewById(R.id.tv_order_info_10);
        serviceUnitTotalText = (TextView) rootView.findViewById(R.id.tv_order_info_11);
        orderRuleCheckImage = (ImageView) rootView.findViewById(R.id.img_order_rule_check);
        switchButton = (ToggleSwitchButton) rootView.findViewById(R.id.switch_btn);
        insuranceLayout = rootView.findViewById(R.id.bxfw_layout);
        insuranceNameText = (TextView) rootView.findViewById(R.id.bx_name);
        fixedPriceText = (TextView) rootView.findViewById(R.id.time_3);
        totalFixedPriceText = (TextView) rootView.findViewById(R.id.bxfw);
        orderRuleText.setOnClickListener(this);
        connectKefuText.setOnClickListener(this);
        payNowButton.setOnClickListener(this);
        cancelOrderText.setOnClickListener(this);
        orderRuleCheckImage.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check avoids a second register call when onStart runs again after the
        // page was stopped, because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy keeps pay events arriving while the page is stopped
        // behind another screen during a payment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void refreshCalculateResult() {
        // Asks the server for a fresh price breakdown of this order using the service flag; a
        // progress dialog covers the request from start to finish.
        new HttpApi().calculateShortOrder(this, order.getId(), switchButton.isChecked() ? 1 : 0, new JsonCallback<ShortRentOrder.ShortOrderCalculateResult>(ShortRentOrder.ShortOrderCalculateResult.class) {
            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                dismissProgressDialog();
            }

            @Override
            public void onRequestStarted() {
                super.onRequestStarted();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ShortRentOrder.ShortOrderCalculateResult data) {
                // The result is stored on the order before refreshView runs, because refreshView
                // reads it back from the order and not from this parameter.
                if (order != null) {
                    order.setShortOrderCalculateResult(data);
                    refreshView();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_order_rule:
                // Opens the rule page URL with the configured operator id appended as a query
                // parameter.
                CommonWebActivity.start(this, ApiUrls.ORDER_RULE_URL + "?operatorId=" + AppConfig.getInstance().getOperatorId());
                break;
            case R.id.tv_connect_kefu:
                openActivity(HelpActivity.class);
                break;
            case R.id.pay_now:
                startPay();
                break;
            case R.id.tv_cancle_order:
                // Warns that cancelling counts toward a daily limit shared with short rentals,
                // showing the limit and which cancellation this would be. For example, an upper
                // limit of 3 with 1 earlier cancellation reads as the 2nd of 3. Only the positive
                // button cancels; the negative one just closes the dialog.
                new CommonDialog(ShortRentalOrderPayActivity.this).builder().setTitle("提醒").setMsg("取消订单将占用每天取消限制次数（短租和即时短租共" + order.getUpperLimit() + "次，当前取消为第" + (order.getHasCancelNum()+1) + "次），确定取消？").
                        setNegativeButton("再想想", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).setPositiveButton("取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder();
                    }
                }, true).show();
                break;
            case R.id.img_order_rule_check:
                // Flips the rule-acceptance flag and swaps the checkbox image to match. startPay
                // checks the flag, not the image.
                if (ruleChecked) {
                    ruleChecked = false;
                    orderRuleCheckImage.setImageResource(R.drawable.ic_checkbox_bg_unchecked_3);
                } else {
                    ruleChecked = true;
                    orderRuleCheckImage.setImageResource(R.drawable.ic_checkbox_bg_checked_3);
                }
                break;
        }
    }

    private void cancelOrder() {
        // Cancels with a fixed reason and remark. On success it opens the result page with code
        // 31, returns RESULT_OK to the caller and closes this page. On failure it only shows a
        // toast and leaves the order on screen.
        new HttpApi().cancelShortOrderWithReason(context, order.getId(), "其他原因", "未支付订单,可直接取消", null,
                new JsonCallback<CommonBean>(CommonBean.class) {
                    @Override
                    public void onSuccess(CommonBean commonBean) {
                        PayDepositSuccessActivity.start(context, 31);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(HttpError error) {
                        super.onError(error);
                        ToastUtils.show(context, "提交失败");
                    }
                });
    }

    private void startPay() {
        // Paying is blocked until the rule checkbox is ticked; this dialog only explains that, and
        // its button does nothing else.
        if (!ruleChecked) {
            new CommonDialog(ShortRentalOrderPayActivity.this).builder().setTitle("提示").setMsg("请仔细阅读并勾选《即时短租订单说明及退改规则》").
                    setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }, true).show();
            return;
        }
        Dialog dialog;
        // Offers the payment methods for the calculated pay price, along with the logged-in user's
        // member account balance, or zero for a guest. The chosen method comes back through
        // payMethodCallback.
        dialog = new PaymentMethodSelectDialog(context, payMethodCallback, calculateResult.getPayPrice(),
                UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getMemberAccount() : new BigDecimal("0"), true);
        dialog.show();
    }

    private void showPaySuccessDialog() {
        // However the success dialog is dismissed, its listener posts LoginSucc and closes this
        // page.
        Dialog dialog = new PaySuccessDialog(this, order.getOrderNo());
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new LoginSucc());
                finish();
            }
        });
    }

    /**
     * Copy of the order's calculation result, set at the top of refreshView. startPay and every
     * payment callback read the pay price from it, so they need refreshView to have run with a
     * non-null result.
     */
    private ShortRentOrder.ShortOrderCalculateResult calculateResult;

    @Override
    public void refreshView() {
        calculateResult = order.getShortOrderCalculateResult();
        // Without a calculation result nothing is drawn, and the countdown is not started either.
        if (calculateResult == null) {
            return;
        }
        // Fixed-price type 0 hides the service row. Type 1 labels it 优享服务 and every other type
        // labels it 尊享服务.
        if (calculateResult.getOrderFixedPriceType() == 0) {
            insuranceLayout.setVisibility(View.GONE);
        } else {
            insuranceLayout.setVisibility(View.VISIBLE);
        }
        if (calculateResult.getOrderFixedPriceType() == 1) {
            insuranceNameText.setText("优享服务");
        } else {
            insuranceNameText.setText("尊享服务");
        }
        // Unit price times days, e.g. ￥30.00x3/ for a fixed price of 30.00 over 3 days.
        fixedPriceText.setText("￥" + calculateResult.getFixedPrice() + "x" + calculateResult.getShortDays() +"/");
        try {
            // The total is the fixed price multiplied by the day count, e.g. 30.00 × 3 gives
            // 90.00. Any exception, such as a missing price, leaves the previous total text in
            // place.
            totalFixedPriceText.setText("" + calculateResult.getFixedPrice().multiply(new BigDecimal(calculateResult.getShortDays() + "")));
        } catch (Exception e) {

        }
        payCountText.setText("￥" + calculateResult.getPayPrice());
        dayTotalPriceText.setText("￥" + calculateResult.getDayTotalPrice());
        dayAvgPriceText.setText("￥" + calculateResult.getDayAvgPrice() + "x" + calculateResult.getShortDays() +"/");
        try {
            // Pending ticks are removed first so that only one countdown runs when refreshView
            // runs again after a recalculation. Without this, each refresh would add another chain
            // decrementing the same seconds.
            weakHandler.removeMessages(61462);
            Message message = Message.obtain();
            // arg1 carries the remaining seconds so the tick handler can tell a finished
            // countdown, which is negative, from a running one.
            message.arg1 = order.getSurplusSeconds();
            message.what = 61462;
            weakHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OpeCarInfoVo opeCarInfoVo = order.getOpeCarInfoVo();
        if (opeCarInfoVo != null) {
            float surplusElectric = 0f;
            try {
                // Remaining charge is parsed as a percentage string and scaled to 0–1, e.g. "76"
                // becomes 0.76. An unparsable or missing value falls back to 0.
                surplusElectric = Float.parseFloat(opeCarInfoVo.getSurplusElectric());
            } catch (Exception e) {

            }
            float level = surplusElectric / 100f;
            BatteryViewHelper batteryViewHelper = new BatteryViewHelper();
            batteryViewHelper.showBattery(electricLine, level, opeCarInfoVo.getMileage());
        }
        ShortOrderCarInfo carInfo = order.getOpeCarType();
        if (carInfo != null) {
            // Shows the car type name and seat count joined by a dot, e.g. a 5-seat type ends in
            // ·5座.
            carBrandText.setText(carInfo.getCarTypeName() + "·" + carInfo.getCarSeatNum() + "座");
            ImageLoader.getInstance().displayImage(carInfo.getCarTypeImg(), carImage);
        }
        // 折扣信息
        if (calculateResult.getMemberDiscount() != null) {
            // The member discount is a fraction, and only values in [0, 1) show the discount row.
            // The value is multiplied by 10 and rounded half up to one decimal, e.g. 0.85 becomes
            // 8.5折/. Values of 1 or more, and negative values, hide the row.
            if (calculateResult.getMemberDiscount().compareTo(new BigDecimal("0")) < 0 ||
                    calculateResult.getMemberDiscount().compareTo(new BigDecimal("1")) >= 0) {
                kiloLayout.setVisibility(View.GONE);
            } else {
                kiloLayout.setVisibility(View.VISIBLE);
                kiloDiscountText.setText(calculateResult.getMemberDiscount().multiply(new BigDecimal(10)).setScale(1, BigDecimal.ROUND_HALF_UP) + "折/");
                kiloDiscountPriceText.setText("￥-" + calculateResult.getMemberDiscontPrice());
            }
        } else {
            kiloLayout.setVisibility(View.GONE);
        }
        // 红包信息
        if (calculateResult.getRedPrice() != null) {
            // Only a positive red-packet amount is shown, as a deduction; zero, negative or
            // missing amounts hide the row.
            if (calculateResult.getRedPrice().compareTo(new BigDecimal("0")) > 0) {
                redPackagePriceText.setText("￥-" + calculateResult.getRedPrice());
                redPackageLayout.setVisibility(View.VISIBLE);
            }  else {
                redPackageLayout.setVisibility(View.GONE);
            }
        } else {
            redPackageLayout.setVisibility(View.GONE);
        }
        // 增值服务
        if (calculateResult.getBaseServiceUnitPrice().compareTo(new BigDecimal("0")) > 0) {
            serviceUnitPriceText.setText(calculateResult.getBaseServiceUnitPrice() + "x" + calculateResult.getShortDays());
            serviceUnitTotalText.setText("￥" + calculateResult.getBaseServiceUnitTotalPrice());
            if (calculateResult.getServiceUnitPrice().compareTo(new BigDecimal("0")) > 0) {
                switchButton.setStatus(true);
            } else {
                switchButton.setStatus(false);
            }
        } else {
            serviceFeeLayout.setVisibility(View.GONE);
        }
        // 司驾参数
        driverUnitPriceText.setText("￥" + calculateResult.getDriverUnitPrice() + "x" + calculateResult.getShortDays() +"/");
        driverTotalPriceText.setText("￥" + calculateResult.getDriverTotalPrice());
        driverNameText.setText(order.getDriverPriceName());
    }

    /**
     * Left empty so the back key does nothing. The page closes instead through the success dialog,
     * cancellation, or the countdown ending.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumes the flag set by the pay listener's success event, so the success dialog is
        // shown once, after the user returns to this page.
        if (paySucceeded) {
            paySucceeded = false;
            showPaySuccessDialog();
        }
    }

    /**
     * Holds one handler per method offered in the selection dialog. Each builds a SHORT_RENT
     * request for this order's id and the cached pay price, then disables the pay button so it
     * cannot be pressed again while the request is pending.
     */
    PaymentMethodSelectDialog.CallBack payMethodCallback = new PaymentMethodSelectDialog.CallBack() {
        @Override
        public void WXPay() {
            // The outcome arrives through weiXinCallback, which enables the button again and, on
            // success, sets paySucceeded for onResume.
            NewPayManager.PayRequestBuilder.create().setContext(context)
                    .setHandler(weakHandler)
                    .setWeiXinListener(weiXinCallback)
                    .setOrderId(order.getId() + "")
                    .setPayPrice(calculateResult.getPayPrice())
                    .setPayChannel(PayChannel.WX_PAY)
                    .setOrderType(PayOrderType.ORDER)
                    .setPayMode(PayMode.SHORT_RENT)
                    .build()
                    .pay();
            payNowButton.setEnabled(false);
        }


        @Override
        public void ALiPay() {
            // This channel's result is handled in handlerCallback under MSG_ALI_PAY_RESULT, posted
            // to the handler given here.
            NewPayManager.PayRequestBuilder.create().setContext(context)
                    .setHandler(weakHandler)
                    .setWeiXinListener(weiXinCallback)
                    .setOrderId(order.getId() + "")
                    .setPayPrice(calculateResult.getPayPrice())
                    .setPayChannel(PayChannel.ALI_PAY)
                    .setOrderType(PayOrderType.ORDER)
                    .setPayMode(PayMode.SHORT_RENT)
                    .build()
                    .pay();
            payNowButton.setEnabled(false);
        }

        @Override
        public void BalancePay() {
            // Balance payment is the only channel given a PayCallBack. On success it shows the
            // dialog at once; on failure it enables the button again and opens the result page
            // with code 5.
            NewPayManager.PayRequestBuilder.create().setContext(context)
                    .setHandler(weakHandler)
                    .setWeiXinListener(weiXinCallback)
                    .setOrderId(order.getId() + "")
                    .setPayPrice(calculateResult.getPayPrice())
                    .setPayChannel(PayChannel.BALANCE_PAY)
                    .setOrderType(PayOrderType.ORDER)
                    .setPayMode(PayMode.SHORT_RENT)
                    .setPayCallBack(new NewPayManager.PayCallBack() {
                        @Override
                        public void paySucc(PayChannel payChannel) {
                            showPaySuccessDialog();
                        }

                        @Override
                        public void payFail(PayChannel payChannel, int payAction, String desc) {
                            if (isActivityAlive()) {
                                payNowButton.setEnabled(true);
                            }
                            PayDepositSuccessActivity.start(context, 5);
                        }
                    })
                    .build()
                    .pay();
            payNowButton.setEnabled(false);
        }

        @Override
        public void aliFreePay() {
            // Uses the password-free channel; apart from its channel constant, the request is the
            // same as the ALI_PAY one.
            NewPayManager.PayRequestBuilder.create().setContext(context)
                    .setHandler(weakHandler)
                    .setWeiXinListener(weiXinCallback)
                    .setOrderId(order.getId() + "")
                    .setPayPrice(calculateResult.getPayPrice())
                    .setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD)
                    .setOrderType(PayOrderType.ORDER)
                    .setPayMode(PayMode.SHORT_RENT)
                    .build()
                    .pay();
            payNowButton.setEnabled(false);
        }
    };

    /**
     * Its messages are handled in handlerCallback; it carries both the countdown ticks and the
     * payment results posted by NewPayManager.
     */
    WeakHandler<ShortRentalOrderPayActivity> weakHandler = new WeakHandler<>(this);

    /**
     * Shared by every pay request. Each of its events enables the pay button again, but only while
     * the page is still alive.
     */
    WeiXinListener weiXinCallback = new WeiXinListener() {
        @Override
        public void onPaySucceed() {
            if (isActivityAlive()) {
                payNowButton.setEnabled(true);
            }
            Logger.log("HTTP", "onPaySucceed");
            // The dialog is not shown here; onResume picks up this flag.
            paySucceeded = true;
        }

        @Override
        public void onPayDefeat() {
            Logger.log("HTTP", "onPayDefeat");
            if (isActivityAlive()) {
                payNowButton.setEnabled(true);
            }
            // A failed payment opens the result page with code 5, the same page and code used for
            // the other failure paths.
            PayDepositSuccessActivity.start(context, 5);
        }

        @Override
        public void onPayDataGetSucess() {
            if (isActivityAlive()) {
                payNowButton.setEnabled(true);
            }
            Logger.log("HTTP", "onPayDataGetSucess");
        }
    };

    /**
     * EventBus delivers any posted CommonPayBean here to enable the pay button again. The
     * isActivityAlive check keeps it from touching the views of a page that has already gone away.
     */
    @Subscribe
    public void onRefresh(CommonPayBean result) {
        if (isActivityAlive())
            payNowButton.setEnabled(true);
    }

    /**
     * Closes the page when the order status is 2; a null event or any other status is ignored.
     */
    public void onRefresh(OrderStatus event) {
        if(event != null && event.status == 2) {
            finish();
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            // The message object is the raw result string, and its status code picks the outcome.
            // 9000 shows the success dialog, 8000 a pending-confirmation toast, and 6001 the
            // cancel toast. Any other code opens the result page with code 5 and shows a failure
            // toast.
            case NewPayManager.MSG_ALI_PAY_RESULT:
                if (isActivityAlive()) {
                    payNowButton.setEnabled(true);
                }
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                Logger.log("HTTP", "==" + resultStatus);
                if (TextUtils.equals(resultStatus, "9000")) {
                    showPaySuccessDialog();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    showToast(R.string.recharge_cancel);
                } else {
                    PayDepositSuccessActivity.start(context, 5);
                    showToast(R.string.recharge_failed);
                }
                break;
            case 61462:
                // Each tick formats the order's remaining seconds as mm:ss, decrements them and
                // schedules the next tick one second later. For example, 125 shows 02:05 and
                // stores 124. At 0 it shows 00:00 and sends arg1 -1, so the following tick takes
                // the else branch.
                if (msg.arg1 >= 0) {
                    try {
                        // Minutes are not capped at 59, so 3600 seconds shows as 60:00.
                        int minute = order.getSurplusSeconds() / 60;
                        int second = order.getSurplusSeconds() % 60;
                        String minuteStr;
                        if (minute < 10) {
                            minuteStr = "0" + minute;
                        } else {
                            minuteStr = minute + "";
                        }
                        String secondStr = "";
                        if (second < 10) {
                            secondStr = "0" + second;
                        } else {
                            secondStr = second + "";
                        }
                        countDownText.setText(minuteStr + ":" + secondStr);
                        // The decrement is written back to the order, so a later refreshView
                        // restarts the countdown from the current value and not from the value the
                        // order arrived with.
                        order.setSurplusSeconds(order.getSurplusSeconds() - 1);
                        Message message = Message.obtain();
                        message.arg1 = order.getSurplusSeconds();
                        message.what = 61462;
                        weakHandler.sendMessageDelayed(message, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Time is up: ticking stops, the main screen opens, ReSetMainPage1 is posted
                    // and this page closes.
                    weakHandler.removeMessages(61462);
                    startActivity(new Intent(context, MainActivity.class));
                    EventBus.getDefault().post(new ReSetMainPage1());
                    finish();
                }
                break;

        }
    }
}
