/*
 * Shows the cashier screen for an unpaid short-rent car order and lets the user pay it. The order
 * comes from the launching Intent or, failing that, from a getAllOrders request, and showOrder
 * fills every view from it, hiding fee rows whose amounts are missing or not positive. showOrder
 * also starts a once-a-second countdown through timeoutHandler that decrements the order's
 * remaining seconds and, once they run out, shows an auto-cancel dialog. The submit button and the
 * back-press dialog open Pay2Dialog, whose four channels each build a NewPayManager request for
 * the same order and amount. Results from the pay callback, the WeChat listener and the Alipay
 * handler message all open PayDepositSuccessActivity with 29 on success paths and 30 on failure
 * paths.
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
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayMode;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.log.Logger;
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
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.CarNavigator;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

/**
 * 用车收银台
 */
public class ShortOrderPayNewActivity extends BaseViewActivity implements IHandlerMessage{
    /**
     * Marks countdown ticks; handlerCallback's switch uses this value to tell them apart from the
     * Alipay result message that arrives through the same handler.
     */
    private static final int TIMEOUT_WHAT = 10089;


    /**
     * Holds only the dialog built by requestTip, so an earlier one can be dismissed before a new
     * one is shown.
     */
    private CommonDialog tipDialog;

    //支付弹窗
    Pay2Dialog payDialog;

    //订单号
    TextView orderIdText;

    //取车时间
    TextView getCarDateText;

    //还车时间
    TextView returnCarDateText;

    //取车网点
    TextView getCarStationText;

    //还车网点
    TextView returnCarStationText;

    //用车金额
    TextView payPriceText;

    //底部支付金额
    TextView bottomPayPriceText;

    /**
     * Shows the daily average price in parentheses.
     */
    TextView orderInfo1Text;

    //租车费用
    TextView orderInfo2Text;

    /**
     * Shows the driver unit price times the number of rental days, for example "50元*3天/".
     */
    TextView orderInfo7Text;

    /**
     * Shows the driver total price.
     */
    TextView orderInfo8Text;

    //超时费
    TextView orderInfo3Text;

    //超时费
    TextView orderInfo4Text;

    //车辆准备费
    TextView orderInfo9Text;

    TextView orderInfo10Text;

    /**
     * Shows the total fixed price, set only when that price is above zero.
     */
    TextView orderInfo11Text;

    //尊享服务费
    TextView zzfwfPriceText;

    //尊享服务费
    TextView zzfwText;

    /**
     * Shows the order's driver price name.
     */
    TextView jcwyText;

    //车辆费用
    TextView clzlfText;

    //车辆费用金额
    TextView clzlfPriceText;

    /**
     * Shows driver total plus car-ready price; it is blanked when a package is used.
     */
    TextView jichuPriceText;

    //底部提交按钮
    TextView submitButton;

    LinearLayout submitLayout;
    /**
     * Hidden when the overtime price is null or not above zero.
     */
    LinearLayout csfLayout;
    /**
     * Hidden when the car-ready price is null or not above zero.
     */
    LinearLayout carReadyPriceLayout;
    /**
     * Hidden when the total fixed price is not above zero.
     */
    LinearLayout zzfwfLayout;
    /**
     * Hidden when the order uses a package and shown otherwise.
     */
    LinearLayout carShortRentLayout;


    TextView carNameText;

    TextView carTypeText;

    TextView carUseTypeText;

    TextView carSeatNumText;

    //车牌
    TextView carNumText;

    ImageView findGetImage;
    ImageView findBackImage;
    ImageView findGet2Image;
    ImageView findBack2Image;
    /**
     * Gets its click listener in showOrder, only for fixed price types 1 and 2.
     */
    ImageView zzfwImage;

    /**
     * Made visible only when the order carries a non-empty cancel description.
     */
    TextView cancelOrderText;

    /**
     * Stays null until showOrder runs; onClick and showPayDialog check it, and the countdown in
     * handlerCallback decrements its remaining seconds in place.
     */
    private ShortRentOrder order;
    /**
     * Whole minutes left when showOrder ran, for example 125 seconds gives 2.
     */
    private int surplusMinutes = 0;


