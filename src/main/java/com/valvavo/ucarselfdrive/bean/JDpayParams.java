/*
 * Holds the order id, merchant, app id and sign data for a payment call. There are getters only,
 * so values come in through the public fields.
 */
package com.valvavo.ucarselfdrive.bean;

public class JDpayParams {
    public String orderId;
    public String merchant;
    public String appId;
    public String signData;

    public String getOrderId() {
        return orderId;
    }

    public String getMerchant() {
        return merchant;
    }

    public String getAppId() {
        return appId;
    }

    public String getSignData() {
        return signData;
    }
}
