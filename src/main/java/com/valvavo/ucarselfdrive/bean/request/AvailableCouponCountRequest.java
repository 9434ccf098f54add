package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 获取可用优惠券接口
 */

public class AvailableCouponCountRequest extends BaseRequestParams {

}
