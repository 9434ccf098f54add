/*
 * Shows the charges of one unpaid order and lets the user pay it through an enterprise, ALI_PAY,
 * WX_PAY or BALANCE_PAY channel, or send an approval request instead. initData reads the intent
 * extras and links the four channel check boxes so they act as one radio group. It picks the
 * starting payMode and approvalMode from the user's isPay and isApproval flags, then loads the
 * coupon count and the order detail. loadOrderDetail sends the current payMode and any chosen
 * coupon to the server, stores the reply in orderDetail, and bindOrderDetail draws it. The pay
 * button branches on the checked box's index. Results come back through the WeakHandler, the
 * WeiXinListener or a PayCallBack, and each of them re-enables the button; on success they open
 * PaySuccActivity and close this screen.
 */
package com.pridadex.dorvafen.ui.pay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayMode;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.Approval;
import com.pridadex.dorvafen.bean.CommonPayBean;
import com.pridadex.dorvafen.bean.CouponBean;
import com.pridadex.dorvafen.bean.Tips;
import com.pridadex.dorvafen.bean.UnPayOrderDetail;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.dialog.UseCarReasonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.dialog.ChargeDialog;
import com.pridadex.dorvafen.ui.more.PaySuccActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.wallet.RechargeAmountNewActivity;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener through the base activity, as the Message target for payHandler
 * through IHandlerMessage, and as the checked-change listener of every payment check box.
 */
