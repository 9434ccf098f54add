/*
 * Response type whose payload is a single Order in the data field, read back through getData.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Order;

/**
 * 未完成的订单
 */
public class UnCompeletedOrderResponse extends BaseResponse {
    public Order data;

    public Order getData() {
        return data;
    }
}
