package com.android.applibrary.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 接口token验证请求
 */
public class TokenVerifyRequest extends BaseRequestParams {
}
