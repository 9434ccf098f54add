/*
 * Shows a renewal order built by the parent confirm screen, then takes payment for it. Tapping the
 * submit renewal button first requires the rules checkbox. It then re-fetches the order detail and
 * opens a pay dialog offering Alipay, balance, WeChat or password-free Alipay. Each choice builds
 * a NewPayManager request that shares one callback, one WeChat listener and one handler. Success
 * arrives through any of these three routes, and each route shows the same "renewed until" dialog.
 * That dialog's button posts ReSetMainPage and returns to MainActivity.
 */
package com.pridadex.dorvafen.ui.pay;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayMode;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.pridadex.dorvafen.base.log.Logger;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CallServiceDialog;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.Pay2Dialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Reuses ConfirmOrderActivity's order display and its inherited state (endTime, ruleChecked, the
 * views). It implements IHandlerMessage so payHandler can route messages back to handlerCallback.
 */
public class ConfirmRenewalOrderActivity extends ConfirmOrderActivity implements IHandlerMessage {

     /**
      * Built on the first successful detail response in checkAuditStatus and then kept. Later
      * submits reuse the same dialog instance.
      */
     Pay2Dialog payDialog;
    /**
     * 微信支付相关的监听事件
     */
     WeiXinListener weiXinPayListener = new WeiXinListener() {
        @Override
        public void onPayDataGetSucess() {

        }

        // Shows the renewal success dialog. Its message joins endTime (a millisecond timestamp)
        // formatted as yyyy-MM-dd, its weekday in parentheses, and the time as HH:mm.
        @Override
        public void onPaySucceed() {
            new CommonDialog(ConfirmRenewalOrderActivity.this)
                    .builder()
                    .setTitle("续租成功")
                    .setMsg("已续租至" + DateUtils2.formatDate(endTime,"yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(new Date(endTime)) + ") " + DateUtils2.formatDate(endTime,"HH:mm") )
                    .setPositiveButton("关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The reset event is posted before MainActivity is opened, so
                            // subscribers receive it as the navigation starts.
                            EventBus.getDefault().post(new ReSetMainPage());
                            openActivity(MainActivity.class);
                        }
                    }, true)
                    .showDialog();
        }

