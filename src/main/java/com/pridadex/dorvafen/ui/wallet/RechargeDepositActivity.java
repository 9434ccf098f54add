/*
 * Lets the user settle an outstanding deposit, either by paying through NewPayManager on the
 * WX_PAY or ALI_PAY channel or by authorizing the zhima option instead. start packs the amount,
 * audit status and mode into the intent, and readIntentAndLayout reads them back. initContent
 * shows the amount; when no amount was passed, it fetches the amount and the audit status from the
 * wallet endpoint. The pay button checks auditStatus first and only then the checked option.
 * ALI_PAY results return through the handler into handlerCallback, while WX_PAY results arrive in
 * weiXinListener, whose success flag onResume consumes.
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
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;

/**
 * @description 缴纳押金页面
 */

public class RechargeDepositActivity extends BaseViewActivity implements IHandlerMessage {
    LinearLayout balanceBgLayout;
    CheckBox wechatPayCheck;
    CheckBox alipayCheck;
    CheckBox zhimaCheck;
    Button payButton;
    TextView balanceText;
    LinearLayout wechatPayLayout;
    LinearLayout alipayLayout;
    LinearLayout zhimaLayout;
    TextView depositTipsText;
    View icon;
    /**
     * The amount shown and charged comes from the intent extra or, when that extra is null, from
     * WalletBean.getOweDeposit once loadWalletDeposit returns.
     */
    private BigDecimal unpayDeposit;
    /**
     * Set by the WX_PAY success callback and cleared in onResume, so the success page opens once,
     * after the activity is back in the foreground.
     */
    private boolean paySucceed = false;

    /**
     * Receives WX_PAY outcomes, and every callback re-enables the pay button that onClick
     * disabled.
     */
    WeiXinListener weiXinListener=new WeiXinListener() {
        @Override
        public void onPayDataGetSucess() {
            payButton.setEnabled(true);
        }

        @Override
        public void onPayDefeat() {
            showToast("支付取消");
            payButton.setEnabled(true);
            // A cancelled or failed WX_PAY opens PayDepositSuccessActivity with code 11, the same
            // code handlerCallback uses for a failed ALI_PAY.
            PayDepositSuccessActivity.start(context, 11);
        }

        @Override
        public void onPaySucceed() {
            showToast("支付成功");
            payButton.setEnabled(true);
            paySucceed = true;
        }
    };

    @Override
    protected void configTitle(ViewConfig config) {
        config.rightText = "记录明细";
        config.titleRes = R.string.deposit;
        config.showRight = true;
    }

    /**
     * 审核状态：0 未提交审核，1 审核中，3 审核失败
     */
    private int auditStatus = -1;


    /**
     * Both pay requests are given this handler, and ALI_PAY results arrive from it in
     * handlerCallback.
     */
    private WeakHandler<RechargeDepositActivity> handler = new WeakHandler<>(this);


    @Override
    public void readIntentAndLayout(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extra is optional; when it is null, initContent loads the amount from the wallet
        // endpoint.
        unpayDeposit = (BigDecimal) intent.getSerializableExtra("intent_recharge_unpay_deposit");
        // Defaults to -1 when absent, which matches none of the audit cases in onClick, so the
        // payment branches run unless loadWalletDeposit replaces it.
        auditStatus = intent.getIntExtra("INTENT_RECHARGE_DEPOSIT_AUDITSTATUS", -1);
        rechargeType=intent.getIntExtra("type",0);
        setContentView(R.layout.activity_recharge_deposit);
        initViews(); // bindClickListeners and the icon below need the views before initContent runs
        // The icon's visibility follows the app-wide AppConfig flag, whatever rechargeType is.
        if (AppConfig.getInstance().isIconVisible()) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

    }

    /**
     * Only the value 1 changes behaviour in initContent; any other value is handled the same way
     * as 0.
     */
    private int rechargeType = 0;//0免押金缴押金 1 押金充值

