/*
 * Unlike the other envelopes, this extends UmMessageDataBase instead of BaseResponse and keeps its
 * OrderPayPushData payload in a field named message, not data.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.UmMessageDataBase;
import com.valvavo.ucarselfdrive.bean.OrderPayPushData;

public class OrderPayPushDataResponse extends UmMessageDataBase {

    public OrderPayPushData message;

    public OrderPayPushData getMessage() {
        return message;
    }

    public void setMessage(OrderPayPushData message) {
        this.message = message;
    }
}
