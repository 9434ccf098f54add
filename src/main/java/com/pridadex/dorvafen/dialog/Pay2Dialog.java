/*
 * A full-width payment dialog anchored to the bottom of the screen: it shows the amount due and
 * the balance, lets the user pick WeChat, Alipay or balance, and on the pay button passes that
 * choice to a CallBack and closes. The three check boxes behave as a radio group through
 * onCheckedChanged, and the row click handlers also store the chosen pay type in AppConfig.
 * onCreate has to bind the views before building the checkBoxes array, and that array has to exist
 * before setupAmounts or getCheckedIndex run. An optional countdown is started with startCountDown
 * and driven once a second by a Handler that updates the minute and second views.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;

import java.math.BigDecimal;

public class Pay2Dialog extends Dialog implements CompoundButton.OnCheckedChangeListener {
    TextView payAmountText;
    CheckBox wechatPayCheck;
    CheckBox alipayCheck;
    TextView balanceTitle;
    TextView balanceAmount;
    TextView aliFreePayText;
    CheckBox balanceCheck;
    Button payButton;
    LinearLayout balanceRechargeLayout;
    LinearLayout wxRechargeLayout;
    LinearLayout aliRechargeLayout;

    LinearLayout countDownLayout;
    TextView hourView;
    TextView minuteView;
    TextView secondView;

    /**
     * Shown by setupAmounts as its plain BigDecimal text followed by the currency sign.
     */
    BigDecimal payAmount;
    /**
     * May be null, in which case the balance line reads "(0)".
     */
    BigDecimal balance;
    boolean balanceEnabled;
    Context context;
    View iconView;
    /**
     * Defaults to visible, so only the six-argument constructor can hide the countdown row.
     */
    private boolean countDownVisible = true;
    CallBack callBack;
    /**
     * Stays null until onCreate fills it. The order WeChat, Alipay, balance sets the indexes 0, 1
     * and 2 that getCheckedIndex returns and the pay button switches on.
     */
    private CheckBox[] checkBoxes = null;

    /**
     * Same as the six-argument constructor, but leaves the countdown row visible.
     */
    public Pay2Dialog(@NonNull Context context,
                      CallBack callBack,
                      BigDecimal payAmount,
                      BigDecimal balance, boolean balanceEnabled) {
        super(context, R.style.loading_dialog);
        this.callBack = callBack;
        this.balance = balance;
        this.payAmount = payAmount;
        this.balanceEnabled = balanceEnabled;
        this.context = context;
    }

    public Pay2Dialog(@NonNull Context context,
                      CallBack callBack,
                      BigDecimal payAmount,
                      BigDecimal balance,
                      boolean balanceEnabled,
                      boolean countDownVisible) {
        super(context, R.style.loading_dialog);
        this.callBack = callBack;
        this.balance = balance;
        this.payAmount = payAmount;
        this.balanceEnabled = balanceEnabled;
        this.countDownVisible = countDownVisible;
        this.context = context;
    }

    /**
     * Tapping a row checks its box, and onCheckedChanged then clears the other boxes. It also
     * stores a pay type code in AppConfig: 0 for WeChat, 1 for Alipay and 2 for balance, which
     * matches the box indexes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_cancel:
                    dismiss();
                    break;
                case R.id.ll_balanceRecharge:
                    // 余额支付
                    balanceCheck.setChecked(true);
                    AppConfig.getInstance().setPayType(2);
                    break;
                case R.id.ll_wxRecharge:
                    // 微信支付
                    wechatPayCheck.setChecked(true);
                    AppConfig.getInstance().setPayType(0);
                    break;
                case R.id.ll_aliRecharge:
                    // 支付宝支付
                    alipayCheck.setChecked(true);
                    AppConfig.getInstance().setPayType(1);
                    break;
                // If no box is checked, getCheckedIndex gives -1 and no callback fires. The dialog
                // still closes, and it also closes when callBack is null.
                case R.id.btn_pay:
                    if (callBack != null) {
                        switch (getCheckedIndex()) {
                            case 0:
                                callBack.WXPay();
                                break;
                            case 1:
                                callBack.ALiPay();
                                break;
                            case 2:
                                callBack.BalancePay();
                                break;
                        }
                    }
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The cancel
     * icon is wired by its id without being kept in a field.
     */
    private void bindViews() {
        payAmountText = findViewById(R.id.tv_payAmount);
        wechatPayCheck = findViewById(R.id.cb_wechatPay);
        alipayCheck = findViewById(R.id.cb_alipay);
        balanceTitle = findViewById(R.id.tv_balance_title);
        balanceAmount = findViewById(R.id.tv_balanceAmount);
        aliFreePayText = findViewById(R.id.tv_ali_free_pay);
        balanceCheck = findViewById(R.id.cb_balance);
        payButton = findViewById(R.id.btn_pay);
        balanceRechargeLayout = findViewById(R.id.ll_balanceRecharge);
        wxRechargeLayout = findViewById(R.id.ll_wxRecharge);
        aliRechargeLayout = findViewById(R.id.ll_aliRecharge);
        countDownLayout = findViewById(R.id.ll_count_down);
        hourView = findViewById(R.id.hour);
        minuteView = findViewById(R.id.minute);
        secondView = findViewById(R.id.second);
        iconView = findViewById(R.id.icon_01);
        balanceRechargeLayout.setOnClickListener(clickListener);
        wxRechargeLayout.setOnClickListener(clickListener);
        aliRechargeLayout.setOnClickListener(clickListener);
        findViewById(R.id.iv_cancel).setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
        boolean checkStatus = compoundButton.isChecked();
        if (ischecked) {
            for (CheckBox box : checkBoxes) {
                if (box.getId() != compoundButton.getId()) {
                    box.setChecked(!checkStatus);
                }
            }
        } else {
            if (getCheckedIndex() == -1) {
                compoundButton.setChecked(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_qnmlgb);
        bindViews();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);

        if (AppConfig.getInstance().isIconShown()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // Must exist before setupAmounts, which checks checkBoxes[0].
        checkBoxes = new CheckBox[]{wechatPayCheck, alipayCheck, balanceCheck};

        wechatPayCheck.setOnCheckedChangeListener(this);
        alipayCheck.setOnCheckedChangeListener(this);
        balanceCheck.setOnCheckedChangeListener(this);

        // setupAmounts checks WeChat first. The pay-type switch below may then move the check to
        // another box.
        setupAmounts();
        // If getPayType returns the 1 just stored, the Alipay box ends up checked and replaces
        // WeChat. A value of 0 would pick WeChat, and any other value falls to balance.
        AppConfig.getInstance().setPayType(1);
        int payType = AppConfig.getInstance().getPayType();
        switch (payType) {
            case 0:
                // 微信支付
                wechatPayCheck.setChecked(true);
                break;
            case 1:
                // 支付宝支付
                alipayCheck.setChecked(true);
                break;
            default:
                // 余额支付
                balanceCheck.setChecked(true);
                break;
        }
        countDownLayout.setVisibility(countDownVisible ? View.VISIBLE : View.GONE);

    }

    /**
     * Returns the index of the first checked box in array order, or -1 if none is checked. Only
     * valid after onCreate has filled checkBoxes.
     */
    private int getCheckedIndex() {
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isChecked()) {
                return i;
            }
        }
        return -1;
    }

    private void setupAmounts() {
        // Hides the balance row when balance is disabled.
        balanceRechargeLayout.setVisibility(balanceEnabled ? View.VISIBLE : View.GONE);
        checkBoxes[0].setChecked(true);
        payAmountText.setText(payAmount + "元");
        balanceAmount.setText("(" + (balance == null ? "0" : balance) + ")");
    }

    /**
     * Each message 10088 carries the seconds left in arg1. While the dialog is showing, it
     * schedules the next tick one second later with arg1 minus 1, then shows minutes and seconds
     * padded to two digits. For example, 125 shows "02" and "05", and 3700 shows "61" and "40". A
     * tick with arg1 0 shows "00" and "00", and the following -1 stops the chain.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10088) {
                if (isShowing()) {
                    if (msg.arg1 < 0) {
                        countDownHandler.removeMessages(10088);
                        return;
                    }
                    Message message = Message.obtain();
                    message.what = 10088;
                    message.arg1 = msg.arg1 - 1;
                    countDownHandler.sendMessageDelayed(message, 1000);
                    int totalSecond = msg.arg1;

                    int minute = totalSecond / 60;
                    int second = totalSecond % 60;

                    minuteView.setText((minute < 10) ? "0" + minute : minute + "");

                    secondView.setText((second < 10) ? "0" + second : second + "");
                } else {
                    countDownHandler.removeMessages(10088);
                }
            }
        }
    };

    /**
     * Posts the first tick at once. If the dialog is not yet showing when it is handled, the chain
     * stops straight away, so call this after show.
     */
    public void startCountDown(int second) {
        Message message = Message.obtain();
        message.what = 10088;
        message.arg1 = second;
        countDownHandler.sendMessage(message);
    }

    /**
     * The pay button maps index 0 to WXPay, 1 to ALiPay and 2 to BalancePay.
     */
    public interface CallBack {
        void WXPay();

        void ALiPay();

        void BalancePay();

        void aliFreePay();
    }
}
