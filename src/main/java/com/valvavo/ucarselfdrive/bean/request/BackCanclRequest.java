package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 结束单订单，查询界面
 */
public class BackCanclRequest extends BaseRequestParams {
}
