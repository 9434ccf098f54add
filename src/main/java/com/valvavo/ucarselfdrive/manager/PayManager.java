/*
 * Sends a balance-payment form request for one order, using the current user's id and phone, and
 * reports back through a two-step listener. The first step fires before the request goes out; the
 * second delivers the response. The response is passed on without a success check, so the listener
 * has to inspect it itself. A null listener is allowed; the request is still sent.
 */
package com.valvavo.ucarselfdrive.manager;

import android.app.Activity;

import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.PayInfoRequest;
import com.valvavo.ucarselfdrive.bean.response.PayInfoResponse;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

/**
 * Pays an order from the user's balance; the server answers with PayInfo.isBalancePay ("1" = paid).
 */
public class PayManager {

    public interface OnPayByBalanceSucessListener {
        void onPayByBalanceStart();

        void onPayByBalanceSucess(PayInfoResponse response);
    }

    public static void payByBalance(Activity activity, String orderId, final OnPayByBalanceSucessListener listener) {
        UserInfo user = UserManager.getInstance().getUserInfo();
        PayInfoRequest request = new PayInfoRequest();
        request.setUserId(user.getUserId());
        request.setPhone(user.getPhone());
        request.setOrder_id(orderId);
        if (listener != null) {
            // Fires before the request is queued, so a waiting state can be shown before any
            // answer arrives.
            listener.onPayByBalanceStart();
        }
        NetworkManager.getInstance().requestForm(request, ApiUrls.PAY_BY_BALANCE_URL, PayInfoResponse.class,
                new ResultCallBack<PayInfoResponse>() {
                    @Override
                    public void onDataReturn(PayInfoResponse response) {
                        if (listener != null) {
                            listener.onPayByBalanceSucess(response);
                        }
                    }
                });
    }
}
