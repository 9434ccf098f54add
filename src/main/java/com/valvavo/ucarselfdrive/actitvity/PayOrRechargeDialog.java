/*
 * Offers the ways to pay an order or top up, then runs the chosen one. The constructor stores the
 * order id, the type ("pay" or "recharge"), the amount and the balance, and builds the buttons.
 * The balance button appears only when canPayByBalance holds. Tapping a way first dismisses the
 * dialog, then runs payByBalance through PayManager or payByWechat through the server's prepay
 * endpoint and the WeChat SDK. Progress goes to the OrderPayListener, which may be null.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.BaseDialog;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvavo.ucarselfdrive.bean.PrepayIdData;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.PayRequest;
import com.valvavo.ucarselfdrive.bean.response.PayInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.PrepayIdResponse;
import com.valvavo.ucarselfdrive.manager.PayManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * Pays an order ("pay": from the balance when it covers the amount, or through WeChat) or recharges the
 * balance or the deposit ("recharge": through WeChat). Reports each step to its OrderPayListener.
 */
public class PayOrRechargeDialog extends BaseDialog {

    /**
     * On the WeChat path the calls come in this order: onOrderStartPay, then onPayDataGetSucess
     * when prepay data arrives, then onGetpayOrderSucess when WeChat accepts the request;
     * onOrderPayFaild can end the flow at any step. The balance path ends in onOrderPaySucess or
     * onOrderPayFaild.
     */
    public interface OrderPayListener {
        void onOrderStartPay();

        void onOrderPaySucess();

        void onOrderPayFaild();

        void onGetpayOrderSucess();

        void onPayDataGetSucess();
    }

    private final Activity activity;
    private final String orderId;
    private final String type;
    private final String amount;
    private final String balance;
    private OrderPayListener orderPayListener;
    private TextView payTypeText;

    /** Recharge of the given amount (deposit, balance). */
    public PayOrRechargeDialog(Activity activity, String amount) {
        // No order id and no balance: the balance button stays hidden, and the amount goes into
        // the prepay request.
        this(activity, null, "recharge", amount, null);
    }

    public PayOrRechargeDialog(Activity activity, String orderId, String type, String amount) {
        this(activity, orderId, type, amount, null);
    }

    public PayOrRechargeDialog(Activity activity, String orderId, String type, String amount, String balance) {
        super(activity, R.style.custom_dialog, R.style.NavigatePopupDialog);
        this.activity = activity;
        this.orderId = orderId;
        this.type = type;
        this.amount = amount;
        this.balance = balance;
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        View v = View.inflate(mContext, R.layout.pay_or_recharge_dialog_layout, null);
        setContentView(v);
        ((TextView) v.findViewById(R.id.tv_pay_money)).setText(amount);
        payTypeText = (TextView) v.findViewById(R.id.tv_pay_type);
        View balanceButton = v.findViewById(R.id.tv_pay_by_balance);
        // Decided once here, from the constructor's values.
        balanceButton.setVisibility(canPayByBalance() ? View.VISIBLE : View.GONE);
        balanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                payByBalance();
            }
        });
        v.findViewById(R.id.tv_pay_by_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                payByWechat();
            }
        });
        v.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /** The balance pays an order only when it covers the amount. */
    boolean canPayByBalance() {
        // Example: type "pay" with balance "50" and amount "38.5" gives true, and balance "20"
        // gives false. A recharge, a missing value or text such as "abc" that fails to parse gives
        // false, which hides the button.
        if (!"pay".equals(type) || balance == null || amount == null) {
            return false;
        }
        try {
            return Double.parseDouble(balance) >= Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void setPayTypeText(int textRes) {
        // payTypeText is set in initView during construction, so this works on any built dialog.
        payTypeText.setText(textRes);
    }

    public void setOrderPayListener(OrderPayListener orderPayListener) {
        this.orderPayListener = orderPayListener;
    }

    private void payByBalance() {
        PayManager.payByBalance(activity, orderId, new PayManager.OnPayByBalanceSucessListener() {
            @Override
            public void onPayByBalanceStart() {
                if (orderPayListener != null) {
                    orderPayListener.onOrderStartPay();
                }
            }

            @Override
            public void onPayByBalanceSucess(PayInfoResponse response) {
                // With no listener the result is dropped entirely.
                if (orderPayListener == null) {
                    return;
                }
                // Success needs three things: the response passes NetworkManager's check, it has
                // data, and that data's isBalancePay equals "1". Anything else is reported as a
                // failure.
                if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null
                        && "1".equals(response.getData().getIsBalancePay())) {
                    orderPayListener.onOrderPaySucess();
                } else {
                    orderPayListener.onOrderPayFaild();
                }
            }
        });
    }

    private void payByWechat() {
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        // Without WeChat installed, the user gets a toast, the listener gets a failure, and no
        // request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(activity, activity.getString(R.string.not_install_weichat_str));
            if (orderPayListener != null) {
                orderPayListener.onOrderPayFaild();
            }
            return;
        }
        if (orderPayListener != null) {
            orderPayListener.onOrderStartPay();
        }
        UserInfo user = UserManager.getInstance().getUserInfo();
        PayRequest request = new PayRequest();
        request.setUserId(user.getUserId());
        request.setPhone(user.getPhone());
        request.setOrderID(orderId);
        // Money is sent only for a recharge; an order payment is identified by the order id alone.
        if ("recharge".equals(type)) {
            request.setMoney(amount);
        }
        NetworkManager.getInstance().requestForm(request, ApiUrls.WX_PREPAY_URL, PrepayIdResponse.class,
                new ResultCallBack<PrepayIdResponse>() {
                    @Override
                    public void onDataReturn(PrepayIdResponse response) {
                        // A failed or empty prepay response ends the flow as a failure before
                        // WeChat is contacted.
                        if (!NetworkManager.getInstance().isSuccess(response) || response.getData() == null) {
                            if (orderPayListener != null) {
                                orderPayListener.onOrderPayFaild();
                            }
                            return;
                        }
                        if (orderPayListener != null) {
                            orderPayListener.onPayDataGetSucess();
                        }
                        PrepayIdData data = response.getData();
                        // The app id from the server is registered before sending, and the same id
                        // goes into the request.
                        api.registerApp(data.getAppid());
                        PayReq req = new PayReq();
                        req.appId = data.getAppid();
                        req.partnerId = data.getPartnerId();
                        req.prepayId = data.getPrepay_id();
                        req.nonceStr = data.getNonce_str();
                        req.timeStamp = String.valueOf(data.getTimeStamp());
                        // The fixed package value the WeChat SDK expects for app payments; the
                        // other fields are copied from the server's signed prepay data, with the
                        // timestamp turned into text.
                        req.packageValue = "Sign=WXPay";
                        req.sign = data.getSign();
                        // sendReq returning true only means the request was handed to WeChat; this
                        // method reports no payment result after that.
                        if (api.sendReq(req) && orderPayListener != null) {
                            orderPayListener.onGetpayOrderSucess();
                        }
                    }
                });
    }
}
