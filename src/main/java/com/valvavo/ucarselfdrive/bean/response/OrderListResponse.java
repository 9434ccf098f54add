/*
 * Wraps the trip list payload as a single OrderListData object rather than a list; data is public
 * and has plain accessors.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.OrderListData;

/**
 * <p>行程列表Result</p>
 */

public class OrderListResponse extends BaseResponse {

    public OrderListData data;

    public OrderListData getData() {
        return data;
    }

    public void setData(OrderListData data) {
        this.data = data;
    }
}
