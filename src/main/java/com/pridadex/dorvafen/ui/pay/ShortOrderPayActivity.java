/*
 * Shows a short-rent order that is waiting for payment. On creation it fetches the user's orders
 * and binds the short order to the car, date, station and fee views. It then starts a one-second
 * countdown that ends in an auto-cancel dialog. The submit button opens a payment dialog whose
 * four channel callbacks each build a NewPayManager request for the same order id and pay price.
 * Results come back through payCallBack, weiXinListener, or MSG_ALI_PAY_RESULT messages on the
 * WeakHandler. shortRentOrder stays null until the fetch succeeds, and the countdown lowers its
 * surplus seconds in place, which the pay dialog also reads.
 */
package com.pridadex.dorvafen.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayMode;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.base.log.Logger;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.DarkPopupWindow1;
import com.pridadex.dorvafen.dialog.Pay2Dialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.view.ToggleSwitchButton;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

/**
 * 短租订单支付页面
 */
public class ShortOrderPayActivity extends BaseViewActivity implements IHandlerMessage {

    TextView orderNoText;
    View line1View;
    TextView getCarDateText;
    TextView returnCarDateText;
    TextView getCarStationText;
    TextView returnCarStationText;
    TextView orderInfo1Text;
    TextView orderInfo2Text;
    TextView orderInfo3Text;
    TextView orderInfo4Text;
    TextView orderInfo7Text;
    TextView orderInfo8Text;
    TextView orderInfo9Text;
    TextView orderInfo10Text;
    TextView orderInfo11Text;
    TextView submitButton;
    LinearLayout csfLayout;
    TextView averageDailyPriceText;
    TextView payPriceText;
    TextView payMoneyBottomText;
    LinearLayout averageDailyPriceLayout;
    ImageView carImage;
    TextView carTypeText;
    TextView carNumText;
    TextView carLabel1Text;
    TextView carLabel2Text;
    TextView getText;
    TextView returnText;
    TextView useCarTimeText;
    TextView orderInfo5Text;
    TextView orderInfo6Text;
    LinearLayout couponLayout;
    ImageView csfInfoIcon;
    ImageView info2Icon;
    LinearLayout carReadyPriceLayout;
    ImageView zzfwfInfoIcon;
    RelativeLayout zzfwfRelativeLayout;
    LinearLayout zzfwfLayout;
    View fenshiBxLayout;
    View fenshiYxLayout;
    View fenshiZxLayout;
    TextView fenshiBxText;
    View icon1View;
    View icon2View;
    View fenshiYxRadioView;
    View fenshiCheckbox;
    TextView tv1Text;
    TextView fenshiYxPriceText;
    TextView ttvText;
    /**
     * Set only by bindOrder. While it is null, showPayDialog returns early and no countdown runs.
     * The 10089 ticks decrement its surplus seconds directly.
     */
    private ShortRentOrder shortRentOrder;
    ToggleSwitchButton switchButton;
    TextView countDownText;

    /**
     * Whole minutes left when the order was bound; for example, 125 surplus seconds give 2.
     */
    private int remainingMinutes = 0;

    DarkPopupWindow1 darkPopupWindow;

    /**
     * Built with this activity, which implements IHandlerMessage. It is attached to every pay
     * request and also carries the self-reposting 10089 countdown messages; onDestroy clears it.
     */
    WeakHandler<ShortOrderPayActivity> handler = new WeakHandler<>(this);

    /**
     * Attached to every pay request: a defeat opens PayDepositSuccessActivity with 30, a success
     * opens it with 29, and fetched pay data needs no action here.
     */
    WeiXinListener weiXinListener = new WeiXinListener() {
        @Override
        public void onPayDefeat() {
            PayDepositSuccessActivity.start(mContext, 30);
        }

        @Override
        public void onPaySucceed() {
            PayDepositSuccessActivity.start(mContext, 29);
        }

        @Override
        public void onPayDataGetSucess() {

        }
    };