    /**
     * Must run after setContentView and before showOrder, which writes to every field bound here.
     * Clicks registered with this go to onClick below.
     */
    private void initViews() {
        orderIdText = (TextView) findViewById(R.id.tv_order_id);
        getCarDateText = (TextView) findViewById(R.id.tv_get_car_date);
        returnCarDateText = (TextView) findViewById(R.id.tv_return_car_date);
        getCarStationText = (TextView) findViewById(R.id.tv_get_car_station);
        returnCarStationText = (TextView) findViewById(R.id.tv_return_car_station);
        bottomPayPriceText = (TextView) findViewById(R.id.pay_price);
        payPriceText = (TextView) findViewById(R.id.tv_pay_price);
        orderInfo1Text = (TextView) findViewById(R.id.tv_order_info_1);
        orderInfo2Text = (TextView) findViewById(R.id.tv_order_info_2);
        orderInfo7Text = (TextView) findViewById(R.id.tv_order_info_7);
        orderInfo8Text = (TextView) findViewById(R.id.tv_order_info_8);
        orderInfo9Text = (TextView) findViewById(R.id.tv_order_info_9);
        orderInfo10Text = (TextView) findViewById(R.id.tv_order_info_10);
        zzfwfPriceText = (TextView) findViewById(R.id.tv_zzfwf_price);
        zzfwText = (TextView) findViewById(R.id.tv_zzfw);
        jcwyText = (TextView) findViewById(R.id.tv_jcwy);
        orderInfo11Text = (TextView) findViewById(R.id.tv_order_info_11);
        submitButton = (TextView) findViewById(R.id.submit);
        orderInfo3Text = (TextView) findViewById(R.id.tv_order_info_3);
        orderInfo4Text = (TextView) findViewById(R.id.tv_order_info_4);
        submitLayout = (LinearLayout) findViewById(R.id.ll_submit);
        csfLayout = (LinearLayout) findViewById(R.id.ll_csf);
        carReadyPriceLayout = (LinearLayout) findViewById(R.id.ll_car_ready_price);
        zzfwfLayout = (LinearLayout) findViewById(R.id.ll_zzfwf);
        carShortRentLayout = (LinearLayout) findViewById(R.id.ll_car_short_rent);
        carNameText = (TextView) findViewById(R.id.tv_car_name);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        carUseTypeText = (TextView) findViewById(R.id.tv_car_use_type);
        carSeatNumText = (TextView) findViewById(R.id.tv_car_seat_num);
        carNumText = (TextView) findViewById(R.id.tv_car_num);
        clzlfText = (TextView) findViewById(R.id.tv_clzlf);
        clzlfPriceText = (TextView) findViewById(R.id.tv_clzlf_price);
        jichuPriceText = (TextView) findViewById(R.id.tv_jichu_price);
        findGetImage = (ImageView) findViewById(R.id.img_find_get);
        findBackImage = (ImageView) findViewById(R.id.img_find_back);
        findGet2Image = (ImageView) findViewById(R.id.img_find_get2);
        findBack2Image = (ImageView) findViewById(R.id.img_find_back2);
        zzfwImage = (ImageView) findViewById(R.id.img_zzfw);
        cancelOrderText = (TextView) findViewById(R.id.tv_cancel_order);
        submitButton.setOnClickListener(this);
        findGetImage.setOnClickListener(this);
        findBackImage.setOnClickListener(this);
        findViewById(R.id.img_szf).setOnClickListener(this);
        findViewById(R.id.img_jcwy).setOnClickListener(this);
        findViewById(R.id.img_clzbf).setOnClickListener(this);
    }

    /**
     * Hides the left button and shows a title plus a right "more" icon, whose taps reach
     * onRightClick.
     */
    @Override
    protected void setupTitleBar(ViewConfig config) {

        config.showLeft = false;
        config.showTitle = true;
        config.showRight = true;
        config.rightIconRes = R.drawable.ic_more_1;
        config.title = "待支付订单";

    }