    @Override
    public void initContent() {
        initViews();
        // When the amount came in the intent, the wallet is not fetched, so auditStatus keeps the
        // value read from the intent.
        if (unpayDeposit != null) {
            balanceText.setText(unpayDeposit.toString());
        } else {
            loadWalletDeposit();
        }
        // Mode 1 hides the zhima row and preselects WX_PAY, so once the audit checks pass, the
        // button leads to a payment; other modes label the button for authorization.
        if(rechargeType==1){

            zhimaLayout.setVisibility(View.GONE);
            wechatPayCheck.setChecked(true);
            zhimaCheck.setChecked(false);
            alipayCheck.setChecked(false);
        }else {
            payButton.setText("去授权");
        }
    }

    private void loadWalletDeposit() {
        HttpApi httpApi = new HttpApi();
        httpApi.getWallet(context, new JsonCallback<WalletBean>(WalletBean.class) {
            @Override
            public void onSuccess(WalletBean walletBean) {
                // The request can finish after the activity is gone, and in that case the views
                // are left alone.
                if (!isActive()) {
                    return;
                }
                // A null bean leaves both fields unchanged, while a null owed amount still updates
                // auditStatus but keeps the previous text.
                if (walletBean != null) {
                    unpayDeposit = walletBean.getOweDeposit();
                    auditStatus = walletBean.getAuditStatus();
                    if (unpayDeposit != null) {
                        balanceText.setText(unpayDeposit.toString() + "");
                    }
                }
            }
        });
    }

    @Override
    public void bindClickListeners() {
        // The activity handles these four clicks itself in onClick.
        payButton.setOnClickListener(this);
        wechatPayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        zhimaLayout.setOnClickListener(this);
    }

