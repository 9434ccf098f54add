/*
 * Shows a deposit amount and lets the user pay it by WeChat Pay or Alipay through NewPayManager.
 * The amount and audit status come from the WalletBean passed to launch, or from a getWallet
 * request when that bean gives no deposit. Tapping pay first checks auditStatus, which can divert
 * to an authentication dialog or the result screen, then builds a SHORT_RECHARGE request for the
 * checked channel. Alipay results arrive as handler messages in handlerCallback. WeChat results
 * come through payListener, whose success is only recorded in paySucceeded and turned into the
 * result screen on the next onResume.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.log.Logger;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;

/**
 * 充值押金
 *
 */
public class RechargeDepositShortActivity extends BaseViewActivity implements
        IHandlerMessage {

    LinearLayout wechatPayLayout;
    LinearLayout alipayLayout;
    LinearLayout balanceBgLayout;
    TextView balanceText;
    TextView depositTipsText;
    CheckBox wechatCheckBox;
    Button payButton;
    CheckBox alipayCheckBox;
    /**
     * Amount shown in balanceText and sent as the pay price. It stays null until the launch bean
     * or the getWallet reply supplies one.
     */
    BigDecimal deposit;
    View depositIcon;

    /**
     * Holds -1 until a WalletBean is read. onClick treats 0 and 3 as needing authentication and 1
     * as going to the result screen with 2. Every other value, including -1, goes on to payment.
     */
    int auditStatus = -1;

    /**
     * Wraps this activity, which implements IHandlerMessage, and is handed to each pay request;
     * handlerCallback acts on MSG_ALI_PAY_RESULT.
     */
    private WeakHandler payHandler = new WeakHandler(this);

    /**
     * The extra key "WalletBean" must match the key read back in initView.
     */
    public static void launch(Context context, WalletBean bean) {
        Intent intent = new Intent(context, RechargeDepositShortActivity.class);
        intent.putExtra("WalletBean", bean);
        context.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        WalletBean bean = (WalletBean) getIntent().getSerializableExtra("WalletBean");
        if (bean != null) {
            deposit = bean.getShortDeposit();
            auditStatus = bean.getAuditStatus();
        }
        // initViews must run after setContentView, because findViewById needs the inflated layout.
        // The listeners and setText calls below use the fields it fills.
        setContentView(R.layout.activity_recharge_deposit_short);
        initViews();
        payButton.setOnClickListener(this);
        wechatPayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        // When the bean gave no deposit, the label stays empty until loadDeposit's callback fills
        // it.
        if (deposit != null) {
            balanceText.setText(deposit.toString());
        } else {
            loadDeposit();
        }
        if (AppConfig.getInstance().shouldShowIcon()) {
            depositIcon.setVisibility(View.VISIBLE);
        } else {
            depositIcon.setVisibility(View.GONE);
        }

        // WeChat starts as the selected channel. The row clicks in onClick switch both boxes
        // together.
        wechatCheckBox.setChecked(true);
        alipayCheckBox.setChecked(false);
    }

    /**
     * 获取钱包押金信息
     */
    private void loadDeposit() {
        new HttpApi().getWallet(context, new JsonCallback<WalletBean>(WalletBean.class) {

            @Override
            public void onSuccess(WalletBean walletBean) {
                // Skips the update once the activity is gone, since the reply can arrive after it
                // finishes.
                if (!isAlive())
                    return;
                if (walletBean != null) {
                    deposit = walletBean.getShortDeposit();
                    // auditStatus is taken even when the deposit is null, so the checks in onClick
                    // still see the server value.
                    auditStatus = walletBean.getAuditStatus();
                    if (deposit != null) {
                        balanceText.setText(deposit.toString() + "");
                    }
                }
            }
        });
    }

    private void initViews() {
        balanceBgLayout = (LinearLayout) findViewById(R.id.ll_balance_bg);
        wechatCheckBox = (CheckBox) findViewById(R.id.chk_wechat_pay);
        alipayCheckBox = (CheckBox) findViewById(R.id.chk_alipay);
        payButton = (Button) findViewById(R.id.btn_pay);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        wechatPayLayout = (LinearLayout) findViewById(R.id.ll_wechat_pay);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
        depositTipsText = (TextView) findViewById(R.id.tv_deposit_tips);
        depositIcon = findViewById(R.id.icon_01);


    }

    /**
     * The right-side title text is handled by onRightTextClicked, which opens
     * RecordDetailActivity.
     */
    @Override
    protected void initConfig(ViewConfig config) {
        config.rightText = "记录明细";
        config.titleResId = R.string.deposit;
        config.showRightText = true;
    }

    @Override
    protected void onRightTextClicked() {
        Logger.debug("httpsssss", "onRightTextClicked");
        openActivity(RecordDetailActivity.class);
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case NewPayManager.MSG_ALI_PAY_RESULT:
                // Only the button is guarded by isAlive. The status below is still evaluated and
                // may start a screen either way.
                if (isAlive()) {
                    payButton.setEnabled(true);
                }

                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // TextUtils.equals accepts null, so a missing status falls to the last branch.
                // 9000 starts the result screen with 10, while 8000 and 6001 only show a toast.
                // Anything else starts it with 11 and shows the failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayDepositSuccessActivity.start(context, 10);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    showToast(R.string.recharge_cancel);
                } else {
                    PayDepositSuccessActivity.start(context, 11);
                    showToast(R.string.recharge_failed);
                }
                break;
        }
    }

    /**
     * Receives WeChat Pay callbacks, and each of the three re-enables the button. onPayDefeat
     * opens the result screen with 11 at once. onPaySucceed only sets paySucceeded, so onResume
     * opens the screen later.
     */
    WeiXinListener payListener = new WeiXinListener() {

        @Override
        public void onPayDataGetSucess() {
            payButton.setEnabled(true);
        }

        @Override
        public void onPayDefeat() {
            showToast("支付取消");
            payButton.setEnabled(true);
            PayDepositSuccessActivity.start(context, 11);
        }

        @Override
        public void onPaySucceed() {
            showToast("支付成功");
            payButton.setEnabled(true);
            paySucceeded = true;
        }
    };

    private boolean paySucceeded = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                // Disabled to block repeat taps. The audit branches re-enable it right away, and
                // the payment branches re-enable it after 200 ms.
                payButton.setEnabled(false);

                // Status 0 or 3 shows the confirm dialog offering AuthenticationActivity, and no
                // payment starts. The negative button's handler is empty.
                if (auditStatus == 0 || auditStatus == 3) {
                    new ConfirmDialog(context).builder()
                            .setTitle("缴纳押金").setMsg("您需要先通过资料审核后，才可以充值押金进行用车")
                            .setPositiveButton("进行资料审核", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(context, AuthenticationActivity.class));
                                }
                            }, true).setNegativeButton(getString(R.string.cancl_str), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setCancelable(true).setCanceledOnTouchOutside(false).show();
                    payButton.setEnabled(true);
                    return;
                } else if (auditStatus == 1) {
                    PayDepositSuccessActivity.start(context, 2);
                    payButton.setEnabled(true);
                    return;
                }
                // Both channels build the same request except for PayChannel. payHandler and
                // payListener are passed in either case, with deposit as the price.
                if (wechatCheckBox.isChecked()) {
                    NewPayManager.PayRequestBuilder.create()
                            .setContext(context)
                            .setHandler(payHandler)
                            .setWeiXinListener(payListener)
                            .setOrderType(PayOrderType.SHORT_RECHARGE)
                            .setPayPrice(deposit)
                            .setPayChannel(PayChannel.WX_PAY)
                            .build()
                            .pay();
                    // 设置一个定时器200ms后可点击
                    wechatCheckBox.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payButton.setEnabled(true);
                        }
                    }, 200);
                } else if (alipayCheckBox.isChecked()) {
                    NewPayManager.PayRequestBuilder.create()
                            .setContext(context)
                            .setHandler(payHandler)
                            .setWeiXinListener(payListener)
                            .setOrderType(PayOrderType.SHORT_RECHARGE)
                            .setPayPrice(deposit)
                            .setPayChannel(PayChannel.ALI_PAY)
                            .build()
                            .pay();
                    // 设置一个定时器200ms后可点击
                    alipayCheckBox.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payButton.setEnabled(true);
                        }
                    }, 200);
                }
                break;
            // Tapping a channel row checks its box, clears the other box and resets the button
            // label.
            case R.id.ll_wechat_pay:
                wechatCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                payButton.setText("立即缴纳");
                break;
            case R.id.ll_alipay:
                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(true);
                payButton.setText("立即缴纳");
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before starting the screen, so one WeChat success opens the result
        // screen with 10 once, on the first resume after onPaySucceed.
        if (paySucceeded) {
            paySucceeded = false;
            PayDepositSuccessActivity.start(context, 10);
        }
    }
}