        @Override
        public void onPayDefeat() {

        }
    };

    /**
     * 支付回调
     */
    private NewPayManager.PayCallBack aliPayCallBack = new NewPayManager.PayCallBack() {
        // This callback is passed for all four pay channels, not only Alipay. Any channel's
        // success therefore shows the same dialog, and the channel argument is not read.
        @Override
        public void paySucc(PayChannel channel) {
            new CommonDialog(ConfirmRenewalOrderActivity.this)
                    .builder()
                    .setTitle("续租成功")
                    .setMsg("已续租至" + DateUtils2.formatDate(endTime,"yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(new Date(endTime)) + ") " + DateUtils2.formatDate(endTime,"HH:mm") )
                    .setPositiveButton("关闭", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new ReSetMainPage());
                            openActivity(MainActivity.class);
                        }
                    }, true)
                    .showDialog();
        }

        // Takes no action, so the confirm screen stays as it is after a reported failure.
        @Override
        public void payFail(PayChannel channel, int payState, String errorMsg) {

        }
    };

    /**
     * Wraps this activity, whose handlerCallback handles the MSG_ALI_PAY_RESULT and
     * MSG_PAY_SUCCESS messages. The same handler is set on every pay request.
     */
    private WeakHandler<ConfirmRenewalOrderActivity> payHandler = new WeakHandler<>(this);


    /**
     * Requests the order detail with the inherited order params. A progress dialog is shown from
     * onStart to onFinish, so it also closes on failure. A non-null order then leads to the pay
     * dialog; nothing here checks any audit field of the order.
     */
    private void checkAuditStatus() {
        new HttpApi().getShortRentOrderDetail(
                this,
                getOrderParams().toString(),
                new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(final ShortRentOrder order) {
                        // A null order ends the flow silently, with no dialog or toast.
                        if (order != null) {
                            if (payDialog == null) {
                                // The dialog receives the four channel callbacks, the order's pay
                                // price, and the member account balance. The balance is BigDecimal
                                // 0 when no user is logged in, so balance pay sees a zero balance
                                // rather than a null.
                                payDialog = new Pay2Dialog(context, new Pay2Dialog.CallBack() {
                                    @Override
                                    public void ALiPay() {
                                        // The four callbacks build identical requests except for
                                        // the PayChannel. The order id is turned into a String by
                                        // concatenation, and the price comes from the same order
                                        // captured when the dialog was created.
                                        NewPayManager.PayRequestBuilder
                                                .create()
                                                .setContext(context)
                                                .setPayCallBack(aliPayCallBack)
                                                .setHandler(payHandler)
                                                .setWeiXinListener(weiXinPayListener)
                                                .setOrderId("" + order.getId())
                                                .setOrderType(PayOrderType.ORDER)
                                                .setPayMode(PayMode.SHORT_RENT)
                                                .setPayPrice(order.getShortOrderCalculateResult().getPayPrice())
                                                .setPayChannel(PayChannel.ALI_PAY)
                                                .build()
                                                .pay();
                                    }

                                    @Override
                                    public void BalancePay() {
                                        NewPayManager.PayRequestBuilder
                                                .create()
                                                .setContext(context)
                                                .setPayCallBack(aliPayCallBack)
                                                .setHandler(payHandler)
                                                .setWeiXinListener(weiXinPayListener)
                                                .setOrderId("" + order.getId())
                                                .setOrderType(PayOrderType.ORDER)
                                                .setPayMode(PayMode.SHORT_RENT)
                                                .setPayPrice(order.getShortOrderCalculateResult().getPayPrice())
                                                .setPayChannel(PayChannel.BALANCE_PAY)
                                                .build()
                                                .pay();
                                    }

                                    @Override
                                    public void WXPay() {
                                        NewPayManager.PayRequestBuilder
                                                .create()
                                                .setContext(context)
                                                .setPayCallBack(aliPayCallBack)
                                                .setHandler(payHandler)
                                                .setWeiXinListener(weiXinPayListener)
                                                .setOrderId("" + order.getId())
                                                .setOrderType(PayOrderType.ORDER)
                                                .setPayMode(PayMode.SHORT_RENT)
                                                .setPayPrice(order.getShortOrderCalculateResult().getPayPrice())
                                                .setPayChannel(PayChannel.WX_PAY)
                                                .build()
                                                .pay();
                                    }

                                    @Override
                                    public void aliFreePay() {
                                        NewPayManager.PayRequestBuilder
                                                .create()
                                                .setContext(context)
                                                .setPayCallBack(aliPayCallBack)
                                                .setHandler(payHandler)
                                                .setWeiXinListener(weiXinPayListener)
                                                .setOrderId("" + order.getId())
                                                .setOrderType(PayOrderType.ORDER)
                                                .setPayMode(PayMode.SHORT_RENT)
                                                .setPayPrice(order.getShortOrderCalculateResult().getPayPrice())
                                                .setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD)
                                                .build()
                                                .pay();
                                    }
                                },
                                        order.getShortOrderCalculateResult().getPayPrice(),
                                        UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getMemberAccount() : new BigDecimal("0"),
                                        true,
                                        false);
                            }
                            // The isShowing check stops a second show call when submit is tapped
                            // while the dialog is already open.
                            if (!payDialog.isShowing())
                                payDialog.show();
                        }
                    }
                }
        );
    }


    @Override
    public void handlerCallback(Message message) {
        // Message types other than the two handled cases fall through the switch with no effect.
        switch (message.what) {
            // 支付宝支付结果
            case NewPayManager.MSG_ALI_PAY_RESULT: {
                // message.obj must be the raw result String; parse() has to run before
                // getResultStatus is read.
                com.pridadex.dorvafen.alipay.PayResult payResult = new PayResult((String) message.obj);
                payResult.parse();
                String resultStatus = payResult.getResultStatus();
                Logger.debug("HTTP", "==" + resultStatus);
                // Status "9000" gives the same success dialog as the other success routes.
                if (TextUtils.equals(resultStatus, "9000")) {
                    new CommonDialog(this)
                            .builder()
                            .setTitle("续租成功")
                            .setMsg("已续租至" + DateUtils2.formatDate(endTime,"yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(new Date(endTime)) + ") " + DateUtils2.formatDate(endTime,"HH:mm") )
                            .setPositiveButton("关闭", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EventBus.getDefault().post(new ReSetMainPage());
                                    openActivity(MainActivity.class);
                                }
                            }, true)
                            .showDialog();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    showToast(R.string.recharge_cancel);
                } else {
                    // Every status not matched above, including a null one, opens
                    // PayDepositSuccessActivity with the argument 5 and then shows the failure
                    // toast.
                    PayDepositSuccessActivity.start(context, 5);
                    showToast(R.string.recharge_failed);
                }
                break;
            }
            // 支付成功
            case NewPayManager.MSG_PAY_SUCCESS:{
                // A generic success message from the pay manager shows the success dialog; it
                // reads no data from the message.
                new CommonDialog(this)
                        .builder()
                        .setTitle("续租成功")
                        .setMsg("已续租至" + DateUtils2.formatDate(endTime,"yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(new Date(endTime)) + ") " + DateUtils2.formatDate(endTime,"HH:mm") )
                        .setPositiveButton("关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBus.getDefault().post(new ReSetMainPage());
                                openActivity(MainActivity.class);
                            }
                        }, true)
                        .showDialog();
                break;}
        }
    }

    @Override
    public void onClick(View view) {
        // The parent's click handling runs first, so the inherited controls keep working before
        // the renewal submit is checked.
        super.onClick(view);
        int resId = view.getId();
        if (resId == R.id.tv_submit_renewal_order) {
            // When the rules box is unchecked, only a prompt is shown. The early return means no
            // detail request is sent and no pay dialog opens.
            if (!ruleChecked) {
                new CommonDialog(this)
                        .builder()
                        .setTitle("提示")
                        .setMsg("请仔细阅读并勾选《短租订单说明及退改规则》《汽车租赁服务协议》")
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }, true)
                        .showDialog();
                return;
            }
            checkAuditStatus();
        }
    }

    @Override
    protected void onRightIconClick() {
        // The right title icon, configured in configureTitleBar, opens the customer service
        // dialog.
        new CallServiceDialog(this).showDialog();
    }

    @Override
    protected void configureTitleBar(BaseViewActivity.ViewConfig config) {
        // Hiding back keeps the user on this screen until payment completes or the success dialog
        // sends them to MainActivity.
        config.showBack = false;
        config.showDivider = true;
        config.showRightButton = true;
        config.rightIconResId = R.drawable.kefuicon;
        config.titleText = "续租订单";
    }

    @Override
    protected void showOrder(ShortRentOrder order) {
        // The parent fills the common order fields first; the lines below then override them for
        // renewal.
        super.showOrder(order);
        // The station text becomes a renewal label. The switch and the parent's submit button are
        // hidden, and payLayout is shown in their place.
        getCarStationText.setText("订单续租");
        switchButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);
        ShortRentOrder.ShortOrderCalculateResult shortOrderCalculateResult = order.getShortOrderCalculateResult();
        if (shortOrderCalculateResult != null) {
            // A null calculate result leaves the price text as the parent set it.
            priceText.setText("￥" + shortOrderCalculateResult.getPayPrice());
        }
        // The service fee rows are filled only when the result exists and its service unit price
        // is above zero. For example, a base unit price of 20 over 3 days shows "20元*3天/" plus the
        // base total from the result.
        if (shortOrderCalculateResult != null && shortOrderCalculateResult.getServiceUnitPrice().compareTo(new BigDecimal("0")) > 0) {
            orderInfo10Text.setText(shortOrderCalculateResult.getBaseServiceUnitPrice() + "元*" + shortOrderCalculateResult.getShortDays() + "天/");
            orderInfo11Text.setText("¥" + shortOrderCalculateResult.getBaseServiceUnitTotalPrice());
            if (shortOrderCalculateResult.getServiceUnitPrice().compareTo(new BigDecimal("0")) > 0) {
                switchButton.setStatus(true);
            } else {
                switchButton.setStatus(false);
            }
        } else {
            // With no result or no positive service unit price, both value-added service layouts
            // are hidden.
            zzfwfLayout.setVisibility(View.GONE);
            zzfwfRelativeLayout.setVisibility(View.GONE);
        }
        {
            // This block runs only when a calculate result exists, because getOrderFixedPriceType
            // is read from it.
            if (order.getShortOrderCalculateResult() != null) {
                ShortRentOrder.ShortOrderCalculateResult shortOrderCalculateResult1 = order.getShortOrderCalculateResult();
                // These icons and inputs are hidden for every fixed price type before the switch
                // picks which rows to show.
                icon1View.setVisibility(View.GONE);
                icon2View.setVisibility(View.GONE);
                fenshiYxRadio.setVisibility(View.GONE);
                fenshiZxCheckbox.setVisibility(View.GONE);
                fenshiZxCheckbox.setVisibility(View.GONE);
                fenshiYxRadio.setVisibility(View.GONE);
                fenshiCheckbox.setVisibility(View.GONE);
                // Type 1 shows the Bx and Yx rows, and type 2 shows the Bx and Zx rows. Any other
                // value hides all three rows.
                switch (shortOrderCalculateResult1.getOrderFixedPriceType()) {
                    default:
                        fenshiBxLayout.setVisibility(View.GONE);
                        fenshiYxLayout.setVisibility(View.GONE);
                        fenshiZxLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        fenshiBxLayout.setVisibility(View.VISIBLE);
                        fenshiYxLayout.setVisibility(View.VISIBLE);
                        fenshiZxLayout.setVisibility(View.GONE);
                        fenshiBxText.setText("增值服务费");
                        // For a fixed price of 30 and 3 short days, this reads "￥30元x3天/".
                        text1.setText("￥" + shortOrderCalculateResult1.getFixedPrice() + "元x" + shortOrderCalculateResult1.getShortDays() + "天/");
                        // The total is the fixed price multiplied by a BigDecimal built from the
                        // day count; 30 × 3 shows "￥90". Any exception here, such as a null fixed
                        // price, is swallowed and leaves the total text unchanged.
                        try {
                            fenshiYxPriceText.setText("￥" + shortOrderCalculateResult1.getFixedPrice().multiply(new BigDecimal("" + order.getShortOrderCalculateResult().getShortDays())));
                        } catch (Exception e) {

                        }
                        break;
                    case 2:
                        fenshiBxLayout.setVisibility(View.VISIBLE);
                        fenshiYxLayout.setVisibility(View.GONE);
                        fenshiZxLayout.setVisibility(View.VISIBLE);
                        fenshiBxText.setText("增值服务费");
                        // Same format as type 1, but the text goes into the Zx row's text2.
                        text2.setText("￥" + shortOrderCalculateResult1.getFixedPrice() + "元x" + shortOrderCalculateResult1.getShortDays() + "天/");
                        try {
                            // Same fixed price times days product as type 1, written to the Zx
                            // price text, with the same exception handling.
                            fenshiZxPriceText.setText("￥" + shortOrderCalculateResult1.getFixedPrice().multiply(new BigDecimal("" + order.getShortOrderCalculateResult().getShortDays())));
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        }

    }
}
