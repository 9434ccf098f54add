/*
 * Requests one payment from the server through payShortOrder and reports the outcome to whichever
 * receiver the builder supplied. The builder collects context, receivers and order data, and build
 * wraps it without copying. pay reads the builder's fields when it runs, defaulting a missing
 * channel to BALANCE_PAY and a missing order type to ORDER. The response's payStatus decides
 * success. Results then go through paySucceeded and payFailed, which try PayCallBack first, then
 * WeiXinListener, then the Handler or EventBus; unpaid Alipay results and HTTP errors take their
 * own routes.
 */
package com.pridadex.dorvafen.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.CommonPayBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

/**
 * 统一支付: 向服务端申请支付 (pay-short-order: 业务类型、业务ID、订单模式、金额、支付渠道), 再按渠道交付结果.
 * 余额/企业支付由服务端直接完成; 支付宝结果以 {@link #MSG_ALI_PAY_RESULT} 发给页面的 Handler;
 * 微信结果交给 {@link WeiXinListener}. 本机没有支付宝/微信客户端, 第三方渠道一律回报未支付.
 */
public class NewPayManager {
    /** 支付宝同步结果 (msg.obj 为结果串, 见 {@link PayResult}) */
    public static final int MSG_ALI_PAY_RESULT = 61441;
    /** 支付成功 (无 PayCallBack 时) */
    public static final int MSG_PAY_SUCCESS = 61461;
    /** 服务端应答未支付时 payFail 的状态码 */
    public static final int STATUS_UNPAID = 0;
    /** 第三方客户端不可用时的支付宝结果: 订单支付失败 */
    static final String ALI_PAY_UNAVAILABLE = "resultStatus={4000};memo={支付宝不可用};result={}";

    /**
     * When set, receives results ahead of every other receiver. payFail gets STATUS_UNPAID for an
     * unpaid answer, or the HTTP error's code.
     */
    public interface PayCallBack {
        void payFail(PayChannel payChannel, int status, String msg);

        void paySucc(PayChannel payChannel);
    }

    /**
     * Held by reference, so setters called on the builder after build still change what a later
     * pay sends.
     */
    private final PayRequestBuilder request;

    private NewPayManager(PayRequestBuilder request) {
        this.request = request;
    }

