/*
 * Shows and pays the extra charge on a short-rent order: either the dispatch fee or the fee for
 * returning a car at a station other than the booked one. initView binds the views, makes the
 * three payment check boxes mutually exclusive and fetches the user's orders; the price is filled
 * in only when the short order has status 5. Tapping pay builds a NewPayManager request for the
 * checked channel (Alipay, WeChat or balance) and disables the button until a result arrives.
 * Results return three ways: Alipay and success messages through payHandler into handlerCallback,
 * WeChat events through payListener, and balance outcomes through an inline PayCallBack.
 */
package com.pridadex.dorvafen.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.wallet.RechargeAmountNewActivity;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;

//异站还车/调度费付款
public class ShortRentOrderOtherPayActivity  extends BaseViewActivity implements IHandlerMessage, CompoundButton.OnCheckedChangeListener {
    TextView priceText;
    TextView payNowView;
    CheckBox aliPayBox;
    CheckBox wechatPayBox;
    TextView balanceAmountText;
    TextView otherStationPriceText;
    CheckBox balanceBox;
    RelativeLayout contentLayout;
    LinearLayout topLayout;
    TextView aliPayText;
    TextView infoText;
    View iconView;
    /**
     * Handed to every pay request; the Alipay result and pay-success messages it carries are
     * handled in handlerCallback.
     */
    WeakHandler<ShortRentOrderOtherPayActivity> payHandler = new WeakHandler<>(this);

    /**
     * Null until loadOrder succeeds; the pay button returns early while it is null, so tapping pay
     * before the order arrives does nothing.
     */
    private AllOrder order;
    /**
     * Filled in initView in the order Alipay, WeChat, balance, so an index from selectedPayIndex
     * maps straight to a channel in onClick.
     */
    private CheckBox[] payBoxes = null;
    /**
     * Set only by the WeChat listener and read in onResume, so the WeChat success screen opens
     * once this activity is back in the foreground.
     */
    private boolean paySucceeded = false;

