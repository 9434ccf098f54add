/*
 * Shows the short-rent deposit and lets the user pay it through one of two payment channels. The
 * flow matches the other deposit screen: the audit status gates the pay button, and results arrive
 * through handler messages or through payCallback. Unlike that screen, the amount comes from
 * DepositTabActivity.shortRentDeposit or the wallet's getShortDeposit. Orders are made as
 * PayOrderType.SHORT_RECHARGE, and there is no zhima option.
 */
package com.pridadex.dorvafen.ui.wallet.deposit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.ui.wallet.DepositTabActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;

/**
 * 描述：支付押金布局
 */
public class ShortDepositFragment extends BaseFragment implements IHandlerMessage, View.OnClickListener {
    LinearLayout balanceBgLayout;
    CheckBox wechatCheck;
    CheckBox alipayCheck;
    Button payButton;
    TextView balanceText;
    LinearLayout wechatLayout;
    LinearLayout alipayLayout;
    TextView tipsText;
    View iconView;


    /**
     * Pay price for the SHORT_RECHARGE order. It is copied in onCreate or filled by loadDeposit
     * when that copy was null.
     */
    BigDecimal deposit;

    /**
     * Overwritten in onCreate. 0 or 3 shows the audit dialog, 1 opens PayDepositSuccessActivity
     * with 2, and any other value starts a payment.
     */
    int auditStatus = -1;

    /**
     * Raised by onPaySucceed and consumed once by onResume, which then opens the success page with
     * 10.
     */
    private boolean paySucceeded = false;
    /**
     * Given to both pay builds. Each callback re-enables the pay button, and onPayDefeat also
     * opens the result page with 11.
     */
    WeiXinListener payCallback = new WeiXinListener() {
        @Override
        public void onPayDataGetSucess() {
            payButton.setEnabled(true);
        }

        @Override
        public void onPayDefeat() {
            showToast("支付取消");
            payButton.setEnabled(true);
            PayDepositSuccessActivity.start(getActivity(), 11);
        }

        @Override
        public void onPaySucceed() {
            showToast("支付成功");
            payButton.setEnabled(true);
            paySucceeded = true;
        }
    };


    /**
     * Routes its messages to handlerCallback. It is also used to delay the success page after a
     * 9000 status.
     */
    private WeakHandler handler = new WeakHandler<>(this);


