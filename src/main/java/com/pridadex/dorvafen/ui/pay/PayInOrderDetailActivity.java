/*
 * Shows an unpaid order and lets the user pay it by WeChat, Alipay or account balance. initData
 * reads the order id from the intent, loads the coupon count and fetches the order detail into
 * orderDetail. The pay button opens PaymentMethodSelectDialog, and paymentCallBack turns the
 * chosen channel into a NewPayManager request. Results return three ways: Alipay through
 * messageHandler into handlerCallback, WeChat through payListener, and balance through its own
 * PayCallBack. Success opens PaySuccActivity and finishes; the return-car flag and EventBus
 * refresh events decide whether leaving the screen also reopens MainActivity.
 */
package com.pridadex.dorvafen.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayMode;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.pridadex.dorvafen.base.log.Logger;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.bean.CouponBean;
import com.pridadex.dorvafen.bean.UnPayOrderDetail;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.dialog.PaymentMethodSelectDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.more.PaySuccActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.wallet.RechargeAmountNewActivity;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayInOrderDetailActivity extends BaseViewActivity implements IHandlerMessage {

    TextView realPriceView;
    ConstraintLayout topLayout;
    View bimpLayout;
    Button payButton;
    TextView serviceTelView;
    TextView tempServiceTelView;
    TextView timePriceView;
    TextView timeView;
    TextView kiloPriceView;
    TextView kiloView;
    TextView couponView;
    TextView couponNameView;
    TextView specialDiscountView;
    TextView specialPreView;
    TextView dispatchPriceView;
    TextView redPackageView;
    TextView bjmpView;
    View dispatchLayout;
    View redLayout;
    View specialLayout;

    private String orderNumber;
    /**
     * Serves as the Alipay result handler passed into every payment request, and also schedules
     * the delayed re-enabling of the pay button.
     */
    WeakHandler<PayInOrderDetailActivity> messageHandler = new WeakHandler<>(this);
    private UnPayOrderDetail orderDetail;
    /**
     * True only when the screen was opened through startFromReturnCar; it makes back navigation
     * open MainActivity instead of simply closing.
     */
    private boolean fromReturnCar = false;
    private String orderId;
    /**
     * Set from the size of the coupon list in loadCoupons. While it is 0 the coupon row ignores
     * taps and shows the grey "none available" text.
     */
    private int couponCount = 0;


    /**
     * Does nothing until the asynchronous detail request has filled orderDetail, or when the price
     * is not positive. compareTo is used because BigDecimal equals also compares scale, so a price
     * of 0.00 would not equal 0; with compareTo, 0.00 gives 0 and no dialog opens. Logged-in users
     * pass their member account balance to the dialog, and everyone else passes zero.
     */
    private void showPaymentDialog() {
        if (orderDetail == null) {
            return;
        }
        if (orderDetail.getPrice().compareTo(new BigDecimal("0")) <= 0) {
            return;
        }
        PaymentMethodSelectDialog paymentMethodSelectDialog = new PaymentMethodSelectDialog(context, paymentCallBack, orderDetail.getPrice(), UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getMemberAccount() : new BigDecimal("0"), true);
        paymentMethodSelectDialog.show();
    }

    /**
     * Looks up the layout views and registers this activity as the click listener for the coupon
     * row, pay button and service phone; those clicks are dispatched in onClick.
     */
    private void bindViews(){
        realPriceView = findViewById(R.id.real_price);
        topLayout = findViewById(R.id.ctl_top);
        bimpLayout = findViewById(R.id.bimp_layout);
        payButton = findViewById(R.id.btn_payImmediately);
        serviceTelView = findViewById(R.id.tv_serviceTel);
        tempServiceTelView = findViewById(R.id.temp_serviceTel);
        timePriceView = findViewById(R.id.time_price);
        timeView = findViewById(R.id.time);
        kiloPriceView = findViewById(R.id.kilo_price);
        kiloView = findViewById(R.id.kilo);
        couponView = findViewById(R.id.coupon);
        couponNameView = findViewById(R.id.coupon_name);
        specialDiscountView = findViewById(R.id.special_zk);
        specialPreView = findViewById(R.id.special_pre);
        dispatchPriceView = findViewById(R.id.diaodu_price);
        redPackageView = findViewById(R.id.red_package);
        bjmpView = findViewById(R.id.bjmp);
        dispatchLayout = findViewById(R.id.diaodu_layout);
        redLayout = findViewById(R.id.red_layout);
        specialLayout = findViewById(R.id.special_layout);
        findViewById(R.id.coupon_layout).setOnClickListener(this);
        payButton.setOnClickListener(this);
        serviceTelView.setOnClickListener(this);

    }

    /**
     * Only the Alipay result message is handled. msg.obj must be the raw result string, which
     * PayResult parses into a status code.
     */
    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case NewPayManager.MSG_ALI_PAY_RESULT:
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                Logger.info("HTTP", "==" + resultStatus);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    PaySuccActivity.start(context, orderDetail);
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    showToast(R.string.recharge_cancel);
                } else {
                    PayDepositSuccessActivity.start(context, 5);
                    showToast(R.string.recharge_failed);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The intent may be missing or may lack orderId; loadCoupons then falls back to id 0. The
     * detail request is asynchronous, so orderDetail stays null until onSuccess runs, and
     * showPaymentDialog guards against paying before that.
     */
    @Override
    public void initData() {
        bindViews();
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            fromReturnCar = getIntent().getBooleanExtra("fromReturnCarActivity", false);
        }
        loadCoupons(orderId);
        new HttpApi().getUnPayOrderDetailByOrder(context, orderId, new JsonCallback<UnPayOrderDetail>(UnPayOrderDetail.class) {
            @Override
            public void onSuccess(UnPayOrderDetail detail) {
                orderDetail = detail;
            }
        });
    }


    /**
     * Handles only the coupon picker result, which uses the same request code 61714 as onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 61714:
                // A couponId of 0, which is also the default when the extra is absent, restores
                // the coupon row text and colour from couponCount. For example, 3 gives "3张可用" in
                // the highlight colour.
                long couponId = data.getLongExtra("couponId", 0);
                if (couponId == 0) {
                    couponView.setText(couponCount == 0 ? "暂无可用" : couponCount + "张可用");
                    couponView.setTextColor(couponCount == 0 ? getResources().getColor(R.color.color_999) : getResources().getColor(R.color.color_e85d18));
                }
                break;
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_in_orderdetail);
    }


    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, PayInOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Handles the three listeners registered in bindViews.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.coupon_layout:
                if (couponCount == 0) {
                    return;
                }
                // A non-numeric order id makes Long.parseLong throw; the exception is swallowed,
                // so the picker simply does not open.
                try {
                    startActivityForResult(PaySelectAvailableCouponActivity.buildIntent(context, Long.parseLong(orderId)), 61714);
                } catch (Exception e) {

                }
                break;
            case R.id.btn_payImmediately:
                // Disabling the button for 3000 ms stops a quick double tap from opening two
                // payment dialogs. The delayed runnable checks isActive so it does not touch the
                // view after the activity has gone.
                payButton.setEnabled(false);
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            payButton.setEnabled(true);
                        }
                    }
                }, 3000);
                showPaymentDialog();
                break;
            case R.id.tv_serviceTel:
                CallServiceDialog dialog = new CallServiceDialog(this);
                dialog.showDialog();
                break;
        }
    }

    /**
     * All three channels build the same ORDER / NORMAL request from orderDetail's id and payMoney
     * and differ only in the channel. The dialog, by contrast, was shown using getPrice. Only the
     * balance request attaches a PayCallBack, because WeChat results come through payListener and
     * Alipay results through messageHandler.
     */
    PaymentMethodSelectDialog.CallBack paymentCallBack = new PaymentMethodSelectDialog.CallBack() {

        @Override
        public void aliFreePay() {

        }

        @Override
        public void WXPay() {
            // Converts the numeric order id to a string by concatenation. This dereferences
            // orderDetail, which showPaymentDialog has already checked is non-null.
            NewPayManager.PayRequestBuilder.create()
                    .setContext(context)
                    .setHandler(messageHandler)
                    .setWeiXinListener(payListener)
                    .setOrderId(orderDetail.getId() + "")
                    .setPayMoney(orderDetail.getPayMoney())
                    .setPayChannel(PayChannel.WX_PAY)
                    .setOrderType(PayOrderType.ORDER)
                    .setPayMode(PayMode.NORMAL)
                    .build()
                    .pay();
        }

        @Override
        public void ALiPay() {
            NewPayManager.PayRequestBuilder.create()
                    .setContext(context)
                    .setHandler(messageHandler)
                    .setWeiXinListener(payListener)
                    .setOrderId(orderDetail.getId() + "")
                    .setPayMoney(orderDetail.getPayMoney())
                    .setPayChannel(PayChannel.ALI_PAY)
                    .setOrderType(PayOrderType.ORDER)
                    .setPayMode(PayMode.NORMAL)
                    .build()
                    .pay();
        }

        @Override
        public void BalancePay() {
            NewPayManager.PayRequestBuilder.create()
                    .setContext(context)
                    .setHandler(messageHandler)
                    .setWeiXinListener(payListener)
                    .setOrderId(orderDetail.getId() + "")
                    .setPayMoney(orderDetail.getPayMoney())
                    .setPayChannel(PayChannel.BALANCE_PAY)
                    .setOrderType(PayOrderType.ORDER)
                    .setPayMode(PayMode.NORMAL)
                    .setPayCallBack(new NewPayManager.PayCallBack() {
                        @Override
                        public void payFail(PayChannel payChannel, int errorCode, String msg) {
                            if (errorCode == 1801) {
                                openActivity(MainActivity.class);
                                finish();
                            }
                            if (errorCode != 1808) {
                                PayDepositSuccessActivity.start(context, 5);
                            }else{
                                showBalanceInsufficient(msg);
                            }
                        }

                        @Override
                        public void paySucc(PayChannel payChannel) {
                            PaySuccActivity.start(context, orderDetail);
                            finish();
                        }
                    })
                    .build()
                    .pay();
        }
    };


    /**
     * Receives the WeChat payment outcome. Success mirrors the Alipay path, and failure opens the
     * deposit result screen with 5 but leaves this screen open.
     */
    WeiXinListener payListener = new WeiXinListener() {
        @Override
        public void onPayDataGetSucess() {
            Logger.info("HTTP", "onPayDataGetSucess");
        }

        @Override
        public void onPaySucceed() {
            Logger.info("HTTP", "onPaySucceed");
            PaySuccActivity.start(context, orderDetail);
            finish();
        }

        @Override
        public void onPayDefeat() {
            Logger.info("HTTP", "onPayDefeat");
            PayDepositSuccessActivity.start(context, 5);
        }
    };


    @Override
    protected int getTitleBarColor() {
        return getResources().getColor(R.color.color_f5f5f5);
    }

    @Override
    protected int getContentBgColor() {
        return getResources().getColor(R.color.color_f5f5f5);
    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void configure(ViewConfig config) {
        config.showTitleBar = false;
    }

    /**
     * Unregistering pairs with the registration in onStart, so a destroyed activity no longer
     * receives ResultStatus events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard matters because onStart runs again after every return from
        // another screen, and EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reached through the back key only when fromReturnCar is false, because onKeyDown consumes
     * back in the other case.
     */
    @Override
    public void onBackPressed() {

        if (fromReturnCar) {
            openActivity(MainActivity.class);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened from return-car, this consumes every key press, not just back. Back opens
        // MainActivity and finishes, and all other keys are swallowed.
        if (fromReturnCar) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                openActivity(MainActivity.class);
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only type 4 events react. The activity always finishes, but it opens MainActivity first only
     * while it is still active.
     */
    @Subscribe
    public void onRefresh(ResultStatus status) {
        if (status.type == 4) {
            if (isActive()) {
                Intent refresh = new Intent(context, MainActivity.class);
                startActivity(refresh);
            }
            finish();
        }
    }

    /**
     * Same as start, but it sets the flag that routes back navigation to MainActivity.
     */
    public static void startFromReturnCar(Context context, String orderId) {
        Intent intent = new Intent(context, PayInOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("fromReturnCarActivity", true);
        context.startActivity(intent);
    }


    /**
     * A null or non-numeric orderId leaves orderIdTemp at 0, and the request is still sent with
     * that id.
     */
    private void loadCoupons(String orderId) {
        long orderIdTemp = 0;
        try {
            orderIdTemp = Long.parseLong(orderId);
        } catch (Exception e) {

        }
        new HttpApi()
                .listCouponsById(context, orderIdTemp, new JsonCallback<List<CouponBean>>(new TypeToken<List<CouponBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<CouponBean> coupons) {
                        // The response can arrive after the activity has finished, so the views
                        // are only updated while it is active.
                        if (!isActive()) {
                            return;
                        }
                        if (coupons != null) {
                            couponCount = coupons.size();
                            couponView.setText(couponCount == 0 ? "暂无可用" : couponCount + "张可用");
                            couponView.setTextColor(couponCount == 0 ? getResources().getColor(R.color.color_999) : getResources().getColor(R.color.color_e85d18));
                        } else {
                            couponView.setText("暂无可用");
                            couponView.setTextColor(getResources().getColor(R.color.color_999));
                        }
                    }
                });
    }
    /**
     * The positive button opens recharge with fromPay set and leaves this screen underneath. The
     * negative button reopens the payment method dialog with the same price checks. Tapping
     * outside or back dismisses the dialog without doing anything.
     */
    private void showBalanceInsufficient(String msg) {
        new ConfirmDialog(context)
                .builder()
                .setTitle("余额不足")
                .setMsg(msg)
                .setPositiveButton("立即充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RechargeAmountNewActivity.class);
                        intent.putExtra("fromPay",true);
                        context.startActivity(intent);
                    }
                }, true)
                .setNegativeButton("换支付方式", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPaymentDialog();
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .show();
    }
}