    public void pay() {
        final PayChannel channel = request.payChannel != null ? request.payChannel : PayChannel.BALANCE_PAY;
        final PayOrderType orderType = request.orderType != null ? request.orderType : PayOrderType.ORDER;
        new HttpApi().payShortOrder(request.context, orderType, request.orderId, request.payMode, request.payPrice, channel,
                new JsonCallback<CommonPayBean>(CommonPayBean.class) {
                    @Override
                    public void onSuccess(CommonPayBean data) {
                        // Only a non-null response with payStatus exactly 1 counts as paid; any
                        // other status, or no body, is unpaid.
                        boolean paid = data != null && data.getPayStatus() == 1;
                        switch (channel) {
                            // Unpaid Alipay results skip PayCallBack entirely. The Handler gets
                            // MSG_ALI_PAY_RESULT with ALI_PAY_UNAVAILABLE, which PayResult parses
                            // to status "4000"; with no Handler, nothing is reported.
                            case ALI_PAY:
                            case ALI_PAY_WITHOUT_PWD:
                                if (paid) {
                                    paySucceeded(channel);
                                } else if (request.handler != null) {
                                    Message msg = Message.obtain(request.handler, MSG_ALI_PAY_RESULT, ALI_PAY_UNAVAILABLE);
                                    request.handler.sendMessage(msg);
                                }
                                break;
                            case WX_PAY:
                                // Fires before the outcome is checked, so the listener hears that
                                // pay data was fetched for paid and unpaid answers alike.
                                if (request.weiXinListener != null) {
                                    request.weiXinListener.onPayDataGetSucess();
                                }
                                if (paid) {
                                    paySucceeded(channel);
                                } else {
                                    payFailed(channel, STATUS_UNPAID, "微信支付未完成");
                                }
                                break;
                            // BALANCE_PAY and QIYE_PAY land here.
                            default:
                                if (paid) {
                                    paySucceeded(channel);
                                } else {
                                    payFailed(channel, STATUS_UNPAID, "订单未支付");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        // With a PayCallBack, only that callback receives the error. Without one,
                        // JsonCallback's default handling runs, and then both the WeChat listener
                        // and an EventBus post fire, unlike payFailed, which picks just one.
                        if (request.payCallBack != null) {
                            request.payCallBack.payFail(channel, error.getCode(), error.getMsg());
                        } else {
                            super.onError(error);
                            if (request.weiXinListener != null) {
                                request.weiXinListener.onPayDefeat();
                            }
                            EventBus.getDefault().post(new CommonPayBean());
                        }
                    }
                });
    }

    /**
     * Priority runs PayCallBack, then WeiXinListener for WX_PAY only, then the Handler with
     * MSG_PAY_SUCCESS. For example, a paid Alipay order with only a listener and a Handler set
     * reaches the Handler; with none set, success goes unreported.
     */
    private void paySucceeded(PayChannel channel) {
        if (request.payCallBack != null) {
            request.payCallBack.paySucc(channel);
        } else if (request.weiXinListener != null && channel == PayChannel.WX_PAY) {
            request.weiXinListener.onPaySucceed();
        } else if (request.handler != null) {
            request.handler.sendEmptyMessage(MSG_PAY_SUCCESS);
        }
    }

    /**
     * Posts a new, empty CommonPayBean on EventBus only when neither PayCallBack nor
     * WeiXinListener is set. Here the listener is used for any channel, not just WX_PAY.
     */
    private void payFailed(PayChannel channel, int status, String msg) {
        if (request.payCallBack != null) {
            request.payCallBack.payFail(channel, status, msg);
        } else if (request.weiXinListener != null) {
            request.weiXinListener.onPayDefeat();
        } else {
            EventBus.getDefault().post(new CommonPayBean());
        }
    }

    /**
     * Every field is optional; context, orderId, payMode and payPrice are passed to payShortOrder
     * as given, null included.
     */
    public static class PayRequestBuilder {
        private Context context;
        private Handler handler;
        private WeiXinListener weiXinListener;
        private PayCallBack payCallBack;
        private String orderId;
        private PayOrderType orderType;
        private PayMode payMode;
        private PayChannel payChannel;
        private BigDecimal payPrice;

        public static PayRequestBuilder create() {
            return new PayRequestBuilder();
        }

        public PayRequestBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public PayRequestBuilder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public PayRequestBuilder setWeiXinListener(WeiXinListener weiXinListener) {
            this.weiXinListener = weiXinListener;
            return this;
        }

        public PayRequestBuilder setPayCallBack(PayCallBack payCallBack) {
            this.payCallBack = payCallBack;
            return this;
        }

        public PayRequestBuilder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public PayRequestBuilder setOrderType(PayOrderType orderType) {
            this.orderType = orderType;
            return this;
        }

        public PayRequestBuilder setPayMode(PayMode payMode) {
            this.payMode = payMode;
            return this;
        }

        public PayRequestBuilder setPayChannel(PayChannel payChannel) {
            this.payChannel = payChannel;
            return this;
        }

        public PayRequestBuilder setPayPrice(BigDecimal payPrice) {
            this.payPrice = payPrice;
            return this;
        }

        /** 金额为服务端给出的字符串 (如 UnPayOrderDetail.payMoney) */
        public PayRequestBuilder setPayMoney(String payMoney) {
            // "12.50" gives 12.50 with scale 2, and null or "" gives a null price. Text that is
            // not a number throws NumberFormatException here.
            this.payPrice = TextUtils.isEmpty(payMoney) ? null : new BigDecimal(payMoney);
            return this;
        }

        public NewPayManager build() {
            return new NewPayManager(this);
        }
    }
}
