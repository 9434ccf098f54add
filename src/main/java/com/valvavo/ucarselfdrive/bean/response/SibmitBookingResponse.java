/*
 * Extends BaseResponse with an Order payload in a public field that has a getter but no setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Order;

public class SibmitBookingResponse extends BaseResponse {
    public Order data;

    public Order getData() {
        return data;
    }
}
