package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 申请网点的信息  保存联合登陆之前先取出来,需要后台需要。
 */

public class ApplyMsgInfoRequest extends BaseRequestParams {

        //无参数
}