public class NewPayInOrderActivity extends BaseViewActivity implements IHandlerMessage, CompoundButton.OnCheckedChangeListener {
    /**
     * Sets fromReturnCarActivity, so back and key handling lead to MainActivity, and the deposit
     * tips dialog may appear in initData.
     */
    public static void startFromReturnCar(Context context, String orderId) {
        Intent intent = new Intent(context, NewPayInOrderActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("fromReturnCarActivity", true);
        context.startActivity(intent);
    }

    /**
     * Puts no return-car flag in the intent, so back simply finishes this screen and showTips is
     * never called.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, NewPayInOrderActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Also sets fromReturnCarActivity. isNotFenShi makes bindOrderDetail show the WX and balance
     * rows straight away instead of behind the more-pay link.
     */
    public static void startNotFenShi(Context context, String orderId, boolean isNotFenShi) {
        Intent intent = new Intent(context, NewPayInOrderActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("fromReturnCarActivity", true);
        intent.putExtra("isNotFenShi", isNotFenShi);
        context.startActivity(intent);
    }

    /**
     * The layout draws its own header with a back view wired in initViews, so the base title bar
     * is turned off.
     */
    @Override
    protected void applyViewConfig(ViewConfig viewConfig) {
        viewConfig.showTitleBar = false;
    }

    /**
     * icon_01 is looked up here and again in initViews. Its visibility follows only
     * AppConfig.isShowIcon.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new2_pay_in_order);
        icon_01 = findViewById(R.id.icon_01);
        Logger.debug("HTTPSSS", AppConfig.getInstance().isShowIcon() + "");
        if (AppConfig.getInstance().isShowIcon()) {
            icon_01.setVisibility(View.VISIBLE);
        } else {
            icon_01.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlaceholder() {

    }

    /**
     * Returns a position in payCheckBoxes, not a view id: 0 business, 1 ALI_PAY, 2 WX_PAY, 3
     * balance. It returns -1 when nothing is checked, and then the pay_now switch matches no case
     * and does nothing.
     */
    private int getCheckedBoxIndex() {
        for (int i = 0; i < payCheckBoxes.length; i++) {
            CheckBox checkBox = payCheckBoxes[i];
            if (checkBox.isChecked()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Only finds views and sets click listeners. The check box listeners and payCheckBoxes are set
     * later in initData, so this must run first or those fields would still be null.
     */
    private void initViews() {
        couponNull = (TextView) findViewById(R.id.coupon_null_1);
        couponNotNullText = (TextView) findViewById(R.id.coupon_not_null_1);
        balanceTitle = (TextView) findViewById(R.id.tv_balance_title);
        priceText = (TextView) findViewById(R.id.price_tv);
        jcwyNameText = (TextView) findViewById(R.id.jcwy_1);
        dispatchPriceText = (TextView) findViewById(R.id.diaodu_price);
        mLinearLayoutDiaoduPrice = (LinearLayout) findViewById(R.id.diaodu_layout);
        redPackageName = (TextView) findViewById(R.id.red_package_name_1);
        redPackagePrice = (TextView) findViewById(R.id.red_package_price_1);
        aliPay = (TextView) findViewById(R.id.tv_ali_pay);
        cbWechatPay = (CheckBox) findViewById(R.id.cb_wechatPay);
        cbAlipay = (CheckBox) findViewById(R.id.cb_alipay);
        cbBalance = (CheckBox) findViewById(R.id.cb_balance);
        cbBusinessPay = (CheckBox) findViewById(R.id.cb_businesspay);
        payNow = (TextView) findViewById(R.id.pay_now);
        mLinearLayoutBusinessRecharge = (View) findViewById(R.id.ll_businessRecharge);
        morePay = (TextView) findViewById(R.id.more_pay);
        wxLayout = (View) findViewById(R.id.ll_wxRecharge);
        accountLayout = (View) findViewById(R.id.ll_balanceRecharge);
        safeLayout = findViewById(R.id.baoxian_layout);
        safeName = (TextView) findViewById(R.id.baoxian_name);
        safePrice = (TextView) findViewById(R.id.baoxian_price);
        cat_r_new = (ImageView) findViewById(R.id.iv);
        mCarRentPriceText = (TextView) findViewById(R.id.car_rent_price);
        derate_money = (TextView) findViewById(R.id.derate_money);
        derate_rent_money = (TextView) findViewById(R.id.derate_rent_money);
        tv_jcwy = (TextView) findViewById(R.id.tv_jcwy);
        icon_01 = findViewById(R.id.icon_01);
        findViewById(R.id.call_service).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.coupon_layout).setOnClickListener(this);
        findViewById(R.id.ll_aliRecharge).setOnClickListener(this);

        findViewById(R.id.img_clzlf).setOnClickListener(this);
        findViewById(R.id.img_jmzlf).setOnClickListener(this);


        morePay.setOnClickListener(this);
        payNow.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        mLinearLayoutBusinessRecharge.setOnClickListener(this);
    }

    TextView jcwyNameText;
    TextView couponNull;
    TextView couponNotNullText;
    TextView morePay;
    TextView priceText;
    TextView dispatchPriceText;
    LinearLayout mLinearLayoutDiaoduPrice;
    TextView payNow;
    TextView redPackageName;
    TextView redPackagePrice;
    TextView aliPay;
    CheckBox cbWechatPay;
    CheckBox cbAlipay;
    CheckBox cbBalance;
    CheckBox cbBusinessPay;
    TextView balanceTitle;

    /**
     * Kept as a String from the intent. It is parsed to a long only where the coupon API and the
     * coupon picker need one.
     */
    private String orderId;
    /**
     * Stays null until the first detail response arrives. Until then pay_now returns at once, and
     * every payment request reads id and payMoney from this field.
     */
    private UnPayOrderDetail orderDetail;
    View mLinearLayoutBusinessRecharge;
    View accountLayout;
    View wxLayout;
    View safeLayout;
    TextView safeName;
    TextView safePrice;
    /**
     * NORMAL and COMMON values shared by payMode and approvalMode. payMode is also sent to
     * getUnPayOrderDetail, so the server prices the order for either personal or enterprise
     * payment.
     */
    private static final int PAY_MODE_NORMAL = 0;
    private static final int PAY_MODE_COMMON = 1;

    /**
     * 支付类型
     *
     * @see #PAY_MODE_NORMAL
     * @see #PAY_MODE_COMMON
     */
    private int payMode = 0;

    /**
     * 审批模式
     *
     * @see #PAY_MODE_NORMAL
     * @see #PAY_MODE_COMMON
     */
    private int approvalMode = 0;

    /**
     * Lets bindOrderDetail set the payment row visibility only on its first call. Later reloads,
     * after a coupon pick or a channel switch, then leave rows the user opened through more_pay as
     * they are.
     */
    private boolean firstLoad = true;

    /**
     * True only while the business box is the checked one. Personal row clicks read it to decide
     * whether the detail must be fetched again with payMode NORMAL, and the coupon row ignores
     * taps while it is true.
     */
    boolean businessSelected = false;

    /**
     * Passed to NewPayManager for every channel, so payment results posted as Messages come back
     * to handlerCallback.
     */
    WeakHandler<NewPayInOrderActivity> payHandler = new WeakHandler<>(this);

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case NewPayManager.MSG_ALI_PAY_RESULT: { // 支付宝支付结果
                // The ALI_PAY result can arrive after the screen is closed. The check stops views
                // being touched and activities being started for a dead screen.
                if (!isAlive()) {
                    return;
                }
                payNow.setEnabled(true);
                PayResult payResult = new PayResult((String) msg.obj);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                Logger.debug("HTTP", "==" + resultStatus);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {

                    PaySuccActivity.start(mContext, orderDetail);
                    finish();
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showToast(R.string.recharge_cancel);
                    } else {
                        PayDepositSuccessActivity.start(mContext, 5);
                        showToast(R.string.recharge_failed);
                    }
                }
                break;
            }
            // A generic success message sent by NewPayManager. It has no liveness check, unlike
            // the ALI_PAY branch.
            case NewPayManager.MSG_PAY_SUCCESS: { // 支付成功
                payNow.setEnabled(true);
                PaySuccActivity.start(mContext, orderDetail);
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passed for the ALI_PAY, WX_PAY, balance and enterprise requests. A successful payment only
     * sets paySuccessPending, and onResume opens the success screen once this activity is back in
     * front.
     */
    WeiXinListener weiXinListener = new WeiXinListener() {
        @Override
        public void onPayDataGetSucess() {
            payNow.setEnabled(true);
        }

        @Override
        public void onPaySucceed() {
            payNow.setEnabled(true);
            paySuccessPending = true;
        }

        @Override
        public void onPayDefeat() {
            payNow.setEnabled(true);
            PayDepositSuccessActivity.start(mContext, 5);
        }
    };

    /**
     * Runs initViews first because everything below uses the views it finds. Extras are read
     * before any payment logic because orderId and fromReturnCar are used further down.
     */
    @Override
    public void initData() {
        initViews();

        if (getIntent() != null) {
            notFenShi = getIntent().getBooleanExtra("isNotFenShi", false);
            orderId = getIntent().getStringExtra("orderId");
            fromReturnCar = getIntent().getBooleanExtra("fromReturnCarActivity", false);
        }

        // Listeners and payCheckBoxes must be in place before the setChecked calls below. Each of
        // those calls already runs onCheckedChanged, which loops over payCheckBoxes.
        cbWechatPay.setOnCheckedChangeListener(this);
        cbAlipay.setOnCheckedChangeListener(this);
        cbBalance.setOnCheckedChangeListener(this);

        cbBusinessPay.setOnCheckedChangeListener(this);

        payCheckBoxes = new CheckBox[]{cbBusinessPay, cbAlipay, cbWechatPay, cbBalance};

        // isPay "0" marks an enterprise user. Checking cbBusinessPay fires onCheckedChanged, and
        // that loads the order detail, which is why the detail load below runs only for
        // PAY_MODE_NORMAL. With no user, no box is checked and payMode stays NORMAL.
        if (UserManager.getInstance().getUser() != null) {
            if ("0".equals(UserManager.getInstance().getUser().getIsPay())) {
                payMode = PAY_MODE_COMMON;
                mLinearLayoutBusinessRecharge.setVisibility(View.VISIBLE);
                cbBusinessPay.setChecked(true);
                // For enterprise users, isApproval "1" turns the pay button into an approval
                // submit. The coupon arrow is hidden because approvalMode COMMON also blocks its
                // animation.
                if ("1".equals(UserManager.getInstance().getUser().getIsApproval())) {
                    payNow.setText("提交审批");
                    approvalMode = PAY_MODE_COMMON;
                    cat_r_new.setVisibility(View.GONE);
                } else {
                    payNow.setText("立即支付");
                    approvalMode = PAY_MODE_NORMAL;
                }
            } else {
                payMode = PAY_MODE_NORMAL;
                approvalMode = PAY_MODE_NORMAL;
                mLinearLayoutBusinessRecharge.setVisibility(View.GONE);
                // Checking cbAlipay fires onCheckedChanged too, but that loads nothing because the
                // business box is unchecked. The explicit loadOrderDetail call below covers this
                // case.
                cbAlipay.setChecked(true);
            }
        }

        loadCouponList(orderId);
        if (payMode == PAY_MODE_NORMAL) {
            loadOrderDetail(orderId, "");
        }

        // The tips request goes out only for screens opened from returning a car and only for this
        // exact mix of deposit values.
        User user = UserManager.getInstance().getUser();
        if (user != null && user.getExemptDeposit() == 2 && (user.getExemptDepositWay() == 1 || user
                .getExemptDepositWay() == 4) && fromReturnCar) {
            showTips();
        }
        // Shows 0 when logged out. For a member account of 12.50 the title reads 钱包余额(12.50元).
        BigDecimal memberAccount = UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getMemberAccount() : new BigDecimal("0");
        balanceTitle.setText("钱包余额(" + memberAccount + "元)");
    }

    /**
     * The fixed order of this array gives the index cases in the pay_now switch. Reordering it
     * would send taps to the wrong channel.
     */
    private CheckBox[] payCheckBoxes = null;

    /**
     * Set from the coupon list size. At zero the coupon row ignores taps and updateCouponView
     * shows the none-available text.
     */
    private int couponCount = 0;

    private boolean fromReturnCar = false;
    ImageView cat_r_new;
    boolean notFenShi = false;
    TextView mCarRentPriceText;
    TextView derate_money;
    TextView derate_rent_money;
    TextView tv_jcwy;
    View icon_01;

    /**
     * Enterprise payMode always shows 暂不可使用, whatever the count. Otherwise a count such as 3 shows
     * 3张可用 and 0 shows 暂无可用.
     */
    private void updateCouponView() {

        if (payMode == 1) {//企业用户
            couponNull.setText("暂不可使用");
            couponNull.setVisibility(View.VISIBLE);
            couponNotNullText.setVisibility(View.GONE);
        } else if (couponCount > 0) {
            couponNull.setVisibility(View.GONE);
            couponNotNullText.setText(couponCount + "张可用");
            couponNotNullText.setVisibility(View.VISIBLE);
        } else {
            if (payMode == PAY_MODE_NORMAL) {
                couponNull.setText("暂无可用");
            } else {
                couponNull.setText("暂不可使用");
            }
            couponNull.setVisibility(View.VISIBLE);
            couponNotNullText.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog appears only when the server returns non-empty tip text and the screen is still
     * alive.
     */
    private void showTips() {
        new HttpApi().getTips(mContext, new JsonCallback<Tips>(Tips.class) {
            @Override
            public void onSuccess(Tips data) {
                if (TextUtils.isEmpty(data.getTips()) || !isAlive()) {
                    return;
                }
                new CommonDialog(mContext).builder()
                        .setTitle("提醒")
                        .setMsg(data.getTips())
                        .setPositiveButton("好的", null, true)
                        .show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.more_pay) {
            morePay.setVisibility(View.GONE);
            wxLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.call_service) {
            if (isAlive()) {
                CallServiceDialog cdf = new CallServiceDialog(this);
                cdf.showDialog();
            }
        } else if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.ll_balanceRecharge) {
            payMode = PAY_MODE_NORMAL;
            approvalMode = PAY_MODE_NORMAL;
            if (businessSelected) {
                loadOrderDetail(orderId, "");
            }
            cbBalance.setChecked(true);
            payNow.setText("立即支付");
        } else if (id == R.id.ll_wxRecharge) {
            payMode = PAY_MODE_NORMAL;
            approvalMode = PAY_MODE_NORMAL;
            if (businessSelected) {
                loadOrderDetail(orderId, "");
            }
            cbWechatPay.setChecked(true);
            payNow.setText("立即支付");
        } else if (id == R.id.ll_aliRecharge) {
            payMode = PAY_MODE_NORMAL;
            approvalMode = PAY_MODE_NORMAL;
            if (businessSelected) {
                loadOrderDetail(orderId, "");
            }
            cbAlipay.setChecked(true);
            payNow.setText("立即支付");
        } else if (id == R.id.ll_businessRecharge) {
            payMode = PAY_MODE_COMMON;
            cbBusinessPay.setChecked(true);
            if ("1".equals(UserManager.getInstance().getUser().getIsApproval())) {
                payNow.setText("提交审批");
                approvalMode = PAY_MODE_COMMON;
                cat_r_new.setVisibility(View.GONE);
            } else {
                payNow.setText("立即支付");
                approvalMode = PAY_MODE_NORMAL;
            }

        } else if (id == R.id.pay_now) {
            if (orderDetail == null) {
                return;
            }

            int checkedIndex = getCheckedBoxIndex();
            switch (checkedIndex) {
                case 0: {
                    startPay();
                    break;
                }
                case 1: {
                    payNow.setEnabled(false);
                    User user = UserManager.getInstance().getUser();
                    // Users with freePaymentStatus 1 go through ALI_PAY_WITHOUT_PWD with no
                    // WeiXinListener. Everyone else uses ALI_PAY.
                    if (user != null && user.getFreePaymentStatus() == 1 && cbAlipay.isChecked()) {
                        NewPayManager.PayRequestBuilder.create().setContext(this).setHandler(payHandler).setOrderId(orderDetail.getId() + "")
                                .setPayMoney(orderDetail.getPayMoney()).setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD).setOrderType(PayOrderType.ORDER)
                                .setPayMode(PayMode.NORMAL).build().pay();
                    } else {
                        NewPayManager.PayRequestBuilder.create().setContext(this).setHandler(payHandler).setWeiXinListener(weiXinListener)
                                .setOrderId(orderDetail.getId() + "").setPayMoney(orderDetail.getPayMoney()).setPayChannel(PayChannel.ALI_PAY)
                                .setOrderType(PayOrderType.ORDER).setPayMode(PayMode.NORMAL).build().pay();
                    }
                    break;
                }
                case 2: {
                    payNow.setEnabled(false);
                    NewPayManager.PayRequestBuilder.create().setContext(this).setHandler(payHandler).setWeiXinListener(weiXinListener)
                            .setOrderId(orderDetail.getId() + "").setPayMoney(orderDetail.getPayMoney()).setPayChannel(PayChannel.WX_PAY)
                            .setOrderType(PayOrderType.ORDER).setPayMode(PayMode.NORMAL).build().pay();
                    break;
                }
                case 3: {
                    payNow.setEnabled(false);
                    NewPayManager.PayRequestBuilder.create().setContext(this).setHandler(payHandler).setWeiXinListener(weiXinListener)
                            .setOrderId(orderDetail.getId() + "").setPayMoney(orderDetail.getPayMoney()).setPayChannel(PayChannel.BALANCE_PAY)
                            .setOrderType(PayOrderType.ORDER).setPayMode(PayMode.NORMAL).setPayCallBack(new NewPayManager.PayCallBack() {
                        @Override
                        public void payFail(PayChannel payType, int status, String errorCode) {
                            payNow.setEnabled(true);
                            // 1003 only re-enables the button. 1801 returns to MainActivity,
                            // closes this screen and opens PayDepositSuccessActivity with 5. 1808
                            // offers a recharge using errorCode as the text. Any other status
                            // opens PayDepositSuccessActivity with 5.
                            switch (status) {
                                case 1003:
                                    return;
                                case 1801:
                                    openActivity(MainActivity.class);
                                    finish();
                                    PayDepositSuccessActivity.start(mContext, 5);
                                    break;
                                case 1808:
                                    showInsufficientBalanceDialog(errorCode);
                                    break;
                                default:
                                    PayDepositSuccessActivity.start(mContext, 5);
                            }
                        }

                        @Override
                        public void paySucc(PayChannel payType) {
                            payNow.setEnabled(true);
                            PaySuccActivity.start(mContext, orderDetail);
                            finish();
                        }
                    }).build().pay();
                    break;
                }
            }
        } else if (id == R.id.coupon_layout) {
            if (businessSelected) {
                return;
            }

            if (couponCount == 0) {
                return;
            }
            try {
                startActivityForResult(PaySelectAvailableCouponActivity.buildIntent(mContext, Long.parseLong(orderId)),
                        COUPON_SELECT_REQ_CODE);
            } catch (Exception e) {
            }
        } else if (id == R.id.img_clzlf) {
            new ChargeDialog(mContext, 1, orderDetail).show();
        } else if (id == R.id.img_jmzlf) {
            new ChargeDialog(mContext, 2, orderDetail).show();
        }
    }

    /**
     * An isApproval of "0" pays at once through QIYE_PAY and shows any failure text in a dialog.
     * Any other value asks for a use reason and sends it to submitApproval without paying.
     */
    private void startPay() {
        if ("0".equals(UserManager.getInstance().getUser().getIsApproval())) {
            payNow.setEnabled(false);
            NewPayManager.PayRequestBuilder.create().setContext(this).setHandler(payHandler).setWeiXinListener(weiXinListener)
                    .setOrderId(orderDetail.getId() + "").setPayMoney(orderDetail.getPayMoney()).setPayChannel(PayChannel.QIYE_PAY)
                    .setOrderType(PayOrderType.ORDER).setPayMode(PayMode.NORMAL).setPayCallBack(new NewPayManager.PayCallBack() {
                @Override
                public void payFail(PayChannel payType, int status, String errorCode) {
                    if (!isAlive()) {
                        return;
                    }
                    payNow.setEnabled(true);
                    new CommonDialog(mContext).builder()
                            .setTitle("提醒").setMsg(errorCode).setPositiveButton("好的", null, true)
                            .show();

                }

                @Override
                public void paySucc(PayChannel payType) {
                    payNow.setEnabled(true);
                    PaySuccActivity.start(mContext, orderDetail);
                    finish();
                }
            }).build().pay();
        } else {
            new UseCarReasonDialog(mContext, new UseCarReasonDialog.CallBack() {
                @Override
                public void call(String reason) {
                    submitApproval(reason);
                }
            }).show();
        }
    }

    /**
     * Unregisters only in onDestroy, so CommonPayBean events still arrive while the screen is
     * stopped in the background.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * onStart runs each time the screen comes back to the foreground. The isRegistered guard stops
     * a second register call, which EventBus rejects for an already registered subscriber.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Finishes a WX_PAY success that the listener marked earlier. The flag is never cleared, but
     * finish right after the launch ends the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (paySuccessPending) {
            PaySuccActivity.start(mContext, orderDetail);
            finish();
        }
    }

    /**
     * No thread mode is given, so EventBus runs this on the thread that posts the event. It only
     * re-enables the pay button.
     */
    @Subscribe
    public void onRefresh(CommonPayBean event) {
        if (isAlive()) payNow.setEnabled(true);
    }

    /**
     * The same constant is checked in onActivityResult to pick out the coupon picker's reply.
     */
    public static final int COUPON_SELECT_REQ_CODE = 0xf112;

    /**
     * Hides the coupon name and price until bindOrderDetail fills them. An orderId that fails to
     * parse is sent as 0.
     */
    private void loadCouponList(String orderId) {
        redPackageName.setVisibility(View.GONE);
        redPackagePrice.setVisibility(View.GONE);
        long id = 0;
        try {
            id = Long.parseLong(orderId);
        } catch (Exception e) {
        }
        new HttpApi().listCouponsById(mContext, id, new JsonCallback<List<CouponBean>>(new
                TypeToken<List<CouponBean>>() {
        }.getType()) {
            @Override
            public void onSuccess(List<CouponBean> data) {
                if (!isAlive()) {
                    return;
                }
                if (data != null) {
                    couponCount = data.size();
                    // The arrow animates only when coupons exist and approval is not required. The
                    // animation is posted so it runs after the view has layout params to change.
                    if (couponCount > 0 && approvalMode == PAY_MODE_NORMAL) {
                        cat_r_new.setVisibility(View.VISIBLE);
                        cat_r_new.post(new Runnable() {
                            @Override
                            public void run() {
                                startPriceAnimation();
                            }
                        });
                    }
                    updateCouponView();
                }
            }
        });
    }

    /**
     * Both checks show a toast and send nothing. On success the server's phone number goes to
     * PayDepositSuccessActivity with 26, and this screen closes.
     */
    private void submitApproval(String reason) {
        if (TextUtils.isEmpty(orderId)) {
            showToast("订单异常");
            return;
        }
        if (TextUtils.isEmpty(reason)) {
            showToast("请填写审批原因");
            return;
        }
        new HttpApi().submitApproval(mContext, orderId, reason, new JsonCallback<Approval>(Approval.class) {
            @Override
            public void onSuccess(Approval data) {
                PayDepositSuccessActivity.startWithMessage(mContext, 26, data
                        .getTel());
                finish();
            }
        });
    }

    private boolean paySuccessPending = false;

    /**
     * Cancelled or failed results are ignored. A couponId of 0 means none chosen, so the detail
     * reloads with an empty coupon. An id such as 42 hides the arrow and reloads with "42".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == COUPON_SELECT_REQ_CODE) {
            long couponId = data.getLongExtra("couponId", 0);

            if (couponId != 0) {
                cat_r_new.setVisibility(View.GONE);
            }

            loadOrderDetail(orderId, couponId != 0 ? couponId + "" : "");
        }
    }

    /**
     * payMode is read when the request is sent, so callers set it first. The progress dialog
     * brackets the request, and a null or late response leaves the current orderDetail in place.
     */
    private void loadOrderDetail(String orderId, String couponId) {
        new HttpApi().getUnPayOrderDetail(mContext, orderId, couponId, payMode,
                new JsonCallback<UnPayOrderDetail>(UnPayOrderDetail.class) {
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
                    public void onSuccess(UnPayOrderDetail data) {
                        if (!isAlive()) {
                            return;
                        }

                        if (data == null) {
                            return;
                        }
                        orderDetail = data;
                        bindOrderDetail(data);
                    }
                });
    }

    /**
     * Moves the arrow's left margin from the dp2px value for 40 to that for 60 over 1200 ms, once,
     * with a bounce. When the parent's params don't support margins, they are wrapped in new
     * MarginLayoutParams before each update.
     */
    private void startPriceAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(mContext, 40), DensityUtils.dp2px(mContext, 60));
        valueAnimator.setDuration(1200);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setInterpolator(new BounceInterpolator());
        // 给ValueAnimator添加监听器
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int mCurrentX = (int) animation.getAnimatedValue();
                Logger.debug("HTTPSSSS", "curValue:" + mCurrentX);
                ViewGroup.LayoutParams layoutParams = cat_r_new.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                marginLayoutParams.setMargins(mCurrentX, 0, 0, 0);
                cat_r_new.setLayoutParams(marginLayoutParams);
            }
        });
        valueAnimator.start();
    }

    /**
     * Fills every price row from one detail object. It runs on each reload, so each branch sets
     * both visibility and text and leaves nothing from the previous order.
     */
    private void bindOrderDetail(UnPayOrderDetail detail) {
        if (detail == null) {
            return;
        }
        //更改基础服务费名称
        tv_jcwy.setText(detail.getOpeCarInfo().getOpeChargeBase().getSafeName());

        derate_rent_money.setText("¥" + detail.getDerateRentMoney());
        // compareTo ignores scale, so a derate of 0.00 counts as zero. A derate of 5.00 shows the
        // rent with a trailing slash and 已优惠¥5.00.
        if (detail.getCarRentDerateMoney() != null && detail.getCarRentDerateMoney().compareTo(new BigDecimal("0")) > 0) {
            mCarRentPriceText.setText("¥" + detail.getCarRentMoney() + "/");
            derate_money.setText("已优惠¥" + detail.getCarRentDerateMoney());
        } else {
            mCarRentPriceText.setText("¥" + detail.getCarRentMoney());
            derate_money.setText("");
        }
        //更改计费金额明细小计
        priceText.setText("" + detail.getPayMoney());
        //修改基础服务费
        jcwyNameText.setText("￥" + detail.getSafePrice());
        //修改保险价格
        switch (detail.getOrderFixedPriceType()) {
            case 1: {
                //显示优享
                safeLayout.setVisibility(View.VISIBLE);
                safeName.setText("优享服务");
                safePrice.setText("￥" + detail.getFixedPrice());
                break;
            }
            case 2: {
                safeLayout.setVisibility(View.VISIBLE);
                safeName.setText("尊享服务");
                safePrice.setText("￥" + detail.getFixedPrice());
                break;
            }
            default: {
                safeLayout.setVisibility(View.GONE);
            }
        }


        // 调度费
        if (detail.getPointOverPrice() != null && detail.getPointOverPrice().compareTo(new BigDecimal("0")) > 0) {
            mLinearLayoutDiaoduPrice.setVisibility(View.VISIBLE);
            dispatchPriceText.setText("￥" + detail.getPointOverPrice());
        }
        else {
            mLinearLayoutDiaoduPrice.setVisibility(View.GONE);
        }
        //修改代金劵名称和优惠金额
        if (cbBusinessPay.isChecked()) {
            redPackageName.setVisibility(View.GONE);
            redPackagePrice.setVisibility(View.GONE);
            if (payMode == PAY_MODE_NORMAL) {
                couponNull.setText("暂无可用");
            } else {
                couponNull.setText("暂不可使用");
            }
            couponNull.setVisibility(View.VISIBLE);
            couponNotNullText.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(detail.getCouponName())) {
            redPackageName.setVisibility(View.GONE);
            redPackagePrice.setVisibility(View.GONE);
            updateCouponView();
        } else {
            couponNull.setVisibility(View.GONE);
            couponNotNullText.setVisibility(View.GONE);
            redPackageName.setVisibility(View.VISIBLE);
            redPackagePrice.setVisibility(View.VISIBLE);
            redPackageName.setText(detail.getCouponName() + "/");
            redPackagePrice.setText("￥-" + detail.getCouponMoney());
        }

        User user = UserManager.getInstance().getUser();
        if (user != null && user.getFreePaymentStatus() == 1) {
            aliPay.setText("支付宝免密支付");
        }

        // notFenShi always shows every channel. Otherwise, only on the first bind, free-payment
        // users who are not enterprise users see the more-pay link while the WX and balance rows
        // stay INVISIBLE, which keeps their layout space until more_pay is tapped.
        if (notFenShi) {
            morePay.setVisibility(View.GONE);
            wxLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
        } else if (firstLoad) {
            firstLoad = false;
            if (user != null && user.getFreePaymentStatus() == 1 && !"0".equals(UserManager.getInstance().getUser().getIsPay())) {//企业用不显示更多支付
                morePay.setVisibility(View.VISIBLE);
                wxLayout.setVisibility(View.INVISIBLE);
                accountLayout.setVisibility(View.INVISIBLE);
            } else {
                morePay.setVisibility(View.GONE);
                wxLayout.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * From the return-car flow this returns true for every key, so none reach super. Back opens
     * MainActivity and closes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
     * Closes the screen in every case. It opens MainActivity first only for the return-car flow.
     */
    @Override
    public void onBackPressed() {
        if (fromReturnCar) {
            openActivity(MainActivity.class);
        }
        finish();
    }

    /**
     * Checking one box clears the others. Their own callbacks come in with isChecked false and
     * return at once, and setChecked(true) on the already-checked box fires nothing, so there is
     * no recursion. Picking business reloads the detail.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.isChecked();
        if (!isChecked) {
            return;
        }
        for (CheckBox checkBox : payCheckBoxes) {
            if (checkBox.getId() != buttonView.getId()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
        businessSelected = buttonView.getId() == cbBusinessPay.getId();
        if (cbBusinessPay.isChecked()) {
            loadOrderDetail(orderId, "");
        }
    }

    /**
     * 弹出余额不足提示框
     */
    private void showInsufficientBalanceDialog(String msg) {
        new ConfirmDialog(mContext).builder().setTitle("余额不足").setMsg(msg)
                .setPositiveButton("立即充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, RechargeAmountNewActivity.class);
                        intent.putExtra("fromPay", true);
                        mContext.startActivity(intent);
                    }
                }, true).setNegativeButton("换支付方式", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
    }
}
