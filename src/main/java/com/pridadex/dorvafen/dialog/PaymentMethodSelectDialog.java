/*
 * A bottom-anchored, full-width dialog for choosing WeChat, Alipay or balance to pay the amount
 * shown. The pay button hands the choice to a CallBack and then closes the dialog.
 * onCheckedChanged keeps exactly one of the three boxes checked, and the row clicks store the
 * matching pay type in AppConfig. When Alipay is chosen, the current user's free-payment status
 * from UserManager decides between aliFreePay and ALiPay, and setupAmounts relabels the Alipay row
 * in the same case. The dialog has a white window background, ignores touches outside it, and
 * views must be bound before checkBoxes is built and used.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.common.UserManager;

import java.math.BigDecimal;

public class PaymentMethodSelectDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    ImageView closeButton;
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
    BigDecimal payAmount;
    BigDecimal balance;
    boolean balanceEnabled;
    private final Context context;
    CallBack callBack;
    /**
     * Null until onCreate. Index 0 is WeChat, 1 is Alipay and 2 is balance, as read by
     * getCheckedIndex and the pay switch.
     */
    private CheckBox[] checkBoxes = null;

    View iconView;

    public PaymentMethodSelectDialog(@NonNull Context context,
                                     CallBack callBack,
                                     BigDecimal payAmount,
                                     BigDecimal balance, boolean balanceEnabled) {
        super(context, R.style.loading_dialog);
        this.context = context;
        this.callBack = callBack;
        this.balance = balance;
        this.payAmount = payAmount;
        this.balanceEnabled = balanceEnabled;
    }


    /**
     * Row taps check their own box, which clears the others through onCheckedChanged, and store
     * pay type 2, 0 or 1 in AppConfig.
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
                // With no box checked the index is -1 and no callback runs. The dialog closes
                // whenever the pay button is tapped.
                case R.id.btn_pay:
                    if (callBack != null) {
                        switch (getCheckedIndex()) {
                            case 0:
                                callBack.WXPay();
                                break;
                            case 1:
                                // The password-free path is used only when a user is present and
                                // getFreePaymentStatus() is 1. With no user, or any other status,
                                // the normal Alipay callback runs.
                                User user = UserManager.getInstance().getUser();
                                if (user != null) {
                                    if (user.getFreePaymentStatus() == 1) {
                                        callBack.aliFreePay();
                                    } else {
                                        callBack.ALiPay();
                                    }
                                } else {
                                    callBack.ALiPay();
                                }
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
     * Hides the balance row when balance is disabled and checks WeChat as a starting point. A null
     * balance is shown as "(0)".
     */
    private void setupAmounts() {
        balanceRechargeLayout.setVisibility(balanceEnabled ? View.VISIBLE : View.GONE);
        checkBoxes[0].setChecked(true);
        payAmountText.setText(payAmount + "元");
        balanceAmount.setText("(" + (balance == null ? "0" : balance) + ")");
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            // The Alipay label switches to the password-free text only for status 1. Otherwise the
            // layout's own text is left unchanged.
            if (user.getFreePaymentStatus() == 1) {
                aliFreePayText.setText("支付宝免密支付");
            }
        }
    }


    /**
     * Must follow setContentView. Every row, the pay button and the close icon share
     * clickListener.
     */
    private void bindViews() {
        closeButton = findViewById(R.id.iv_cancel);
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
        iconView = findViewById(R.id.icon_01);
        payButton.setOnClickListener(clickListener);
        wxRechargeLayout.setOnClickListener(clickListener);
        aliRechargeLayout.setOnClickListener(clickListener);
        balanceRechargeLayout.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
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
        setContentView(R.layout.dialog_payment_method_select);
        bindViews();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.WHITE);
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        // Built before setupAmounts, which indexes into it.
        this.checkBoxes = new CheckBox[]{wechatPayCheck, alipayCheck, balanceCheck};
        wechatPayCheck.setOnCheckedChangeListener(this);
        alipayCheck.setOnCheckedChangeListener(this);
        balanceCheck.setOnCheckedChangeListener(this);
        setupAmounts();
        // If the stored 1 is read back, Alipay becomes the initial choice and replaces the WeChat
        // check from setupAmounts. A value of 0 would give WeChat, and anything else gives
        // balance.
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
        if (AppConfig.getInstance().isIconShown()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first checked index in array order, or -1.
     */
    private int getCheckedIndex() {
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isChecked()) {
                return i;
            }
        }
        return -1;
    }


    public interface CallBack {
        void WXPay();

        void ALiPay();

        void aliFreePay();

        void BalancePay();
    }
}
