/*
 * Shows a short-rent order renewal awaiting payment, then takes payment for it. On start,
 * initialize reads the order and three ids from the Intent and fires two requests:
 * loadOrderCarInfo fills the car fields, and fetchOrder(false) posts endTime, shortOrderId and
 * returnStationId and writes the returned prices through showOrder. The submit button repeats
 * fetchOrder with showPay true, which also opens a Pay2Dialog; each of its four channel callbacks
 * builds a NewPayManager request that shares payCallBack, handler and weixinListener. Payment
 * outcomes arrive through handlerCallback, weixinListener or payCallBack, and each opens
 * PayDepositSuccessActivity with code 29 after success or 30 after failure. The info icons fetch a
 * Tip by type and show it in a CommonDialog.
 */
package com.pridadex.dorvafen.ui.usecar;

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
import com.pridadex.dorvafen.base.log.Logger;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.SubShortOrder;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.DarkPopupWindow1;
import com.pridadex.dorvafen.dialog.Pay2Dialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.CarNavigator;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;

/**
 * Implements IHandlerMessage so the WeakHandler created below can route its messages back to
 * handlerCallback.
 */
public class AllDayOrderPayReNewalActivity extends BaseViewActivity implements IHandlerMessage {

    /**
     * These view fields are bound in initView and written from network callbacks in
     * loadOrderCarInfo and showOrder.
     */
    TextView submitButton;
    TextView orderIdText;
    TextView carNameText;
    TextView carTypeText;
    TextView carUseTypeText;
    TextView carSeatNumText;
    TextView carNumText;
    TextView orderInfo1Text;
    TextView orderInfo2Text;
    TextView orderInfo7Text;
    TextView orderInfo8Text;
    TextView orderInfo11Text;
    TextView zzfwfPriceText;
    LinearLayout zzfwfLayout;
    TextView zzfwText;
    ImageView zzfwImage;
    LinearLayout carReadyPriceLayout;
    TextView orderInfo9Text;
    LinearLayout carShortRentLayout;
    TextView clzlfText;
    TextView clzlfPriceText;
    TextView jichuPriceText;
    LinearLayout csfLayout;
    TextView orderInfo3Text;
    TextView orderInfo4Text;
    TextView payPriceText;
    TextView jcwyText;
    TextView payPriceBottomText;