    /**
     * 支付结果处理
     */
    private NewPayManager.PayCallBack payCallBack = new NewPayManager.PayCallBack() {


        // Same target as the 9000 branch of handlerCallback and onPaySucceed, so every success
        // route lands on PayDepositSuccessActivity with 29.
        @Override
        public void paySucc(PayChannel payChannel) {
            PayDepositSuccessActivity.start(mContext, 29);
        }

        // A failure reported here leaves the user on this page with no message.
        @Override
        public void payFail(PayChannel payChannel, int resultStatus, String memo) {
        }
    };
    /**
     * Created on the first submit and reused afterwards, so its price and account balance are the
     * values captured when it was first built.
     */
    Pay2Dialog payDialog;
    /**
     * Held only for showPersistentTipDialog, so a newer tip can dismiss an older one that is still
     * showing.
     */
    private CommonDialog tipDialog;

    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case NewPayManager.MSG_ALI_PAY_RESULT://支付宝
                // The result string posted under MSG_ALI_PAY_RESULT is parsed before its status
                // code is read.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.parse();
                String resultStatus = payResult.getResultStatus();
                Logger.log("HTTP", "==" + resultStatus);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功
                    PayDepositSuccessActivity.start(mContext, 29);

                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // Status 8000 and 6001 only show a toast and keep this page open. Any other
                    // non-9000 status opens the result page with 30.
                    showToast("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    showToast(R.string.recharge_cancel);
                } else {
                    PayDepositSuccessActivity.start(mContext, 30);

                }
                break;
            // Countdown tick: msg.arg1 holds the seconds left when the message was posted. While
            // it is zero or more, the text is drawn from the order's current surplus, one second
            // is subtracted, and the next tick is posted one second later.
            case 10089:
                if (msg.arg1 >= 0) {
                    try {
                        // For example, 125 seconds give 2 and 5, shown as 02:05. Minutes are not
                        // capped, so 3700 seconds show as 61:40.
                        int daoJishi_m = shortRentOrder.getSurplusSeconds() / 60;
                        int daoJishi_s = shortRentOrder.getSurplusSeconds() % 60 ;
                        String minuteText = daoJishi_m < 10 ? "0" + daoJishi_m : daoJishi_m + "";
                        String secondText = daoJishi_s < 10 ? "0" + daoJishi_s : daoJishi_s + "";
                        countDownText.setText("倒计时" + minuteText + ":" + secondText + "后  自动关闭订单");
                        // Decrementing the order itself means a later showPayDialog passes the
                        // same remaining time to the pay dialog's own countdown.
                        shortRentOrder.setSurplusSeconds(shortRentOrder.getSurplusSeconds() - 1);
                        Message message = Message.obtain();
                        message.arg1 = shortRentOrder.getSurplusSeconds();
                        message.what = 10089;
                        // The tick that draws 00:00 still posts arg1 as -1, so the cancel dialog
                        // appears one second after zero is shown.
                        handler.sendMessageDelayed(message, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Removes any queued tick so that no further countdown text is drawn once the
                    // cancel dialog is up.
                    handler.removeMessages(10089);
                    new CommonDialog(this).builder().setTitle("取消订单").setMsg("您的预约用车订单超时未支付，已自动取消").setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posting ReSetMainPage before opening MainActivity lets subscribers
                            // reset the main page while the user is routed away from the expired
                            // order.
                            EventBus.getDefault().post(new ReSetMainPage());
                            openActivity(MainActivity.class);
                        }
                    }, true).show();
                }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. Back always leads to MainActivity, in line with showBack being
        // false in initViewConfig.
        openActivity(MainActivity.class);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; only the submit button and info icon ids are
        // acted on here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.submit:
                //显示支付弹窗
                showPayDialog();
                break;
            case R.id.iv_info1:
                // iv_info1 and iv_info3 fetch a one-off tip dialog, while iv_info4 uses the
                // persistent variant that replaces a copy still on screen.
                showTipDialog(TipType.CSF);
                break;
            case R.id.iv_info2:
                // iv_info2 has a click listener but no action.
                break;
            case R.id.iv_info3:
                showTipDialog(TipType.ZZFWF);
                break;
            case R.id.iv_info4:
                showPersistentTipDialog(TipType.ZENGZFWF);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks and payment messages so handlerCallback cannot run against
        // this activity's views after it is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    private void showPayDialog() {
        // Nothing to pay until bindOrder has stored the fetched order.
        if (shortRentOrder == null) {
            return;
        }
        // Besides the callbacks, the dialog receives the pay price and the member account balance.
        // The balance falls back to a BigDecimal of 0 when no user is logged in.
        if (payDialog == null) {
            // All four callbacks build the same request: the order id as a string, ORDER type,
            // SHORT_RENT mode and the calculated pay price. They differ only in PayChannel, and
            // each attaches payCallBack, handler and weiXinListener.
            payDialog = new Pay2Dialog(mContext, new Pay2Dialog.CallBack() {
                @Override
                public void ALiPay() {
                    NewPayManager.PayRequestBuilder.create().setContext(mContext).setPayCallBack(payCallBack).setHandler(handler).setWeiXinListener(weiXinListener).setOrderId(shortRentOrder.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT).setPayPrice(shortRentOrder.getShortOrderCalculateResult().getPayPrice()).setPayChannel(PayChannel.ALI_PAY).build().pay();
                }

                @Override
                public void BalancePay() {
                    NewPayManager.PayRequestBuilder.create().setContext(mContext).setPayCallBack(payCallBack).setHandler(handler).setWeiXinListener(weiXinListener).setOrderId(shortRentOrder.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT).setPayPrice(shortRentOrder.getShortOrderCalculateResult().getPayPrice()).setPayChannel(PayChannel.BALANCE_PAY).build().pay();

                }

                @Override
                public void WXPay() {
                    NewPayManager.PayRequestBuilder.create().setContext(mContext).setPayCallBack(payCallBack).setHandler(handler).setWeiXinListener(weiXinListener).setOrderId(shortRentOrder.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT).setPayPrice(shortRentOrder.getShortOrderCalculateResult().getPayPrice()).setPayChannel(PayChannel.WX_PAY).build().pay();
                }


                @Override
                public void aliFreePay() {
                    // aliFreePay is the only callback that uses ALI_PAY_WITHOUT_PWD.
                    NewPayManager.PayRequestBuilder.create().setContext(mContext).setPayCallBack(payCallBack).setHandler(handler).setWeiXinListener(weiXinListener).setOrderId(shortRentOrder.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT).setPayPrice(shortRentOrder.getShortOrderCalculateResult().getPayPrice()).setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD).build().pay();
                }
            }, shortRentOrder.getShortOrderCalculateResult().getPayPrice()
                    , UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getMemberAccount() : new BigDecimal("0")
                    , true
                    , true);
        }
        // Shows the dialog and restarts its countdown only when it is not already visible.
        // startCountDown gets the order's current surplus, so reopening after 40 ticks starts 40
        // seconds lower.
        if (!payDialog.isShowing()) {
            payDialog.show();
            payDialog.startCountDown(shortRentOrder.getSurplusSeconds());
        }
    }

    @Override
    protected void onRightIconClick() {
        // Created once with the order as it stood at that moment, then reused on later taps.
        if (darkPopupWindow == null) {
            darkPopupWindow = new DarkPopupWindow1(this, mTitleBar
                    , DarkPopupWindow1.PopupType.PAY_SUCCESS, shortRentOrder);
        }
        darkPopupWindow.show();
    }

    private void showTipDialog(TipType tipType) {
        // Each call fetches the tip again and builds a new dialog. A null tip shows nothing,
        // unlike showPersistentTipDialog.
        new HttpApi().getTipByType(this, tipType, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                if (tip == null)
                    return;
                new CommonDialog(ShortOrderPayActivity.this).builder().setTitle(tip.getTitle()).setMsg(tip.getContent()).setPositiveButton("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, true).show();
            }
        });
    }

    /**
     * 页面跳转入口
     */
    public static void start(Context context, boolean showDialog) {
        // The showDialog flag travels as an intent extra and is read back in bindOrder.
        Intent intent = new Intent(context, ShortOrderPayActivity.class);
        intent.putExtra("showDialog", showDialog);
        context.startActivity(intent);
    }

    @Override
    protected void initViewConfig(ViewConfig viewConfig) {
        // The title bar has no back button, shows the fixed title, and uses ic_more_1 as the right
        // icon that opens the popup in onRightIconClick.
        viewConfig.showBack = false;
        viewConfig.showTitle = true;
        viewConfig.showRightIcon = true;
        viewConfig.rightIconRes = R.drawable.ic_more_1;
        viewConfig.title = "待支付订单";
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // initViews must run after setContentView and before the fetch, because the fetch
        // callbacks touch submitButton and the bound views.
        setContentView(R.layout.activity_short_order_pay);
        initViews();
        // Stays hidden even though bindOrder may still set its status.
        switchButton.setVisibility(View.GONE);

        // Of all the returned orders, only the short order part is used here.
        new HttpApi().getAllOrders(mContext, new JsonCallback<AllOrder>(AllOrder.class) {

            @Override
            public void onSuccess(AllOrder allOrder) {
                // If there is no short order, nothing is bound and the countdown never starts.
                if (allOrder != null && allOrder.getOpeShortOrderVo() != null) {
                    bindOrder(allOrder.getOpeShortOrderVo());
                }
            }


            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish can arrive after the activity is gone, so views are touched only while
                // it is alive. Submit stays disabled from onStart until the request ends, whether
                // it succeeded or not.
                if (isActivityAlive()) {
                    dismissProgressDialog();
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
                submitButton.setEnabled(false);
            }
        });
    }

    private void initViews() {
        // Each field maps to one id in activity_short_order_pay. The iv_info4 icon gets its
        // listener without being stored in a field.
        orderNoText = (TextView) findViewById(R.id.order_no);
        line1View = (View) findViewById(R.id.line1);
        getCarDateText = (TextView) findViewById(R.id.tv_get_car_date);
        returnCarDateText = (TextView) findViewById(R.id.tv_return_car_date);
        getCarStationText = (TextView) findViewById(R.id.tv_get_car_station);
        returnCarStationText = (TextView) findViewById(R.id.tv_return_car_station);
        payPriceText = (TextView) findViewById(R.id.pay_price);
        orderInfo1Text = (TextView) findViewById(R.id.tv_order_info_1);
        orderInfo2Text = (TextView) findViewById(R.id.tv_order_info_2);
        orderInfo7Text = (TextView) findViewById(R.id.tv_order_info_7);
        orderInfo8Text = (TextView) findViewById(R.id.tv_order_info_8);
        orderInfo9Text = (TextView) findViewById(R.id.tv_order_info_9);
        orderInfo10Text = (TextView) findViewById(R.id.tv_order_info_10);
        orderInfo11Text = (TextView) findViewById(R.id.tv_order_info_11);
        submitButton = (TextView) findViewById(R.id.submit);
        csfLayout = (LinearLayout) findViewById(R.id.ll_csf);
        orderInfo3Text = (TextView) findViewById(R.id.tv_order_info_3);
        orderInfo4Text = (TextView) findViewById(R.id.tv_order_info_4);
        switchButton = (ToggleSwitchButton) findViewById(R.id.switch_btn);
        useCarTimeText = (TextView) findViewById(R.id.tv_use_car_time);
        countDownText = (TextView) findViewById(R.id.count_down);
        payMoneyBottomText = (TextView) findViewById(R.id.pay_money_btm);
        carNumText = (TextView) findViewById(R.id.tv_car_num);
        averageDailyPriceText = (TextView) findViewById(R.id.tv_average_daily_price);
        averageDailyPriceLayout = (LinearLayout) findViewById(R.id.ll_average_daily_price);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        carImage = (ImageView) findViewById(R.id.iv_car_img);
        carLabel1Text = (TextView) findViewById(R.id.tv_car_label1);
        carLabel2Text = (TextView) findViewById(R.id.tv_car_label2);
        getText = (TextView) findViewById(R.id.tv_get);
        returnText = (TextView) findViewById(R.id.tv_return);
        orderInfo5Text = (TextView) findViewById(R.id.tv_order_info_5);
        orderInfo6Text = (TextView) findViewById(R.id.tv_order_info_6);
        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        csfInfoIcon = (ImageView) findViewById(R.id.iv_info1);
        info2Icon = (ImageView) findViewById(R.id.iv_info2);
        carReadyPriceLayout = (LinearLayout) findViewById(R.id.ll_car_ready_price);
        zzfwfInfoIcon = (ImageView) findViewById(R.id.iv_info3);
        zzfwfRelativeLayout = (RelativeLayout) findViewById(R.id.rl_zzfwf);
        zzfwfLayout = (LinearLayout) findViewById(R.id.ll_zzfwf);

        fenshiBxLayout = (View) findViewById(R.id.fenshi_bx_layout);
        fenshiYxLayout = (View) findViewById(R.id.fenshi_yx_layout);
        fenshiZxLayout = (View) findViewById(R.id.fenshi_zx_layout);

        fenshiBxText = (TextView) findViewById(R.id.fenshi_bx_tv);
        icon1View = (View) findViewById(R.id.icon1);
        icon2View = (View) findViewById(R.id.icon2);
        fenshiYxRadioView = (View) findViewById(R.id.fenshi_yx_rb);
        fenshiCheckbox = (View) findViewById(R.id.fenshi_checkbox);
        tv1Text = (TextView) findViewById(R.id.tv1);
        fenshiYxPriceText = (TextView) findViewById(R.id.fenshi_yx_price);
        ttvText = (TextView) findViewById(R.id.ttv);
        // The submit button and all four info icons route to this activity's onClick.
        submitButton.setOnClickListener(this);
        csfInfoIcon.setOnClickListener(this);
        info2Icon.setOnClickListener(this);
        zzfwfInfoIcon.setOnClickListener(this);
        findViewById(R.id.iv_info4).setOnClickListener(this);
    }

    private void bindOrder(ShortRentOrder result) {
        shortRentOrder = result;
        // For example, 125 surplus seconds store 2.
        remainingMinutes = result.getSurplusSeconds() / 60;
        // These rows and icons are hidden on every bind; only the two fee layouts below are
        // toggled by price type.
        fenshiZxLayout.setVisibility(View.GONE);
        fenshiCheckbox.setVisibility(View.GONE);
        icon2View.setVisibility(View.GONE);
        icon1View.setVisibility(View.GONE);
        fenshiYxRadioView.setVisibility(View.GONE);
        // A missing calculate result or price type 0 hides both fee rows. Type 1 is labelled 优享服务,
        // and any other non-zero type 尊享服务.
        if (result.getShortOrderCalculateResult() == null || result.getShortOrderCalculateResult().getOrderFixedPriceType() == 0) {
            fenshiBxLayout.setVisibility(View.GONE);
            fenshiYxLayout.setVisibility(View.GONE);
        } else {
            fenshiBxLayout.setVisibility(View.VISIBLE);
            fenshiYxLayout.setVisibility(View.VISIBLE);
            fenshiBxText.setText("增值服务费");
            int type = result.getShortOrderCalculateResult().getOrderFixedPriceType();
            ttvText.setText(type == 1 ? "优享服务" : "尊享服务");
            try {
                // Shows the unit line as fixed price and days; for example, 30 and 3 give 30元*3天/.
                tv1Text.setText(result.getShortOrderCalculateResult().getFixedPrice() + "元*" +
                        result.getShortOrderCalculateResult().getShortDays() + "天/");
                // The total is fixed price times days, for example ¥90 for 30 and 3. A null fixed
                // price makes the multiply throw, and the empty catch leaves this text unset.
                fenshiYxPriceText.setText("¥" + result.getShortOrderCalculateResult().getFixedPrice().
                        multiply(new BigDecimal("" + result.getShortOrderCalculateResult().getShortDays())));

            } catch (Exception e) {

            }
        }
        getIntent().getBooleanExtra("showDialog", false);
        orderNoText.setVisibility(View.VISIBLE);
        orderNoText.setText("订单号：" + result.getOrderNo());
        line1View.setVisibility(View.VISIBLE);
        // Car image, name with seat count and the two labels are filled only when car info is
        // present.
        ShortOrderCarInfo carInfo = result.getOpeCarType();
        if (carInfo != null) {
            ImageLoader.getInstance().displayImage(carInfo.getCarTypeImg(), carImage);
            carTypeText.setText(carInfo.getCarTypeName() + "·" + carInfo.getCarSeatNum() + "座");
            carLabel1Text.setText(carInfo.getCarEngineTypeDesc());
            ShortRentOrder.ShortOrderCalculateResult result1 = result.getShortOrderCalculateResult();
            carLabel2Text.setText(carInfo.getCarUseType());
            if (result1 != null) {
                // Uses the same calculate result that the later fee block reads again.
                averageDailyPriceText.setText("￥" + result1.getDayAvgPrice());
            }
        }
        if (result.getStartTime() != null) {
            // Shown as yyyy-MM-dd, then the weekday from DateUtils2 in parentheses, then HH:mm.
            // The text is left unchanged when the time is null.
            getCarDateText.setText(DateUtils2.formatDate(result.getStartTime(), "yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(result.getStartTime()) + ") " + DateUtils2.formatDate(result.getStartTime(), "HH:mm"));
        }
        if (result.getEndTime() != null) {
            returnCarDateText.setText(DateUtils2.formatDate(result.getEndTime(), "yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(result.getEndTime()) + ") " + DateUtils2.formatDate(result.getEndTime(), "HH:mm"));
        }
        // Station names are set only when the station object is present.
        if (result.getTakeCarStation() != null) {
            getCarStationText.setText(result.getTakeCarStation().getName());
        }
        if (result.getReturnCarStation() != null) {
            returnCarStationText.setText(result.getReturnCarStation().getName());
        }
        ShortRentOrder.ShortOrderCalculateResult result1 = result.getShortOrderCalculateResult();
        // Every fee line below needs the calculate result; without it, only the car, date and
        // station views are filled.
        if (result1 != null) {
            averageDailyPriceText.setText(result1.getDayAvgPrice().toString());
            payPriceText.setText("¥" + result1.getPayPrice());
            payMoneyBottomText.setText("¥" + result1.getPayPrice());
            // Unit lines follow a price, 元*, days, 天/ pattern; for example, 200 and 3 give
            // 200元*3天/, next to the total in orderInfo2Text.
            orderInfo1Text.setText(result1.getDayAvgPrice() + "元*" +
                    result1.getShortDays() + "天/");
            orderInfo2Text.setText("¥" + result1.getDayTotalPrice());

            orderInfo7Text.setText(result1.getDriverUnitPrice() + "元*" +
                    result1.getShortDays() + "天/");
            orderInfo8Text.setText("¥" + result1.getDriverTotalPrice());
            // A service unit price above zero fills the base service rows and switches the hidden
            // toggle on. Zero hides both zzfwf layouts.
            if (result1.getServiceUnitPrice().compareTo(new BigDecimal("0")) > 0) {
                //基础服务费
                orderInfo10Text.setText(result1.getBaseServiceUnitPrice() + "元*" +
                        result1.getShortDays() + "天/");
                orderInfo11Text.setText("¥" + result1.getBaseServiceUnitTotalPrice());
                if (result1.getServiceUnitPrice().compareTo(new BigDecimal("0")) > 0) {
                    switchButton.setStatus(true);
                }
            } else {
                zzfwfLayout.setVisibility(View.GONE);
                zzfwfRelativeLayout.setVisibility(View.GONE);
            }

            // For example, 3 days with 5 overtime hours show 3天5小时; with no overtime hours only 3天
            // is shown.
            useCarTimeText.setText(result1.getShortDays() + "天" + (result1.getOvertime() > 0 ? result1.getOvertime() + "小时" : ""));
            BigDecimal carReadyPrice = result1.getCarReadyPrice();
            //车辆准备金一项
            if (carReadyPrice != null && carReadyPrice.compareTo(new BigDecimal("0")) > 0) {
                orderInfo9Text.setText("¥" + result1.getCarReadyPrice());
            } else {
                carReadyPriceLayout.setVisibility(View.GONE);
            }
            BigDecimal overTime = result1.getOvertimePrice();
            // Overtime rows need a positive overtime price. For example, a unit of 20 and 5 hours
            // show 20元*5小时/. Otherwise the csf layout and its info icon are hidden.
            if (overTime != null && overTime.compareTo(new BigDecimal("0")) > 0) {
                orderInfo3Text.setText(result1.getOvertimeUnitPrice() + "元*" +
                        result1.getOvertime() + "小时/");
                orderInfo4Text.setText("¥" + result1.getOvertimePrice());
            } else {
                csfLayout.setVisibility(View.GONE);
                csfInfoIcon.setVisibility(View.GONE);
            }
        }
        // Removing any queued tick first keeps a single countdown chain if bindOrder runs again.
        // The first tick is sent without delay, so the text appears immediately.
        handler.removeMessages(10089);
        Message message = Message.obtain();
        message.arg1 = shortRentOrder.getSurplusSeconds();
        message.what = 10089;
        handler.sendMessage(message);
    }

    private void showPersistentTipDialog(final TipType tipType) {
        // Unlike showTipDialog, this dismisses a tip still showing from an earlier tap before
        // building the new one.
        new HttpApi().getTipByType(mContext, tipType, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                // A null tip becomes an empty Tip, so the dialog still opens, with whatever title
                // and content an empty Tip holds.
                if (tip == null)
                    tip = new Tip();
                tipDialog = new CommonDialog(mContext).builder()
                        .setTitle(tip.getTitle())
                        .setMsg(tip.getContent())
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true);
                tipDialog.show();
            }
        });
    }


}
