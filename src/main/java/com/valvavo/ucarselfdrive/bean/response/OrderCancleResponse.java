package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * <p>开始行程，订单界面，取消订单Result</p>
 */

public class OrderCancleResponse extends BaseResponse {
}