    private void initViews() {
        balanceBgLayout = findViewById(R.id.ll_balance_bg);
        wechatPayCheck = (CheckBox) findViewById(R.id.chk_wechat_pay);
        alipayCheck = (CheckBox) findViewById(R.id.chk_alipay);
        zhimaCheck = (CheckBox) findViewById(R.id.chk_zhima);
        payButton = (Button) findViewById(R.id.btn_pay);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        wechatPayLayout = (LinearLayout) findViewById(R.id.ll_wechat_pay);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
        zhimaLayout = (LinearLayout) findViewById(R.id.ll_zhima);
        depositTipsText = findViewById(R.id.tv_deposit_tips);
        icon = findViewById(R.id.icon_01);
        // The explain icon uses its own listener instead of going through onClick, and it only
        // shows the no-deposit explanation.
        findViewById(R.id.iv_zmcredit_explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZmCreditExplain();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_pay) {
            // The button is disabled at once so repeated taps are ignored; the branches below
            // re-enable it, either right away or after an async step.
            payButton.setEnabled(false);
            // Audit status wins over the chosen option: 0 or 3 asks the user to go through
            // AuthenticationActivity, 1 opens PayDepositSuccessActivity with code 2, and any other
            // value, including the default -1, falls through to the selected option.
            if (auditStatus == 0 || auditStatus == 3) {
                ConfirmDialog dialog = new ConfirmDialog(context).builder();
                dialog.setTitle("缴纳押金")
                        .setMsg("您需要先通过资料审核后，才可以充值押金进行用车")
                        .setPositiveButton("进行资料审核", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openPage(AuthenticationActivity.class);
                            }
                        }, true)
                        .setNegativeButton(getString(R.string.cancl_str), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                dialog.setCanceledOnTouchOutside(true).setCancelable(false).showDialog();
                payButton.setEnabled(true);
            } else if (auditStatus == 1) {
                PayDepositSuccessActivity.start(context, 2);
                payButton.setEnabled(true);
            } else if(zhimaCheck.isChecked()){
                showZmCreditTips();
                payButton.setEnabled(true);
            }else if (wechatPayCheck.isChecked()) {
                NewPayManager.PayRequestBuilder.create()
                        .setContext(context)
                        .setHandler(handler)
                        .setWeiXinListener(weiXinListener)
                        .setOrderType(PayOrderType.DEPOSIT)
                        .setPayPrice(unpayDeposit)
                        .setPayChannel(PayChannel.WX_PAY)
                        .build()
                        .pay();
                // The button comes back 200 ms after the request starts, whatever the outcome; the
                // actual result is handled by weiXinListener.
                wechatPayCheck.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payButton.setEnabled(true);
                    }
                }, 200);

            } else if (alipayCheck.isChecked()) {
                NewPayManager.PayRequestBuilder.create()
                        .setContext(context)
                        .setHandler(handler)
                        .setWeiXinListener(weiXinListener)
                        .setOrderType(PayOrderType.DEPOSIT)
                        .setPayPrice(unpayDeposit)
                        .setPayChannel(PayChannel.ALI_PAY)
                        .build()
                        .pay();
                // ALI_PAY uses the same 200 ms delay, and its result comes back later through
                // handlerCallback.
                alipayCheck.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        payButton.setEnabled(true);
                    }
                }, 200);


            }

        } else if (i == R.id.ll_wechat_pay) {
            // Selecting a row checks its box, clears the other two and sets the matching label:
            // pay now for the payment channels, authorize for zhima.
            wechatPayCheck.setChecked(true);
            alipayCheck.setChecked(false);
            zhimaCheck.setChecked(false);
            payButton.setText("立即缴纳");

        } else if (i == R.id.ll_alipay) {
            wechatPayCheck.setChecked(false);
            alipayCheck.setChecked(true);
            zhimaCheck.setChecked(false);
            payButton.setText("立即缴纳");
        } else if (i == R.id.ll_zhima) {
            wechatPayCheck.setChecked(false);
            alipayCheck.setChecked(false);
            zhimaCheck.setChecked(true);
            payButton.setText("去授权");
        }
    }

    /**
     * Fetches the no-deposit explanation and shows the server text on success or a built-in text
     * on any error; in both cases, agreeing starts authorizeZhima.
     */
    private void showZmCreditTips() {
        HttpApi httpApi = new HttpApi();
        httpApi.getZhimaCreditTips(this, new JsonCallback<ZMCreditTips>(ZMCreditTips.class) {
            @Override
            public void onSuccess(ZMCreditTips tips) {
                CommonDialog commonDialog = new CommonDialog(RechargeDepositActivity.this).builder();
                commonDialog.setTitle("免押说明").setMsg(tips.getTips()).setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        authorizeZhima();
                    }
                }, true).setNegativeButton("取消").setCancelable(false).setCanceledOnTouchOutside(true).showDialog();
            }

            @Override
            public void onError(HttpError error) {
                CommonDialog commonDialog = new CommonDialog(RechargeDepositActivity.this).builder();
                commonDialog.setTitle("免押说明").setMsg("1、条件一：用户芝麻分550分以上，有机会享受免押租车。\n" +
                        "2、条件二：用户芝麻信用“综合评估”需审核通过。\n" +
                        "用户必须满足以上两个条件，才可免押。\n" +
                        "注：\n" +
                        "1、开启免押同时，将开启代扣功能，开启后，如48小时内未支付订单，摩范出行有权直接在您支付宝账户扣除订单金额，自动扣款不支持优惠券。\n" +
                        "2、解除授权，必须在最后一笔订单结束25天后，且不存在未完成订单、违章、事故、欠费等情况方可进行。")
                        .setPositiveButton("同意", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authorizeZhima();
                            }
                        }, true).setNegativeButton("取消").setCancelable(false).setCanceledOnTouchOutside(true).showDialog();
            }
        });
    }

    /**
     * Requires a logged-in user; otherwise the button is re-enabled and the login flow starts. For
     * a logged-in user it requests getZmsxByType with type 1 and opens the page URL that comes
     * back.
     */
    private void authorizeZhima() {
        if (UserManager.getInstance().isLogin()) {
            HttpApi httpApi = new HttpApi();
            httpApi.getZmsxByType(context, 1, new JsonCallback<ZMSX>(ZMSX.class) {

                // Re-enables the button whether the request succeeded or failed.
                @Override
                public void onFinish() {
                    super.onFinish();
                    payButton.setEnabled(true);
                }

                @Override
                public void onSuccess(ZMSX zmsx) {
                    // An empty or null URL gives a toast instead of navigation.
                    if (!TextUtils.isEmpty(zmsx.getPageUrl())) {
                        new PageRouter().openUrl(RechargeDepositActivity.this, zmsx.getPageUrl());
                    } else {
                        ToastUtils.show(RechargeDepositActivity.this.context, "跳转地址为空");
                    }
                }
            });
        } else {
            payButton.setEnabled(true);
            UserManager.getInstance().goLogin();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the page starts so that a later resume does not open it again;
        // code 10 is the same one the ALI_PAY success path uses.
        if (paySucceed) {
            paySucceed = false;
            PayDepositSuccessActivity.start(context, 10);
        }
    }

    @Override
    protected void openRecordDetail() {
        // Opens RecordDetailActivity with no extras.
        openPage(RecordDetailActivity.class);
    }

    @Override
    public void handlerCallback(Message msg) {
        // Only MSG_ALI_PAY_RESULT is handled, and every other message type is ignored.
        switch (msg.what) {
            case NewPayManager.MSG_ALI_PAY_RESULT:
                // The button is touched only while the activity is active, but the result is still
                // processed and can start pages or show toasts.
                if (isActive()) {
                    payButton.setEnabled(true);
                }
                // msg.obj carries the raw ALI_PAY result string, which PayResult parses so that
                // its resultStatus can pick the outcome.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayDepositSuccessActivity.start(context, 10);
                } else {
                    // Status 8000 only toasts that the result is being confirmed and opens no
                    // page; 6001 toasts the recharge_cancel text; any other non-success status
                    // opens PayDepositSuccessActivity with code 11 and toasts recharge_failed.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showToast(R.string.recharge_cancel);
                    } else {
                        PayDepositSuccessActivity.start(context, 11);
                        showToast(R.string.recharge_failed);

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same fetch and fallback text as showZmCreditTips, but this dialog only informs: its
     * single button runs an empty handler and starts no authorization.
     */
    public void showZmCreditExplain() {
        HttpApi httpApi = new HttpApi();
        httpApi.getZhimaCreditTips(this, new JsonCallback<ZMCreditTips>(ZMCreditTips.class) {
            @Override
            public void onSuccess(ZMCreditTips tips) {
                CommonDialog commonDialog = new CommonDialog(RechargeDepositActivity.this).builder();
                commonDialog.setTitle("免押说明").setMsg(tips.getTips()).setPositiveButton("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, true).setCancelable(false).setCanceledOnTouchOutside(true).showDialog();
            }

            @Override
            public void onError(HttpError error) {
                CommonDialog commonDialog = new CommonDialog(RechargeDepositActivity.this).builder();
                commonDialog.setTitle("免押说明").setMsg("1、条件一：用户芝麻分550分以上，有机会享受免押租车。\n" +
                        "2、条件二：用户芝麻信用“综合评估”需审核通过。\n" +
                        "用户必须满足以上两个条件，才可免押。\n" +
                        "注：\n" +
                        "1、开启免押同时，将开启代扣功能，开启后，如48小时内未支付订单，摩范出行有权直接在您支付宝账户扣除订单金额，自动扣款不支持优惠券。\n" +
                        "2、解除授权，必须在最后一笔订单结束25天后，且不存在未完成订单、违章、事故、欠费等情况方可进行。")
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true).setCancelable(false).setCanceledOnTouchOutside(true).showDialog();
            }
        });
    }

    /**
     * 可对 intent 传参
     */
    public static void start(Context context, int rechargeType,BigDecimal unpayDeposit, int auditStatus) {
        // The extra keys must match the ones read in readIntentAndLayout; passing a null
        // unpayDeposit makes the page load the amount itself.
        Intent intent = new Intent(context, RechargeDepositActivity.class);
        intent.putExtra("type",rechargeType);
        intent.putExtra("intent_recharge_unpay_deposit", unpayDeposit);
        intent.putExtra("INTENT_RECHARGE_DEPOSIT_AUDITSTATUS", auditStatus);
        context.startActivity(intent);
    }
}
