package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 *  申请网点状态
 */
public class ApplyStatusParams extends BaseRequestParams {

}