    /**
     * Takes no extras; the order to pay is fetched by loadOrder rather than passed in.
     */
    public static void start(Context fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, ShortRentOrderOtherPayActivity.class));
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_short_rent_order_other_pay);
    }

    @Override
    protected void applyOptions(ViewConfig viewConfig) {
        viewConfig.headerVisable = false;
    }

    @Override
    public void initData() {

    }

    /**
     * Called only from loadOrder, after order is set and its short order has status 5; a short
     * order of type 1 is labelled as the dispatch fee, any other type as a return at a non-booked
     * station.
     */
    private void refreshPrice() {
        if (order.getOpeShortOrderVo() != null) {
            if (order.getOpeShortOrderVo().getType() == 1) {
                infoText.setText("调度费");
            } else {
                infoText.setText("非预约还车网点还车");
            }
        }

        // The same payPrice goes into both price views, and it is the amount later sent in the pay
        // request.
        priceText.setText("" + order.getOpeShortOrderVo().getShortOrderCalculateResult().getPayPrice());
        otherStationPriceText.setText("" + order.getOpeShortOrderVo().getShortOrderCalculateResult().getPayPrice());
    }

    private void findViews() {
        priceText = (TextView) findViewById(R.id.price_tv);
        payNowView = (TextView) findViewById(R.id.pay_now);
        aliPayBox = (CheckBox) findViewById(R.id.cb_alipay);
        wechatPayBox = (CheckBox) findViewById(R.id.cb_wechatPay);
        balanceAmountText = (TextView) findViewById(R.id.tv_balanceAmount);
        otherStationPriceText = (TextView) findViewById(R.id.tv_other_station_price);
        balanceBox = (CheckBox) findViewById(R.id.cb_balance);
        contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        aliPayText = (TextView) findViewById(R.id.tv_ali_pay);
        infoText = (TextView) findViewById(R.id.info);
        iconView = findViewById(R.id.icon_01);
        findViewById(R.id.call_service).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.pay_now).setOnClickListener(this);
        findViewById(R.id.ll_balanceRecharge).setOnClickListener(this);
        findViewById(R.id.ll_wxRecharge).setOnClickListener(this);
        findViewById(R.id.ll_aliRecharge).setOnClickListener(this);
    }

    @Override
    public void initView() {
        findViews();
        // Index 0 is Alipay, 1 is WeChat and 2 is balance; selectedPayIndex and the switch in
        // onClick both depend on this order.
        CheckBox[] boxs = new CheckBox[3];
        boxs[0] = aliPayBox;
        boxs[1] = wechatPayBox;
        boxs[2] = balanceBox;
        payBoxes = boxs;

        // Listeners are attached before the default box is checked below, so the exclusion logic
        // in onCheckedChanged already applies to that first check.
        wechatPayBox.setOnCheckedChangeListener(this);
        aliPayBox.setOnCheckedChangeListener(this);
        balanceBox.setOnCheckedChangeListener(this);


        // Alipay becomes the default channel only when a user object exists; otherwise no box is
        // checked and pay does nothing until one is chosen.
        if (UserManager.getInstance().getUser()!=null){
            aliPayBox.setChecked(true);
        }

        if (AppConfig.getInstance().isIconVisible()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        loadOrder();
        // The label shows the member account balance when logged in and 0 otherwise, e.g. "(0元)".
        BigDecimal balance;
        if(UserManager.getInstance().getUser()==null)
            balance= UserManager.getInstance().isLogin()?UserManager.getInstance().getUser().getMemberAccount():new BigDecimal("0");
        else
            balance= UserManager.getInstance().isLogin()?UserManager.getInstance().getUser().getMemberAccount():new BigDecimal("0");
        balanceAmountText.setText("(" + balance + "元)");
    }

    /**
     * Returns the first checked box, or -1 when none is checked; -1 matches no case in onClick, so
     * no request is made.
     */
    private int selectedPayIndex() {
        for (int i = 0; i < payBoxes.length; i++) {
            if (payBoxes[i].isChecked()) {
                return i;
            }
        }

        return -1;
    }

    private void loadOrder() {
        new HttpApi().getAllOrders(this, new JsonCallback<AllOrder>(AllOrder.class) {
            @Override
            public void onSuccess(AllOrder allOrder) {
                // A null response leaves order untouched, so the pay button keeps returning early.
                if (allOrder == null) {
                    return;
                }

                order = allOrder;

                ShortRentOrder shortOrder = allOrder.getOpeShortOrderVo();
                if (shortOrder != null) {
                    // Only status 5 fills in the price; for any other status order is still set,
                    // so pay can proceed even though the price views stay blank.
                    if (shortOrder.getOrderStatus() == 5) {
                        refreshPrice();
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean checked = buttonView.isChecked();
        // Only a check acts; the unchecks this loop causes call back in with isChecked false and
        // are ignored. Example: Alipay checked, user checks WeChat, so the loop unchecks Alipay
        // and balance and leaves WeChat checked.
        if (isChecked) {
            for (CheckBox box : payBoxes) {
                if (box.getId() != buttonView.getId()) {
                    box.setChecked(false);
                } else {
                    box.setChecked(true);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // MainActivity is started before super finishes this screen, so backing out always lands
        // on the main screen; the back button routes here as well.
        startActivity(new Intent(mContext, MainActivity.class));
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.call_service:
                // The call-service dialog opens only when isCallServiceAllowed allows it.
                if (isCallServiceAllowed()) {
                    CallServiceDialog changeUserPhoneDialog = new CallServiceDialog(this);
                    changeUserPhoneDialog.showDialog();
                }
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ll_balanceRecharge:
                // Each recharge row checks its own box, which through onCheckedChanged unchecks
                // the other two.
                balanceBox.setChecked(true);
                payNowView.setText("立即支付");

                break;
            case R.id.ll_wxRecharge:
                wechatPayBox.setChecked(true);
                payNowView.setText("立即支付");
                break;
            case R.id.ll_aliRecharge:
                aliPayBox.setChecked(true);
                payNowView.setText("立即支付");
                break;
            case R.id.pay_now:

                // Guards against tapping before loadOrder has delivered a short order.
                if (order == null || order.getOpeShortOrderVo() == null) {
                    return;
                }

                // All three branches send the same order id, price, order type and mode and differ
                // only in the channel and, for balance, an inline result callback.
                switch (selectedPayIndex()) {
                    case 0: {
                        // Disabling prevents a second request while one is pending; the button is
                        // enabled again by handlerCallback, payListener or the PayCallBack.
                        payNowView.setEnabled(false);
                        NewPayManager.PayRequestBuilder.create()
                                .setContext(this)
                                .setHandler(payHandler).setWeiXinListener(payListener)
                                .setOrderId("" + order.getOpeShortOrderVo().getId())
                                .setPayPrice(order.getOpeShortOrderVo().getShortOrderCalculateResult().getPayPrice())
                                .setPayChannel(PayChannel.ALI_PAY)
                                .setOrderType(PayOrderType.ORDER)
                                .setPayMode(PayMode.SHORT_RENT)
                                .build()
                                .pay();
                        break;
                    }
                    case 1: {
                        payNowView.setEnabled(false);
                        NewPayManager.PayRequestBuilder.create()
                                .setContext(this)
                                .setHandler(payHandler).setWeiXinListener(payListener)
                                .setOrderId("" + order.getOpeShortOrderVo().getId())
                                .setPayPrice(order.getOpeShortOrderVo().getShortOrderCalculateResult().getPayPrice())
                                .setPayChannel(PayChannel.WX_PAY)
                                .setOrderType(PayOrderType.ORDER)
                                .setPayMode(PayMode.SHORT_RENT)
                                .build()
                                .pay();
                        break;
                    }
                    case 2: {
                        payNowView.setEnabled(false);
                        NewPayManager.PayRequestBuilder.create()
                                .setContext(this)
                                .setHandler(payHandler).setWeiXinListener(payListener)
                                .setOrderId("" + order.getOpeShortOrderVo().getId())
                                .setPayPrice(order.getOpeShortOrderVo().getShortOrderCalculateResult().getPayPrice())
                                .setPayChannel(PayChannel.BALANCE_PAY)
                                .setOrderType(PayOrderType.ORDER)
                                .setPayMode(PayMode.SHORT_RENT)
                                .setPayCallBack(new NewPayManager.PayCallBack() {
                                    @Override
                                    public void payFail(PayChannel payChannel, int result, String message) {
                                        payNowView.setEnabled(true);
                                        // For result 1003 the button is re-enabled and nothing
                                        // else happens.
                                        if (result == 1003) {
                                            return;
                                        }

                                        // For 1801 the main screen opens and this activity
                                        // finishes, and since 1801 is not 1808 the failure screen
                                        // with code 5 is also started below.
                                        if (result == 1801) {
                                            openActivity(MainActivity.class);
                                            finish();
                                        }
                                        // Every result except 1003 and 1808 ends on the result
                                        // screen with code 5, the code this class passes on every
                                        // failure path.
                                        if (result != 1808) {
                                            //不是余额不足的情况，直接显示支付失败界面
                                            PayDepositSuccessActivity.start(mContext, 5);
                                            return;
                                        }

                                        // 1808 keeps the user here with a dialog showing the
                                        // server message and a recharge option.
                                        showInsufficientBalanceDialog(message);
                                    }

                                    @Override
                                    public void paySucc(PayChannel payChannel) {
                                        payNowView.setEnabled(true);
                                        // Code 4 is what this class passes to the result screen on
                                        // every success path.
                                        PayDepositSuccessActivity.start(mContext, 4);
                                        finish();
                                    }
                                })
                                .build()
                                .pay();
                        break;
                    }
                }


                break;
        }
    }

    /**
     * WeChat payment events; none of these methods finish the activity directly.
     */
    WeiXinListener payListener = new WeiXinListener() {
        @Override
        public void onPayDataGetSucess() {
            // Re-enables the button once pay data has been fetched, before the WeChat payment
            // itself completes.
            payNowView.setEnabled(true);
        }

        @Override
        public void onPaySucceed() {
            payNowView.setEnabled(true);
            // Only the flag is set here; onResume opens the success screen and finishes.
            paySucceeded = true;

        }

        @Override
        public void onPayDefeat() {
            payNowView.setEnabled(true);
            // Failure opens the result screen with code 5 but keeps this activity alive
            // underneath.
            PayDepositSuccessActivity.start(mContext, 5);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so once WeChat reports success, returning to this screen opens the
        // success page and closes it.
        if (paySucceeded) {
            PayDepositSuccessActivity.start(mContext, 4);
            finish();
        }
    }


    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            // Alipay result
            case NewPayManager.MSG_ALI_PAY_RESULT:
                // Every Alipay result re-enables the button, including the cancel and pending
                // cases that stay on this screen.
                payNowView.setEnabled(true);
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                Logger.debug("HTTP", "==" + resultStatus);
                // Status "9000" is success, "8000" shows the result-pending toast, "6001" shows
                // the cancel toast, and any other status is treated as failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功
                    PayDepositSuccessActivity.start(mContext, 4);
                    finish();
                    return;
                }

                if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                    return;
                }

                if (TextUtils.equals(resultStatus, "6001")) {
                    showToast(R.string.recharge_cancel);
                    return;
                }

                // The failure screen opens with code 5 while this activity stays alive, unlike the
                // success path, which finishes.
                PayDepositSuccessActivity.start(mContext, 5);
                showToast(R.string.recharge_failed);

                break;
            // recharge succeeded
            case NewPayManager.MSG_PAY_SUCCESS:
                // Handles a success message from the pay manager the same way as Alipay success:
                // the button is re-enabled, the screen opens with code 4 and this activity
                // finishes.
                payNowView.setEnabled(true);
                PayDepositSuccessActivity.start(mContext, 4);
                finish();
                break;
        }
    }

    /**
     * Shown only for balance result 1808, with the server message as the dialog body.
     */
    private void showInsufficientBalanceDialog(String message) {
        new ConfirmDialog(mContext)
                .builder()
                .setTitle("余额不足")
                .setMsg(message)
                .setPositiveButton("立即充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, RechargeAmountNewActivity.class);
                        // The "fromPay" extra tells the recharge screen it was opened from a
                        // payment; this activity is not finished, so it is there to return to.
                        intent.putExtra("fromPay", true);
                        mContext.startActivity(intent);
                    }
                }, true)
                .setNegativeButton("换支付方式", new View.OnClickListener() {
                    // The handler does nothing itself, leaving the user on this screen to choose
                    // another channel.
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .show();
    }
}
