package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 *
 *  充电免押 手动申请
 */
public class ChargeDepositInfoRequest extends BaseRequestParams {
    //无参数
}