    /**
     * The local order read from the extra shadows the field, which only showOrder sets. If the
     * fallback request fails or returns no short order, the field stays null, and submitting or
     * opening the pay dialog does nothing.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_short_order_pay_new);
        initViews();
        ShortRentOrder order = (ShortRentOrder) getIntent().getSerializableExtra("order");
        if (order != null) {
            showOrder(order);
        } else {
            new HttpApi().getAllOrders(context, new JsonCallback<AllOrder>(AllOrder.class) {

                // Once the page is no longer active, it returns before touching the progress
                // dialog or the button.
                @Override
                public void onFinish() {
                    super.onFinish();
                    if (!isPageActive()) {
                        return;
                    }

                    dismissProgressDialog();
                    submitButton.setEnabled(true);
                }

                // Disables submit while loading, so payment cannot start before an order is shown.
                @Override
                public void onStart() {
                    super.onStart();
                    showProgressDialog();
                    submitButton.setEnabled(false);
                }

                // Only the short-order part of the response is used; a missing one leaves the page
                // unfilled.
                @Override
                public void onSuccess(AllOrder data) {

                    if (data != null && data.getOpeShortOrderVo() != null) {
                        showOrder(data.getOpeShortOrderVo());
                    }

                }

            });
        }

    }


    /**
     * Stores the order, writes car, time, station and price views, then restarts the countdown.
     * Rows whose amounts are zero or absent are hidden rather than shown as ¥0.
     */
    private void showOrder(final ShortRentOrder order) {
        this.order = order;
        // Integer division drops leftover seconds, for example 899 gives 14.
        surplusMinutes = order.getSurplusSeconds() / 60;
        orderIdText.setText("订单号：" + order.getOrderNo() + "（待支付）");

        final ShortOrderCarInfo carInfo = order.getOpeCarType();
        if (carInfo != null) {
            carNameText.setText(carInfo.getCarTypeName() + "·" + carInfo.getCarSeatNum() + "座");
            carTypeText.setText(carInfo.getCarEngineTypeDesc());
            carSeatNumText.setText(carInfo.getCarSeatNum() + "座");
            carUseTypeText.setText(carInfo.getCarUseType());
        }
        // The plate is written only when it is non-empty, so an empty plate keeps the layout's
        // default text.
        if (!TextUtils.isEmpty(order.getOpeCarInfoVo().getPlate())) {
            carNumText.setText(order.getOpeCarInfoVo().getPlate());
        }

        //用车开始时间
        if (order.getStartTime() != null) {
            // Formats as date, weekday in parentheses, then hour and minute.
            getCarDateText.setText(DateUtils2.formatDate(order.getStartTime(), "yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(order.getStartTime()) + ") " + DateUtils2.formatDate(order.getStartTime(), "HH:mm"));
        }

        //用车结束时间
        if (order.getEndTime() != null) {
            returnCarDateText.setText(DateUtils2.formatDate(order.getEndTime(), "yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(order.getEndTime()) + ") " + DateUtils2.formatDate(order.getEndTime(), "HH:mm"));
        }

        //取车网点
        if (order.getTakeCarStation() != null) {
            getCarStationText.setText(order.getTakeCarStation().getName());
        }

        //还车网点
        if (order.getReturnCarStation() != null) {
            returnCarStationText.setText(order.getReturnCarStation().getName());
        }

        //取消订单文案
        if (!TextUtils.isEmpty(order.getCancelOrderDesc())) {
            cancelOrderText.setVisibility(View.VISIBLE);
            cancelOrderText.setText(order.getCancelOrderDesc());
        }

        //驾驶服务文案
        jcwyText.setText(order.getDriverPriceName());

        // When there is no calculation result, every price view and fee row keeps its layout
        // default.
        ShortRentOrder.ShortOrderCalculateResult calResult = order.getShortOrderCalculateResult();
        if (calResult != null) {

            //底部总支付金额
            bottomPayPriceText.setText("¥" + calResult.getPayPrice() + " ");

            payPriceText.setText("¥" + calResult.getPayPrice());
            orderInfo1Text.setText("（日均" + calResult.getDayAvgPrice() + "）");

            //日计费总价
            orderInfo2Text.setText("¥" + calResult.getDayTotalPrice());
            orderInfo7Text.setText(calResult.getDriverUnitPrice() + "元*" + calResult.getShortDays() + "天/");
            orderInfo8Text.setText("¥" + calResult.getDriverTotalPrice());

            // The comparison is strict, so a fixed price of exactly zero hides the row.
            if(calResult.getTotalFixedPrice().compareTo(new BigDecimal("0"))>0){
                orderInfo11Text.setText("¥"+calResult.getTotalFixedPrice());
                zzfwfPriceText.setText("¥"+calResult.getTotalFixedPrice());
            } else {
                zzfwfLayout.setVisibility(View.GONE);
            }

            // Type 1 and type 2 each set the label and the tip type its info icon asks for; any
            // other value leaves both untouched.
            switch (calResult.getOrderFixedPriceType()){
                case 1:
                    zzfwText.setText("优享服务");
                    zzfwImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTip(TipType.YXFWF);
                        }
                    });
                    break;
                case 2:
                    zzfwText.setText("尊享服务");
                    zzfwImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTip(TipType.ZXFWF);
                        }
                    });
                    break;
                default:
                    break;
            }

            //车辆准备费
            BigDecimal bigDecimal = calResult.getCarReadyPrice();
            // bigDecimal, the car-ready price, is reused below in the driver base sum.
            if(bigDecimal!=null&& bigDecimal.compareTo(new BigDecimal("0"))>0) {
                orderInfo9Text.setText("¥" + calResult.getCarReadyPrice());
            } else {
                carReadyPriceLayout.setVisibility(View.GONE);
            }

            //超时费
            BigDecimal overtimePrice = calResult.getOvertimePrice();
            // Both the hourly rate and the overtime total are shown only for a positive overtime
            // price.
            if(overtimePrice!=null&& overtimePrice.compareTo(new BigDecimal("0"))>0) {
                orderInfo3Text.setText("（" + calResult.getOvertimeUnitPrice() + "元/小时）");
                orderInfo4Text.setText("¥" + calResult.getOvertimePrice());
            } else {
                csfLayout.setVisibility(View.GONE);
            }

            //租车费用
            if (order.getIsUsePackage() == 1) {
                carShortRentLayout.setVisibility(View.GONE);
                clzlfText.setText(calResult.getChargeShortRentPackageName());
                clzlfPriceText.setText("¥" + calResult.getPayPrice());
                jichuPriceText.setText("");
            } else {
                carShortRentLayout.setVisibility(View.VISIBLE);
                clzlfText.setText("车辆租赁费");
                // Driver base is driver total plus car-ready price, with null counted as zero: 100
                // plus 20 shows ¥120.
                BigDecimal driverJichu = calResult.getDriverTotalPrice().add(bigDecimal != null ? bigDecimal : BigDecimal.ZERO);
                jichuPriceText.setText("¥" + driverJichu);
                // Rental sum is day total plus overtime price, with null as zero: 300 plus 30
                // gives 330.
                BigDecimal sum = calResult.getDayTotalPrice().add(overtimePrice != null ? overtimePrice : BigDecimal.ZERO);
                // With 2 days and 3 overtime hours the line reads "（租期2天3小时）¥330"; with 0 overtime
                // hours it reads "（租期2天）¥330".
                String timeStr = "（租期" + calResult.getShortDays() + "天" + (calResult.getOvertime() > 0 ? calResult.getOvertime() + "小时）" : "）");
                clzlfPriceText.setText(timeStr + "¥" + sum);
            }
        }

        // Clears pending ticks first, so a second showOrder call does not start a second chain
        // that would decrement twice per second.
        timeoutHandler.removeMessages(TIMEOUT_WHAT);
        Message msg = Message.obtain();
        // The chain starts at the current remaining seconds and keeps going while arg1 is zero or
        // more.
        msg.arg1 = order.getSurplusSeconds();
        msg.what = TIMEOUT_WHAT;
        timeoutHandler.sendMessage(msg);

    }


    /**
     * Removing all callbacks and messages stops the tick chain, so no cancel dialog fires for a
     * destroyed page.
     */
    @Override
    protected void onDestroy() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * Built on the first right-icon tap and reused; it keeps the order field value from that
     * moment.
     */
    DarkPopupWindow1 darkPopupWindow;

    /**
     * Opens the popup of type PAY_SUCCESS for the current order.
     */
    @Override
    protected void onRightClick() {
        if (darkPopupWindow == null) {
            darkPopupWindow = new DarkPopupWindow1(this, mTitleBar, DarkPopupWindow1.PopupType.PAY_SUCCESS, order);
        }
        darkPopupWindow.show();
    }

    /**
     * Back never closes the page directly. The dialog's negative button opens MainActivity and its
     * positive button opens the pay dialog.
     */
    @Override
    public void onBackPressed() {
        //弹框提示
        new CommonDialog(context)
                .builder()
                .setTitle("提醒")
                .setMsg("是否放弃支付？离开当前页面，可通过行程页面查看该订单，订单保留15分钟后自动取消")
                .setNegativeButton("再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(MainActivity.class);
                    }
                })
                .setPositiveButton("立即支付", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPayDialog();
                    }
                }, true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .show();
    }


    /**
     * Fetches the tip text of the given type and shows it in a one-button dialog. A null tip shows
     * nothing, unlike requestTip.
     */
    private void showTip(TipType type) {
        new HttpApi().getTipByType(this, type, new JsonCallback<Tip>(Tip.class) {

            @Override
            public void onSuccess(Tip data) {
                if (data == null) return;
                new CommonDialog(ShortOrderPayNewActivity.this)
                        .builder()
                        .setTitle(data.getTitle())
                        .setMsg(data.getContent())
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true)
                        .show();
            }
        });
    }

    /**
     * Routes taps on the views registered in initViews.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.img_jcwy:
                if (order != null) {
                    // Opens the car type detail for the pickup station id and car type id.
                    CarNavigator.openStationCarTypeDetail(context,order.getTakeStationId(),order.getCarTypeId());
                }

                break;
            case R.id.img_clzbf:
                showTip(TipType.CLZBF);
                break;
            case R.id.img_szf:
                showTip(TipType.CSF);
                break;
            case R.id.img_find_get:
                if (order != null && order.getTakeCarStation() != null) {
                    // Passes the station's CopyNewObj2() result to the station detail page; the
                    // return-station case below does the same.
                    ParkDetailActivity.start(context, order.getTakeCarStation().CopyNewObj2());
                }
                break;
            case R.id.img_find_back:
                if (order != null && order.getReturnCarStation() != null) {
                    ParkDetailActivity.start(context, order.getReturnCarStation().CopyNewObj2());
                }
                break;
            // Does nothing until an order is loaded, because showPayDialog returns on a null
            // order.
            case R.id.submit:
                // 提交按钮
                showPayDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Created with the activity, so it exists before showOrder sends the first tick. It is also
     * handed to each NewPayManager request, and handlerCallback receives the Alipay result through
     * it.
     */
    WeakHandler<ShortOrderPayNewActivity> timeoutHandler = new WeakHandler<>(this);

    /**
     * WeChat results use the same result-page codes as the other paths: 29 on success, 30 on
     * failure.
     */
    WeiXinListener weiXinListener = new WeiXinListener() {

        @Override
        public void onPayDefeat() {
            PayDepositSuccessActivity.start(context, 30);
        }

        @Override
        public void onPaySucceed() {
            PayDepositSuccessActivity.start(context, 29);
        }

        @Override
        public void onPayDataGetSucess() {

        }
    };

    /**
     * Like showTip, but it dismisses any tip still showing and turns a null response into a new
     * Tip, so a dialog always appears.
     */
    private void requestTip(TipType type) {
        new HttpApi().getTipByType(context, type, new JsonCallback<Tip>(Tip.class) {

            @Override
            public void onSuccess(Tip data) {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                if (data == null) {
                    data = new Tip();
                }
                tipDialog = new CommonDialog(context)
                        .builder()
                        .setTitle(data.getTitle())
                        .setMsg(data.getContent())
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true);
                tipDialog.show();
            }
        });
    }

    /**
     * Builds the dialog once, on first use. The payable amount and the member balance, 0 when not
     * logged in, are read at that point and reused on later openings.
     */
    private void showPayDialog() {
        if (order == null) {
            return;
        }
        if (payDialog == null) {
            payDialog = new Pay2Dialog(context, new Pay2Dialog.CallBack() {
                // Each channel callback builds the same request (order id as a string, type ORDER,
                // mode SHORT_RENT, payable amount, and the shared callback, listener and handler)
                // and differs only in PayChannel.
                @Override
                public void ALiPay() {
                    //支付宝支付
                    NewPayManager.PayRequestBuilder.create().setContext(context).setPayCallBack(payCallBack).setHandler(timeoutHandler)
                            .setWeiXinListener(weiXinListener).setOrderId(order.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT)
                            .setPayPrice(order.getShortOrderCalculateResult().getPayPrice())
                            .setPayChannel(PayChannel.ALI_PAY)
                            .build()
                            .pay();
                }

                // Same request as above with the balance channel.
                @Override
                public void BalancePay() {
                    //余额支付
                    NewPayManager.PayRequestBuilder.create().setContext(context).setPayCallBack(payCallBack).setHandler(timeoutHandler)
                            .setWeiXinListener(weiXinListener).setOrderId(order.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT)
                            .setPayPrice(order.getShortOrderCalculateResult().getPayPrice())
                            .setPayChannel(PayChannel.BALANCE_PAY)
                            .build()
                            .pay();
                }

                // Same request as above with the WeChat channel.
                @Override
                public void WXPay() {
                    //微信支付
                    NewPayManager.PayRequestBuilder.create().setContext(context).setPayCallBack(payCallBack).setHandler(timeoutHandler)
                            .setWeiXinListener(weiXinListener).setOrderId(order.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT)
                            .setPayPrice(order.getShortOrderCalculateResult().getPayPrice())
                            .setPayChannel(PayChannel.WX_PAY)
                            .build()
                            .pay();
                }

                // Same request as above with the Alipay password-free channel.
                @Override
                public void aliFreePay() {
                    //支付宝免密
                    NewPayManager.PayRequestBuilder.create().setContext(context).setPayCallBack(payCallBack).setHandler(timeoutHandler)
                            .setWeiXinListener(weiXinListener).setOrderId(order.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT)
                            .setPayPrice(order.getShortOrderCalculateResult().getPayPrice())
                            .setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD)
                            .build()
                            .pay();
                }
            }, order.getShortOrderCalculateResult().getPayPrice(), UserManager.getInstance().isLogin()?UserManager.getInstance().getUser().getMemberAccount():new BigDecimal("0"), true, true);
        }

        // The dialog's countdown starts from the order's current remaining seconds, which the tick
        // chain keeps decrementing. If it is opened 60 seconds after a 900-second order loads, it
        // starts at 840.
        if (!payDialog.isShowing()) {
            payDialog.show();
            payDialog.startCountDown(order.getSurplusSeconds());
        }
    }

    /**
     * Handles countdown ticks and the Alipay result posted to timeoutHandler.
     */
    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case TIMEOUT_WHAT:
                // 每秒倒计时一次，倒计时结束后提示订单已取消
                if (msg.arg1 >= 0) {
                    try {
                        // 125 seconds gives minutes 2 and seconds 5, padded to "02" and "05".
                        int minutes = order.getSurplusSeconds() / 60;
                        int seconds = order.getSurplusSeconds() % 60;
                        String minuteStr = minutes < 10 ? "0" + minutes : minutes + "";
                        String secondStr = seconds < 10 ? "0" + seconds : seconds + "";
                        // Decrementing the order itself lets showPayDialog read the current
                        // remaining time.
                        order.setSurplusSeconds(order.getSurplusSeconds() - 1);
                        Message sendMessage = Message.obtain();
                        sendMessage.arg1 = order.getSurplusSeconds();
                        sendMessage.what = TIMEOUT_WHAT;
                        // Queues the next tick one second later, carrying the decremented count.
                        timeoutHandler.sendMessageDelayed(sendMessage, 1000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Drops any tick still queued before showing the cancel dialog.
                    timeoutHandler.removeMessages(TIMEOUT_WHAT);
                    new CommonDialog(this)
                            .builder()
                            .setTitle("取消订单")
                            .setMsg("您的预约用车订单超时未支付，已自动取消")
                            .setPositiveButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Posts ReSetMainPage on the default EventBus before opening
                                    // MainActivity.
                                    EventBus.getDefault().post(new ReSetMainPage());
                                    openActivity(MainActivity.class);
                                }
                            }, true)
                            .show();

                }
                break;
            // msg.obj holds the raw result string, which PayResult parses into a status.
            case NewPayManager.MSG_ALI_PAY_RESULT:
                // 支付宝支付结果
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                Logger.debug("HTTP", "==" + resultStatus);
                // Status "9000" opens the result page with 29, "8000" shows a confirming toast,
                // "6001" shows the cancel toast, and any other status opens the result page with
                // 30.
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayDepositSuccessActivity.start(context, 29);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付结果确认中");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 用户中途取消支付操作
                    showToast(R.string.recharge_cancel);
                } else {
                    PayDepositSuccessActivity.start(context, 30);
                }

                break;
        }
    }

    /**
     * A success on any channel opens the result page with 29; failures reported here leave the
     * page unchanged.
     */
    private NewPayManager.PayCallBack payCallBack = new NewPayManager.PayCallBack() {

        @Override
        public void paySucc(PayChannel channel) {
            PayDepositSuccessActivity.start(context, 29);
        }

        @Override
        public void payFail(PayChannel channel, int code, String message) {

        }
    };

    /**
     * Starts without an order, so onCreateContent loads one with getAllOrders.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShortOrderPayNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * The "order" key must match the one onCreateContent reads.
     */
    public static void start(Context context, ShortRentOrder order) {
        Intent intent = new Intent(context, ShortOrderPayNewActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    /**
     * Listeners are registered in initViews instead.
     */
    @Override
    public void initListeners() {

    }

    /**
     * Loading happens in onCreateContent.
     */
    @Override
    public void initData() {

    }

}