    /**
     * 查询押金接口
     */
    private void loadDeposit() {
        new HttpApi().getWallet(getActivity(), new JsonCallback<WalletBean>(WalletBean.class) {
            @Override
            public void onSuccess(WalletBean bean) {
                // Skips the update when the reply arrives after the fragment is gone. A null bean
                // or a null amount leaves the text unchanged.
                if (!ShortDepositFragment.this.isAlive()) {
                    return;
                }

                if (bean != null) {
                    deposit = bean.getShortDeposit();
                    auditStatus = bean.getAuditStatus();
                    if (deposit != null) {
                        balanceText.setText("" + deposit.toString());
                    }
                }
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        // msg.obj carries the result string. 9000 opens the success page with 10 after 200 ms,
        // 8000 and 6001 only toast, and any other status opens the page with 11 and shows the
        // failure toast.
        if (msg.what == NewPayManager.MSG_ALI_PAY_RESULT) {
            if (isAlive()) {
                payButton.setEnabled(true);
            }
            // Alipay
            PayResult payResult = new PayResult((String) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PayDepositSuccessActivity.start(getActivity(), 10);
                    }
                }, 200);
            } else if (TextUtils.equals(resultStatus, "8000")) {
                showToast("支付结果确认中");
            } else if (TextUtils.equals(resultStatus, "6001")) {
                showToast(R.string.recharge_cancel);
            } else {
                PayDepositSuccessActivity.start(getActivity(), 11);
                showToast(R.string.recharge_failed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_pay) {
            // The button is disabled first. Each audit branch re-enables it at once, and the
            // payment branches re-enable it 200 ms after pay() returns.
            payButton.setEnabled(false);
            if ((auditStatus == 0) || (auditStatus == 3)) {
                new ConfirmDialog(getActivity()).builder().setTitle("缴纳押金").setMsg("您需要先通过资料审核后，才可以充值押金进行用车").setPositiveButton("进行资料审核", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                    }
                }, true).setNegativeButton(getString(R.string.cancl_str), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setCanceledOnTouchOutside(true).setCancelable(false).show();
                payButton.setEnabled(true);
            } else if (auditStatus == 1) {
                PayDepositSuccessActivity.start(getActivity(), 2);
                payButton.setEnabled(true);
            } else {
                // WX_PAY is tested before ALI_PAY. The row handlers keep only one of the two boxes
                // ticked.
                if (wechatCheck.isChecked()) {
                    NewPayManager.PayRequestBuilder.create()
                            .setContext((BaseActivity) getActivity())
                            .setHandler(handler)
                            .setWeiXinListener(payCallback)
                            .setOrderType(PayOrderType.SHORT_RECHARGE)
                            .setPayPrice(deposit)
                            .setPayChannel(PayChannel.WX_PAY)
                            .build()
                            .pay();

                    wechatCheck.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payButton.setEnabled(true);
                        }
                    }, 200);
                } else if (alipayCheck.isChecked()) {
                    NewPayManager.PayRequestBuilder.create()
                            .setContext((BaseActivity) getActivity())
                            .setHandler(handler)
                            .setWeiXinListener(payCallback)
                            .setOrderType(PayOrderType.SHORT_RECHARGE)
                            .setPayPrice(deposit)
                            .setPayChannel(PayChannel.ALI_PAY)
                            .build()
                            .pay();
                    alipayCheck.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payButton.setEnabled(true);
                        }
                    }, 200);
                }
            }
        } else if (id == R.id.ll_wechat_pay) {
            // Tapping a row ticks its box and clears the other one, so only one channel is
            // selected.
            wechatCheck.setChecked(true);
            alipayCheck.setChecked(false);

            payButton.setText("立即缴纳");
        } else if (id == R.id.ll_alipay) {
            wechatCheck.setChecked(false);
            alipayCheck.setChecked(true);

            payButton.setText("立即缴纳");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so onCreateView already sees the amount and status
        // DepositTabActivity held at that moment.
        deposit = DepositTabActivity.shortRentDeposit;
        auditStatus = DepositTabActivity.rechargeAuditStatus;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before opening the page, so a later onResume does not repeat it.
        if (paySucceeded) {
            paySucceeded = false;
            PayDepositSuccessActivity.start(getActivity(), 10);
        }
    }


    /**
     * Stores the bundle as the fragment's arguments.
     */
    public static ShortDepositFragment newInstance(Bundle bundle) {
        ShortDepositFragment fragment = new ShortDepositFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // 加载view
        View rootView = inflater.inflate(R.layout.activity_recharge_deposit_short, null);
        balanceBgLayout = rootView.findViewById(R.id.ll_balance_bg);
        wechatCheck = rootView.findViewById(R.id.chk_wechat_pay);
        alipayCheck = rootView.findViewById(R.id.chk_alipay);
        payButton = rootView.findViewById(R.id.btn_pay);
        balanceText = rootView.findViewById(R.id.tv_balance);
        wechatLayout = rootView.findViewById(R.id.ll_wechat_pay);
        alipayLayout = rootView.findViewById(R.id.ll_alipay);
        tipsText = rootView.findViewById(R.id.tv_deposit_tips);
        iconView = rootView.findViewById(R.id.icon_01);
        // 加载点击事件
        payButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);

        // A copied amount is shown directly. Otherwise the wallet is fetched and the amount shown
        // when the reply arrives.
        if (deposit != null) {
            balanceText.setText(deposit.toString());
        } else {
            loadDeposit();
        }
        if (AppConfig.getInstance().isShowIcon()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // WX_PAY is preselected on every view creation, so a pay tap always has a channel ticked
        // unless the user clears it.
        wechatCheck.setChecked(true);
        alipayCheck.setChecked(false);
        return rootView;
    }

}
