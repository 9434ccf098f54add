package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * 点击  去用车按钮请求成功 后返回的状态
 *
 */
public class StartUseCarRespone extends BaseResponse {

    //取车成功后 只需要  ret 和 msg 标志成功间接  不需要 data 所以这里为空

}
