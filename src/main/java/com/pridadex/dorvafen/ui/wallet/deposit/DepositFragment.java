/*
 * Shows the deposit owed and lets the user pay it through one of two payment channels or take the
 * zhima authorization route instead. onCreate copies the amount, audit status and preset mode from
 * static fields of DepositTabActivity, and onCreateView fetches the wallet only when no amount was
 * copied. A pay click is routed by auditStatus first and then by whichever checkbox is ticked.
 * Payment results come back on two paths: handler delivers MSG_ALI_PAY_RESULT messages to
 * handlerCallback, while payCallback, given to both pay builds, raises a flag that onResume turns
 * into the success page.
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
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.WalletBean;
import com.pridadex.dorvafen.bean.ZMCreditTips;
import com.pridadex.dorvafen.bean.ZMSX;
import com.pridadex.dorvafen.common.PageRouter;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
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
public class DepositFragment extends BaseFragment implements IHandlerMessage, View.OnClickListener {
    LinearLayout balanceBgLayout;
    CheckBox wechatCheck;
    CheckBox alipayCheck;
    CheckBox zhimaCheck;
    Button payButton;
    TextView balanceText;
    LinearLayout wechatLayout;
    LinearLayout alipayLayout;
    LinearLayout zhimaLayout;
    TextView tipsText;
    View iconView;


    /**
     * Amount passed as the pay price. It comes from DepositTabActivity.rechargeUnpayDeposit, or
     * from the wallet's getOweDeposit when that was null.
     */
    BigDecimal deposit;

    /**
     * Stays -1 only until onCreate overwrites it. Any value other than 0, 1 or 3 lets the pay
     * button go on to start a payment.
     */
    int auditStatus = -1;
    /**
     * Copied from DepositTabActivity.type. A value of 1 hides the zhima row and preselects the
     * WX_PAY checkbox; any other value only relabels the button "去授权".
     */
    int presetMode;

    /**
     * Set in onPaySucceed and read once in onResume, which clears it and then opens
     * PayDepositSuccessActivity with 10.
     */
    private boolean paySucceeded = false;
    /**
     * Every callback re-enables the pay button. Only onPayDefeat opens a result page at once, with
     * 11, the same code the failure branch of handlerCallback uses.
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
     * Holds this fragment through the IHandlerMessage interface, so its messages reach
     * handlerCallback. The pay requests receive it, and the 9000 branch also uses it for its
     * delayed start.
     */
    private WeakHandler handler = new WeakHandler<>(this);


    /**
     * 查询押金接口
     */
    private void loadDeposit() {
        // Called only when no deposit was copied in onCreate. It also refreshes auditStatus, which
        // changes how the next pay click is routed.
        new HttpApi().getWallet(getActivity(), new JsonCallback<WalletBean>(WalletBean.class) {
            @Override
            public void onSuccess(WalletBean bean) {
                // The reply can arrive after the fragment is gone, when balanceText and
                // getActivity may no longer be usable.
                if (!DepositFragment.this.isAlive()) {
                    return;
                }

                if (bean != null) {
                    deposit = bean.getOweDeposit();
                    auditStatus = bean.getAuditStatus();
                    if (deposit != null) {
                        balanceText.setText("" + deposit.toString());
                    }
                }
            }
        });
    }

    private void showCreditTips() {
        // Both outcomes show the same dialog. On success the text comes from the server; on
        // failure it is the fixed text below. "同意" runs startZmAuth, and "取消" simply closes the
        // dialog.
        new HttpApi().getZhimaCreditTips(getActivity(), new JsonCallback<ZMCreditTips>(ZMCreditTips.class) {
            @Override
            public void onSuccess(ZMCreditTips zmCreditTips) {
                new CommonDialog(getActivity()).builder().setTitle("免押说明").setMsg(zmCreditTips.getTips()).setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startZmAuth();
                    }
                }, true).setNegativeButton("取消").setCancelable(false).setCanceledOnTouchOutside(true).show();
            }

            @Override
            public void onFailure(HttpError httpError) {
                new CommonDialog(getActivity()).builder().setTitle("免押说明").setMsg("1、条件一：用户芝麻分550分以上，有机会享受免押租车。\n" +
                        "2、条件二：用户芝麻信用“综合评估”需审核通过。\n" +
                        "用户必须满足以上两个条件，才可免押。\n" +
                        "注：\n" +
                        "1、开启免押同时，将开启代扣功能，开启后，如48小时内未支付订单，示例租车有权直接在您支付宝账户扣除订单金额，自动扣款不支持优惠券。\n" +
                        "2、解除授权，必须在最后一笔订单结束25天后，且不存在未完成订单、违章、事故、欠费等情况方可进行。").setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startZmAuth();
                    }
                }, true).setNegativeButton("取消").setCancelable(false).setCanceledOnTouchOutside(true).show();
            }
        });
    }

    /**
     * When the user is logged in, this requests the zhima page of type 1 and opens its URL through
     * PageRouter. When the user is not logged in, it re-enables the button and sends them to login
     * instead.
     */
    private void startZmAuth() {
        if (UserManager.getInstance().isLogin()) {
            new HttpApi().getZmsxByType(getActivity(), 1, new JsonCallback<ZMSX>(ZMSX.class) {

                @Override
                public void onFinish() {
                    // onFinish re-enables the button whatever the request outcome. The user is
                    // also shown a toast when the URL is empty.
                    super.onFinish();
                    payButton.setEnabled(true);
                }

                @Override
                public void onSuccess(ZMSX zmsx) {
                    if (TextUtils.isEmpty(zmsx.getPageUrl())) {
                        ToastUtils.show(getActivity(), "跳转地址为空");
                        return;
                    }

                    new PageRouter().openUrl(getActivity(), zmsx.getPageUrl());
                }


            });
        } else {
            payButton.setEnabled(true);
            UserManager.getInstance().goLogin();
        }
    }

    /**
     * Messages with any other what are ignored. msg.obj is the result string, which PayResult
     * parses into a status.
     */
    @Override
    public void handlerCallback(Message msg) {
        if (msg.what == NewPayManager.MSG_ALI_PAY_RESULT) {
            // Only the button update is guarded. The status handling below runs even if the
            // fragment is no longer alive.
            if (isAlive()) {
                payButton.setEnabled(true);
            }
            // Alipay
            PayResult payResult = new PayResult((String) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 9000 opens the success page with 10 after 200 ms through handler; 8000 and 6001 only
            // show a toast. Any other status, for example an empty one, opens the page with 11 and
            // shows the failure toast.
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
            // Disabled at once so repeated taps start nothing while a branch runs. The branches
            // below re-enable it directly, in a callback or after 200 ms.
            payButton.setEnabled(false);
            // Statuses 0 and 3 block payment and offer a dialog that opens AuthenticationActivity.
            // The button comes back immediately, because the dialog itself starts nothing.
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
                // Checked in the order zhima, WX_PAY, ALI_PAY, and the first ticked box wins. The
                // row handlers below keep only one ticked.
                if (zhimaCheck.isChecked()) {
                    showCreditTips();
                    payButton.setEnabled(true);
                } else if (wechatCheck.isChecked()) {
                    NewPayManager.PayRequestBuilder.create()
                            .setContext((BaseActivity) getActivity())
                            .setHandler(handler)
                            .setWeiXinListener(payCallback)
                            .setOrderType(PayOrderType.DEPOSIT)
                            .setPayPrice(deposit)
                            .setPayChannel(PayChannel.WX_PAY)
                            .build()
                            .pay();

                    // Re-enables the button 200 ms after pay() returns, whatever payCallback or
                    // handler later report.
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
                            .setOrderType(PayOrderType.DEPOSIT)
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
            // Each row ticks its own box and clears the other two, giving radio-button behaviour.
            // The button label follows the choice: zhima reads "去授权", the others "立即缴纳".
            wechatCheck.setChecked(true);
            alipayCheck.setChecked(false);
            zhimaCheck.setChecked(false);

            payButton.setText("立即缴纳");
        } else if (id == R.id.ll_alipay) {
            wechatCheck.setChecked(false);
            alipayCheck.setChecked(true);
            zhimaCheck.setChecked(false);

            payButton.setText("立即缴纳");
        } else if (id == R.id.ll_zhima) {
            wechatCheck.setChecked(false);
            alipayCheck.setChecked(false);
            zhimaCheck.setChecked(true);

            payButton.setText("去授权");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fields are read before super.onCreate and onCreateView, so the view sees the values
        // DepositTabActivity held at that moment. Later changes to those statics are not picked
        // up.
        deposit = DepositTabActivity.rechargeUnpayDeposit;
        auditStatus = DepositTabActivity.rechargeAuditStatus;
        presetMode = DepositTabActivity.type;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag first means the success page opens only once per reported success,
        // even if onResume runs again.
        if (paySucceeded) {
            paySucceeded = false;
            PayDepositSuccessActivity.start(getActivity(), 10);
        }
    }

    /**
     * Caches the views used by the click handlers. Only the explain icon gets a listener here.
     */
    private void bindViews(View rootView) {
        balanceBgLayout = (LinearLayout) rootView.findViewById(R.id.ll_balance_bg);
        wechatCheck = (CheckBox) rootView.findViewById(R.id.chk_wechat_pay);
        alipayCheck = (CheckBox) rootView.findViewById(R.id.chk_alipay);
        zhimaCheck = (CheckBox) rootView.findViewById(R.id.chk_zhima);
        payButton = (Button) rootView.findViewById(R.id.btn_pay);
        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        wechatLayout = (LinearLayout) rootView.findViewById(R.id.ll_wechat_pay);
        alipayLayout = (LinearLayout) rootView.findViewById(R.id.ll_alipay);
        zhimaLayout = (LinearLayout) rootView.findViewById(R.id.ll_zhima);
        tipsText = (TextView) rootView.findViewById(R.id.tv_deposit_tips);
        iconView = rootView.findViewById(R.id.icon_01);
        // Shows the same tips as showCreditTips, but "好的" does nothing and no authorization
        // starts.
        rootView.findViewById(R.id.iv_zmcredit_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HttpApi().getZhimaCreditTips(getActivity(), new JsonCallback<ZMCreditTips>(ZMCreditTips.class) {
                    @Override
                    public void onSuccess(ZMCreditTips zmCreditTips) {
                        new CommonDialog(getActivity()).builder().setTitle("免押说明").setMsg(zmCreditTips.getTips()).setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true).setCancelable(false).setCanceledOnTouchOutside(true).show();
                    }

                    @Override
                    public void onFailure(HttpError httpError) {
                        new CommonDialog(getActivity()).builder().setTitle("免押说明").setMsg("1、条件一：用户芝麻分550分以上，有机会享受免押租车。\n" +
                                "2、条件二：用户芝麻信用“综合评估”需审核通过。\n" +
                                "用户必须满足以上两个条件，才可免押。\n" +
                                "注：\n" +
                                "1、开启免押同时，将开启代扣功能，开启后，如48小时内未支付订单，示例租车有权直接在您支付宝账户扣除订单金额，自动扣款不支持优惠券。\n" +
                                "2、解除授权，必须在最后一笔订单结束25天后，且不存在未完成订单、违章、事故、欠费等情况方可进行。").setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true).setCancelable(false).setCanceledOnTouchOutside(true).show();
                    }
                });
            }
        });

    }

    /**
     * Stores the bundle as the fragment's arguments.
     */
    public static DepositFragment newInstance(Bundle bundle) {
        DepositFragment fragment = new DepositFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // 加载view
        View rootView = inflater.inflate(R.layout.activity_recharge_deposit, null);
        bindViews(rootView);
        // 加载点击事件
        payButton.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        zhimaLayout.setOnClickListener(this);
        if (AppConfig.getInstance().isShowIcon()) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // A copied amount is shown as is. Otherwise the text stays as the layout set it until
        // loadDeposit answers.
        if (deposit != null) {
            balanceText.setText(deposit.toString());
        } else {
            loadDeposit();
        }

        if (presetMode == 1) {
            zhimaLayout.setVisibility(View.GONE);
            wechatCheck.setChecked(true);
            zhimaCheck.setChecked(false);
            alipayCheck.setChecked(false);
        } else {
            payButton.setText("去授权");
        }
        return rootView;
    }

}
