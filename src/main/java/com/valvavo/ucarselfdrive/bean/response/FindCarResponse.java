package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * 寻车（鸣笛闪灯）指令的返回
 */
public class FindCarResponse extends BaseResponse {
}
