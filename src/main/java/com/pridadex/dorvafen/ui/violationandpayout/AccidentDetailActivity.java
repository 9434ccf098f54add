/*
 * Shows one vehicle accident record and lets the user pay its compensation. The record is loaded
 * through an AccidentDetailPage, and fillViews writes accidentDetail into the views located by
 * bindViews, using the status and the compensation amount to decide whether the pay button shows
 * and is enabled. Tapping pay opens a method dialog whose callback builds a NewPayManager request
 * for Alipay, password-free Alipay or WeChat. Alipay results come back as handler messages to
 * handlerCallback, while a WeChat success only sets paymentDone, which onResume turns into the
 * success page. A ResultStatus event of type 8 reloads the record while the user is logged in.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.bean.AccidentDetailBean;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.dialog.PaymentMethodSelectDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.trip.TripDetailActivity;
import com.pridadex.dorvafen.ui.trip.short_rent.ShortOrderDetailNewActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.DateUtils;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccidentDetailActivity extends BaseViewActivity implements IHandlerMessage {

    ImageView processFlagView;
    TextView carNumberView;
    TextView orderNumberView;
    TextView occurTimeView;
    TextView damageConditionView;
    TextView payoutAmountView;
    TextView accidentDescriptionView;
    Button payButton;
    TextView line4TitleView;
    TextView topTitleView;
    LinearLayout accidentDescriptionLayout;
    /**
     * The record on screen. fillViews and the order-number click read it directly, so it must be
     * set before they run.
     */
    AccidentDetailBean accidentDetail;
    long accidentId;
    private StateLayout detailPage;
    /**
     * Passed to the pay manager so that payment results can be posted back to this activity; the
     * Alipay success branch also uses it for its delayed step.
     */
    WeakHandler messageHandler = new WeakHandler<>(this);
    /**
     * Set by the WeChat success callback and read once in onResume, when this activity comes back
     * to the foreground after paying.
     */
    private boolean paymentDone = false;

    /**
     * A WeChat failure opens the result page with code 9, the same code the unknown-status Alipay
     * branch uses. A success only raises a flag, so the page change happens in onResume.
     */
    WeiXinListener weiXinListener = new WeiXinListener() {
        @Override
        public void onPayDataGetSucess() {
        }

        @Override
        public void onPaySucceed() {
            paymentDone = true;
        }

        @Override
        public void onPayDefeat() {
            PayDepositSuccessActivity.start(context, 9);
        }
    };

    @Override
    protected void configureActionBar(BaseViewActivity.ViewConfig viewConfig) {
        viewConfig.title = "";
        viewConfig.showBack = false;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // Falls back to -1 when the launching intent carries no accidentId extra.
        accidentId = getIntent().getLongExtra("accidentId", -1);
        detailPage = new AccidentDetailPage(this, this);
        setPage(detailPage);
        detailPage.load();
    }

    void bindViews(View view) {
        processFlagView = (ImageView) view.findViewById(R.id.iv_processFlag);
        carNumberView = (TextView) view.findViewById(R.id.tv_carNumber);
        orderNumberView = (TextView) view.findViewById(R.id.tv_orderNumber);
        occurTimeView = (TextView) view.findViewById(R.id.tv_occurTime);
        damageConditionView = (TextView) view.findViewById(R.id.tv_damageCondition);
        payoutAmountView = (TextView) view.findViewById(R.id.tv_payoutAmount);
        accidentDescriptionView = (TextView) view.findViewById(R.id.tv_accidentDescription);
        payButton = (Button) view.findViewById(R.id.btn_payImmediately);
        line4TitleView = (TextView) view.findViewById(R.id.tv_line4Title);
        topTitleView = (TextView) view.findViewById(R.id.tv_topTitle);
        accidentDescriptionLayout = (LinearLayout) view.findViewById(R.id.ll_accidentDescription);

        // Type 0 first fetches the Order by its order number, because TripDetailActivity is opened
        // by order id. Types 1 and 2 open the short-rent detail directly by order number, and any
        // other type does nothing.
        orderNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (accidentDetail.getAccidentOrderType()) {
                    case 0:
                        HttpApi httpApi = new HttpApi();
                        httpApi.getOrderByPath(context, accidentDetail.getAccidentOrder(), new JsonCallback<Order>(Order.class) {

                            @Override
                            public void onSuccess(Order data) {
                                Intent mIntent = new Intent(context, TripDetailActivity.class);
                                mIntent.putExtra("order_id", data.getId());
                                startPage(mIntent);
                            }
                        });
                        break;
                    case 1:
                    case 2:
                        ShortOrderDetailNewActivity.startByOrderNo(context, accidentDetail.getAccidentOrder());
                        break;
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refuses before the dialog opens when there is no record, no repair entry to read
                // the compensation from, or no login. This check lets the payment callbacks call
                // getOpeCarRepair without their own null check.
                if (accidentDetail == null || accidentDetail.getOpeCarRepair() == null || !isLogin()) {
                    showToast("订单异常!");
                    return;
                }
                PaymentMethodSelectDialog dialog = new PaymentMethodSelectDialog(context, paymentMethodCallback, accidentDetail.getOpeCarRepair()
                        .getCompensation(), new BigDecimal("0"), false);
                dialog.show();
            }
        });
        orderNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (accidentDetail.getAccidentOrderType()) {
                    case 0:
                        HttpApi httpApi = new HttpApi();
                        httpApi.getOrderByPath(context, accidentDetail.getAccidentOrder(), new JsonCallback<Order>(Order.class) {

                            @Override
                            public void onSuccess(Order data) {
                                Intent mIntent = new Intent(context, TripDetailActivity.class);
                                mIntent.putExtra("order_id", data.getId());
                                startPage(mIntent);
                            }
                        });
                        break;
                    case 1:
                    case 2:
                        ShortOrderDetailNewActivity.startByOrderNo(context, accidentDetail.getAccidentOrder());
                        break;
                }
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case NewPayManager.MSG_ALI_PAY_RESULT: {
                // For this message, obj carries the raw Alipay result text, which PayResult parses
                // into a status code.
                PayResult payResult = new PayResult((String) msg.obj);

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Waits 800 ms on messageHandler before showing the success page with code 8
                    // and closing this screen.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PayDepositSuccessActivity.start(context, 8);
                            finish();
                        }
                    }, 800);
                } else {
                    // 判断resultStatus 为非9000则代表可能支付失败
                    // 代表支付已经提交，但还在处理中
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                        // 代表支付已经被用户取消
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showToast(R.string.recharge_cancel);
                        // 未知原因
                    } else {
                        PayDepositSuccessActivity.start(context, 9);
                        showToast(R.string.recharge_failed);
                    }
                }
                break;
            }
            case NewPayManager.MSG_PAY_SUCCESS:
                // Unlike the 9000 branch, this opens the success page without finishing this
                // activity.
                PayDepositSuccessActivity.start(context, 8);
                break;
            default:
                break;
        }
    }

    /**
     * The three active payment methods build the same ACCIDENT request and differ only in
     * PayChannel. The order id is the accident id turned into text, so id 42 is sent as "42", and
     * the price is the repair compensation.
     */
    PaymentMethodSelectDialog.CallBack paymentMethodCallback = new PaymentMethodSelectDialog.CallBack() {
        @Override
        public void ALiPay() {

            NewPayManager.PayRequestBuilder
                    .create()
                    .setContext(AccidentDetailActivity.this.context)
                    .setHandler(AccidentDetailActivity.this.messageHandler)
                    .setWeiXinListener(AccidentDetailActivity.this.weiXinListener)
                    .setOrderId(accidentDetail.getId() + "")
                    .setOrderType(PayOrderType.ACCIDENT)
                    .setPayPrice(accidentDetail.getOpeCarRepair().getCompensation())
                    .setPayChannel(PayChannel.ALI_PAY)
                    .build()
                    .pay();
        }

        @Override
        public void BalancePay() {
        }

        @Override
        public void aliFreePay() {

            NewPayManager.PayRequestBuilder
                    .create()
                    .setContext(AccidentDetailActivity.this.context)
                    .setHandler(AccidentDetailActivity.this.messageHandler)
                    .setWeiXinListener(AccidentDetailActivity.this.weiXinListener)
                    .setOrderId(accidentDetail.getId() + "")
                    .setOrderType(PayOrderType.ACCIDENT)
                    .setPayPrice(accidentDetail.getOpeCarRepair().getCompensation())
                    .setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD)
                    .build()
                    .pay();
        }

        @Override
        public void WXPay() {

            NewPayManager.PayRequestBuilder
                    .create()
                    .setContext(AccidentDetailActivity.this.context)
                    .setHandler(AccidentDetailActivity.this.messageHandler)
                    .setWeiXinListener(AccidentDetailActivity.this.weiXinListener)
                    .setOrderId(accidentDetail.getId() + "")
                    .setOrderType(PayOrderType.ACCIDENT)
                    .setPayPrice(accidentDetail.getOpeCarRepair().getCompensation())
                    .setPayChannel(PayChannel.WX_PAY)
                    .build()
                    .pay();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible, so registration is checked first
        // to avoid registering twice. Unregistering only in onDestroy keeps events arriving while
        // the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onRefresh(ResultStatus resultStatus) {
        // Only type 8 triggers a refresh, and only for a logged-in user. showUnloaded resets the
        // page before load fetches the record again.
        if (resultStatus.type == 8) {
            if (isLogin()) {
                detailPage.showUnloaded();
                detailPage.load();
            }
        }
    }

    /**
     * 填充页面数据
     */
    @Override
    public void fillViews() {
        // The button starts disabled, so it can only end up enabled in the status 0 branch when a
        // non-zero amount is present.
        payButton.setEnabled(false);
        carNumberView.setText(accidentDetail.getAccidentPlate());
        orderNumberView.setText(accidentDetail.getAccidentOrder());
        occurTimeView.setText(DateUtils.formatDate(accidentDetail.getOccurrentDate(), "yyyy/MM/dd ahh:mm:ss"));
        damageConditionView.setText(accidentDetail.getVehicleDamage());


        // When the compensation is missing, the amount text is left as it was, and for status 0 it
        // is replaced with the pending text below.
        if (accidentDetail.getOpeCarRepair() != null && accidentDetail.getOpeCarRepair().getCompensation() != null) {
            payoutAmountView.setText(accidentDetail.getOpeCarRepair().getCompensation() + "元");
        }

        // A null or empty description hides the whole description row instead of showing an empty
        // value.
        if (TextUtils.isEmpty(accidentDetail.getAccidentDesc())) {
            accidentDescriptionLayout.setVisibility(View.GONE);
        } else {
            accidentDescriptionView.setText(accidentDetail.getAccidentDesc());
        }
        // A status outside 0 to 2 matches no case, so the flag icon and the button keep their
        // layout visibility while the button stays disabled.
        switch (accidentDetail.getStatus()) {
            case 0:
                // 待处理
                processFlagView.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
                // compareTo ignores scale, so a compensation of 0.00 counts as zero: it shows
                // "金额待定" and keeps the button disabled. A compensation of 150.5 enables the
                // button, and the text set above stays "150.5元".
                if (accidentDetail.getOpeCarRepair() != null && accidentDetail.getOpeCarRepair().getCompensation() != null && new BigDecimal(0)
                        .compareTo(accidentDetail.getOpeCarRepair().getCompensation()) != 0) {
                    payButton.setEnabled(true);
                } else {
                    payoutAmountView.setText("金额待定");
                    payButton.setEnabled(false);
                }
                break;
            case 1:
                // 已处理
                processFlagView.setVisibility(View.VISIBLE);
                processFlagView.setBackgroundResource(R.drawable.icon_processed);
                payButton.setVisibility(View.GONE);
                break;
            case 2:
                // 处理中
                processFlagView.setVisibility(View.VISIBLE);
                processFlagView.setBackgroundResource(R.drawable.icon_processing);
                payButton.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before finish so the success page is opened only once per WeChat
        // payment.
        if (paymentDone) {
            PayDepositSuccessActivity.start(context, 8);
            paymentDone = false;
            finish();
        }
    }

    @Override
    public void onDataLoaded() {

    }
}