    /**
     * Only NewPayManager.MSG_ALI_PAY_RESULT is handled, and msg.obj must be the raw result string
     * that PayResult parses. "9000" opens the result screen with 29 and "8000" only shows a toast
     * with no navigation. "6001" shows the cancel toast, and any other status opens the result
     * screen with 30; for example "4000" takes that last branch.
     */
    @Override
    public void handlerCallback(Message msg) {
        switch (msg.what) {
            case NewPayManager.MSG_ALI_PAY_RESULT:
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                // 判断resultStatus 为9000则代表支付成功
                String resultStatus = payResult.getResultStatus();
                Logger.debug("HTTP", "==" + resultStatus);
                // TextUtils.equals accepts null, so a null status matches none of the codes and
                // ends in the failure branch.
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayDepositSuccessActivity.start(mContext, 29);
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 用户中途取消
                        showToast(R.string.recharge_cancel);
                    } else {
                        PayDepositSuccessActivity.start(mContext, 30);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        // The ids must exist in layout_allday_order_pay, because findViewById returns null for a
        // missing id and the later setText calls would then throw.
        submitButton = findViewById(R.id.submit);
        orderIdText = findViewById(R.id.tv_order_id);
        carNameText = findViewById(R.id.tv_car_name);
        carTypeText = findViewById(R.id.tv_car_type);
        carUseTypeText = findViewById(R.id.tv_car_use_type);
        carSeatNumText = findViewById(R.id.tv_car_seat_num);
        carNumText = findViewById(R.id.tv_car_num);
        orderInfo1Text = findViewById(R.id.tv_order_info_1);
        orderInfo2Text = findViewById(R.id.tv_order_info_2);
        orderInfo7Text = findViewById(R.id.tv_order_info_7);
        orderInfo8Text = findViewById(R.id.tv_order_info_8);
        orderInfo11Text = findViewById(R.id.tv_order_info_11);
        zzfwfPriceText = findViewById(R.id.tv_zzfwf_price);
        zzfwfLayout = findViewById(R.id.ll_zzfwf);
        zzfwText = findViewById(R.id.tv_zzfw);
        zzfwImage = findViewById(R.id.img_zzfw);
        carReadyPriceLayout = findViewById(R.id.ll_car_ready_price);
        orderInfo9Text = findViewById(R.id.tv_order_info_9);
        carShortRentLayout = findViewById(R.id.ll_car_short_rent);
        clzlfText = findViewById(R.id.tv_clzlf);
        clzlfPriceText = findViewById(R.id.tv_clzlf_price);
        jichuPriceText = findViewById(R.id.tv_jichu_price);
        csfLayout = findViewById(R.id.ll_csf);
        orderInfo3Text = findViewById(R.id.tv_order_info_3);
        orderInfo4Text = findViewById(R.id.tv_order_info_4);
        payPriceText = findViewById(R.id.pay_price);
        jcwyText = findViewById(R.id.tv_jcwy);
        payPriceBottomText = findViewById(R.id.tv_pay_price);

        // The submit button and the three icons share one listener, which dispatches on the view
        // id.
        submitButton.setOnClickListener(clickListener);
        findViewById(R.id.img_jcwy).setOnClickListener(clickListener);
        findViewById(R.id.img_clzbf).setOnClickListener(clickListener);
        findViewById(R.id.img_szf).setOnClickListener(clickListener);
    }

    /**
     * Clears queued messages first, so an Alipay result still pending on the handler is not
     * processed after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * The popup is built once, with the order object current at that moment. A later showOrder
     * replaces this.order but does not update an existing popup.
     */
    @Override
    protected void showCancelOrderPopup() {
        if (cancelPopup == null) {
            cancelPopup = new DarkPopupWindow1(this, mTitleBar, DarkPopupWindow1.PopupType.CANCEL_ORDER, order);
        }
        cancelPopup.show();
    }

    /**
     * Wraps the request in the progress dialog: it is shown in onStart and dismissed in onFinish.
     * showPay false only refreshes the price views; true also opens the payment dialog.
     */
    private void fetchOrder(final boolean showPay) {
        new HttpApi().returnShortOrder(this, endTime, shortOrderId, returnStationId,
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
                        // The screen is refreshed before the payment dialog opens, so the shown
                        // prices match the response that triggered payment.
                        showOrder(order);
                        if (!showPay) {
                            return;
                        }
                        // The dialog and its callbacks are built only once. Every callback keeps
                        // the order from the fetch that created the dialog, and later fetches
                        // reuse that order's id and pay price.
                        if (payDialog == null) {
                            payDialog = new Pay2Dialog(mContext, new Pay2Dialog.CallBack() {
                                @Override
                                public void ALiPay() {
                                    // The four channel methods build the same request, with id,
                                    // ORDER type, SHORT_RENT mode and pay price, and differ only
                                    // in PayChannel.
                                    NewPayManager.PayRequestBuilder.create()
                                            .setContext(mContext)
                                            .setPayCallBack(payCallBack)
                                            .setHandler(handler)
                                            .setWeiXinListener(weixinListener)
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
                                    NewPayManager.PayRequestBuilder.create()
                                            .setContext(mContext)
                                            .setPayCallBack(payCallBack)
                                            .setHandler(handler)
                                            .setWeiXinListener(weixinListener)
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
                                    NewPayManager.PayRequestBuilder.create()
                                            .setContext(mContext)
                                            .setPayCallBack(payCallBack)
                                            .setHandler(handler)
                                            .setWeiXinListener(weixinListener)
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
                                    NewPayManager.PayRequestBuilder.create()
                                            .setContext(mContext)
                                            .setPayCallBack(payCallBack)
                                            .setHandler(handler)
                                            .setWeiXinListener(weixinListener)
                                            .setOrderId("" + order.getId())
                                            .setOrderType(PayOrderType.ORDER)
                                            .setPayMode(PayMode.SHORT_RENT)
                                            .setPayPrice(order.getShortOrderCalculateResult().getPayPrice())
                                            .setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD)
                                            .build()
                                            .pay();
                                }
                            }, order.getShortOrderCalculateResult().getPayPrice(),
                                    UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getMemberAccount() : new BigDecimal("0"), true, false);
                        }
                        // A dialog already on screen is left alone. Otherwise it is shown and its
                        // countdown restarts from the server's getSurplusSeconds for this
                        // response.
                        if (!payDialog.isShowing()) {
                            payDialog.show();
                            payDialog.startCountDown(order.getSurplusSeconds());
                        }
                    }
                });
    }


    /**
     * Starts this screen. The ids are stored as Intent extras and read back in initialize with
     * getLongExtra, whose default 0 applies when an extra is absent.
     */
    public static void launch(Context context, ShortRentOrder order, Long endTime, Long shortOrderId, Long returnStationId) {
        Intent starter = new Intent(context, AllDayOrderPayReNewalActivity.class);
        starter.putExtra("order", order);
        starter.putExtra("endTime", endTime);
        starter.putExtra("shortOrderId", shortOrderId);
        starter.putExtra("returnStationId", returnStationId);
        context.startActivity(starter);
    }


    Pay2Dialog payDialog;

    /**
     * Turns off the default title and shows a right icon. The matching right-button action is in
     * the base class, which this activity supplies showCancelOrderPopup for.
     */
    @Override
    protected void configTitleBar(ViewConfig config) {
        config.useDefaultTitle = false;
        config.showRightButton = true;
        config.showTitle = true;
        config.rightIconRes = R.drawable.ic_more_1;
        config.titleText = "订单详情";
    }

    /**
     * Starts as the order from the Intent; showOrder replaces it with each successful
     * returnShortOrder response.
     */
    private ShortRentOrder order;
    /**
     * Request parameters for returnShortOrder; each stays 0 unless launch supplied a value.
     */
    private Long endTime = 0L;
    private Long shortOrderId = 0L;
    private Long returnStationId = 0L;

    DarkPopupWindow1 cancelPopup;

    @Override
    public void initialize(Bundle savedInstanceState) {
        // The content view must be set before the layout's views can be found. The two requests
        // below run in parallel, and their callbacks may write to the car name fields in either
        // order.
        setContentView(R.layout.layout_allday_order_pay);
        order = (ShortRentOrder) getIntent().getSerializableExtra("order");
        endTime = getIntent().getLongExtra("endTime", 0L);
        shortOrderId = getIntent().getLongExtra("shortOrderId", 0L);
        returnStationId = getIntent().getLongExtra("returnStationId", 0L);
        loadOrderCarInfo();
        fetchOrder(false);
    }


    /**
     * On submit the order is fetched again rather than paying from the stored one, so the showPay
     * branch runs only after a successful response. img_jcwy uses the current order's car id,
     * which is the Intent's order until the first fetch succeeds.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            switch (v.getId()) {
                case R.id.submit:
                    fetchOrder(true);
                    break;
                case R.id.img_jcwy:
                    CarNavigator.openCarDetail(mContext, order.getCarId(), 1);
                    break;
                case R.id.img_clzbf:
                    showTip(TipType.CLZBF);
                    break;
                case R.id.img_szf:
                    showTip(TipType.CSF);
                    break;
            }
        }
    };

    /**
     * WeChat results are reported through this listener rather than the handler. Success maps to
     * 29 and failure to 30, matching the Alipay path.
     */
    WeiXinListener weixinListener = new WeiXinListener() {
        @Override
        public void onPayDataGetSucess() {

        }

        @Override
        public void onPaySucceed() {
            //微信支付成功
            PayDepositSuccessActivity.start(mContext, 29);
        }

        @Override
        public void onPayDefeat() {
            //微信支付失败
            PayDepositSuccessActivity.start(mContext, 30);
        }
    };

    /**
     * Loads the order by shortOrderId to fill the car type and plate. On error it keeps the
     * default JsonCallback handling, and the fields keep their layout text.
     */
    private void loadOrderCarInfo() {
        new HttpApi().getShortRentOrderByIdPath(mContext, shortOrderId, new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {

            @Override
            public void onSuccess(ShortRentOrder shortRentOrder) {
                // A null body leaves every car field as it was.
                if (shortRentOrder == null) {
                    return;
                }
                ShortOrderCarInfo carInfo = shortRentOrder.getOpeCarType();
                // Uses the order-level car type if present; otherwise it falls back to the first
                // sub-order's car type. With no sub-orders, carInfo stays null and the car fields
                // are skipped.
                if(carInfo == null) {
                    // 没有车型时取第一个子订单的车型
                    if (shortRentOrder.getSubShortOrder().size() > 0){
                        carInfo = ((SubShortOrder) shortRentOrder.getSubShortOrder().get(0)).getCarType();
                    }
                }
                if (null != carInfo){
                    carNameText.setText(carInfo.getCarTypeName() + "·" + carInfo.getCarSeatNum() + "座");
                    carTypeText.setText(carInfo.getCarEngineTypeDesc());
                    carSeatNumText.setText(carInfo.getCarSeatNum() + "座");
                    carUseTypeText.setText(carInfo.getCarUseType());
                }

                // The plate is written only when the car info object exists and its plate is
                // non-empty, so an empty plate does not erase text already shown.
                if (shortRentOrder.getOpeCarInfoVo() != null && !TextUtils.isEmpty(shortRentOrder.getOpeCarInfoVo().getPlate())){
                    carNumText.setText(shortRentOrder.getOpeCarInfoVo().getPlate());
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Stores the order and writes the id, car and price fields. A null response is ignored and
     * keeps the previous order.
     */
    private void showOrder(ShortRentOrder order) {
        if (order == null) {
            return;
        }
        this.order = order;

        orderIdText.setText("订单号：" + order.getOrderNo() + "（待支付）");

        ShortOrderCarInfo carInfo = order.getOpeCarType();
        // The same car fields as in loadOrderCarInfo. Whichever callback runs last sets the final
        // text, and showOrder uses no sub-order fallback.
        if (carInfo != null) {
            carNameText.setText(carInfo.getCarTypeName() + "·" + carInfo.getCarSeatNum() + "座");
            carTypeText.setText(carInfo.getCarEngineTypeDesc());
            carSeatNumText.setText(carInfo.getCarSeatNum() + "座");
            carUseTypeText.setText(carInfo.getCarUseType());
        }

        jcwyText.setText(order.getDriverPriceName());

        ShortRentOrder.ShortOrderCalculateResult result = order.getShortOrderCalculateResult();
        // Without a calculate result, none of the price views change.
        if (result != null){
            payPriceText.setText("¥" + result.getPayPrice());
            payPriceBottomText.setText("¥" + result.getPayPrice());

            orderInfo1Text.setText("（日均" + result.getDayAvgPrice() + "）");
            orderInfo2Text.setText("¥" + result.getDayTotalPrice());
            // Builds the driver line as unit price, "元*", days, "天/"; a unit of 100 with 3 days
            // gives "100元*3天/".
            orderInfo7Text.setText(result.getDriverUnitPrice() + "元*" + result.getShortDays() + "天/");
            orderInfo8Text.setText("¥" + result.getDriverTotalPrice());
            // The fixed-service row is hidden unless the total is above zero. BigDecimal compareTo
            // ignores scale, so 0.00 also hides it. Nothing sets it visible again, so a later call
            // with a positive total leaves it hidden.
            if(result.getTotalFixedPrice().compareTo(new BigDecimal("0")) > 0) {
                orderInfo11Text.setText("¥" + result.getTotalFixedPrice());
                zzfwfPriceText.setText("¥" + result.getTotalFixedPrice());
            }else {
                zzfwfLayout.setVisibility(View.GONE);
            }
            // Type 1 and type 2 each set their own label and tip type for the icon. Any other
            // value leaves the layout's text and no click handler.
            switch (result.getOrderFixedPriceType()){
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
            }

            BigDecimal overTimePrice = result.getOvertimePrice();
            // The overtime row is filled only when overtime is above zero. A null or zero value
            // hides csfLayout, and nothing shows it again.
            if(overTimePrice != null && overTimePrice.compareTo(new BigDecimal("0")) > 0) {
                orderInfo3Text.setText("（" + result.getOvertimeUnitPrice() + "元/小时）");
                orderInfo4Text.setText("¥" + result.getOvertimePrice());
            }else {
                csfLayout.setVisibility(View.GONE);
            }

            // The short-rent block is made visible on every call with a result, even when it was
            // hidden before.
            carShortRentLayout.setVisibility(View.VISIBLE);
            clzlfText.setText("车辆租赁费");

            BigDecimal jichuPrice = result.getDriverTotalPrice();
            jichuPriceText.setText("¥" + jichuPrice);

            // A null overtime price is skipped rather than added. For example, a day total of 300
            // plus overtime of 45.50 gives 345.50, and a null overtime gives 300.
            BigDecimal carPrice = overTimePrice != null
                    ? result.getDayTotalPrice().add(overTimePrice) : result.getDayTotalPrice();
            // Overtime hours appear only when above zero: 3 days with 2 hours gives "（租期3天2小时）",
            // and 3 days with 0 hours gives "（租期3天）".
            String signupInfo = "（租期" + result.getShortDays() + "天"
                    + (result.getOvertime() > 0 ? result.getOvertime() + "小时）" : "）");
            Logger.debug("HTTPSS", signupInfo + "¥" + carPrice);
            clzlfPriceText.setText(signupInfo + "¥" + carPrice);
        }
    }

    /**
     * Passed to each pay request. Success opens the result screen with 29; payFail takes no action
     * here, so the user stays on this screen.
     */
    private NewPayManager.PayCallBack payCallBack = new NewPayManager.PayCallBack() {
        @Override
        public void paySucc(PayChannel channel) {
            //支付成功
            PayDepositSuccessActivity.start(mContext, 29);
        }

        @Override
        public void payFail(PayChannel channel, int msgId, String msgStr) {

        }
    };


    /**
     * Holds this activity through WeakHandler and is passed to each pay request. handlerCallback
     * reads the Alipay result message from it, and onDestroy clears its queue.
     */
    WeakHandler<AllDayOrderPayReNewalActivity> handler = new WeakHandler<>(this);


    /**
     * Fetches the tip text for the given type and shows it with a single "好的" button that only
     * closes the dialog. A null tip shows nothing.
     */
    private void showTip(TipType type) {
        new HttpApi().getTipByType(this, type, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                if (tip == null){
                    return;
                }
                new CommonDialog(mContext)
                        .builder()
                        .setTitle(tip.getTitle())
                        .setMsg(tip.getContent())
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true)
                        .showDialog();
            }
        });
    }

    @Override
    public void initData() {}
}
