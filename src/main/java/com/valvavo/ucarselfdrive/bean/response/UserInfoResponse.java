package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * 编辑用户 修改用户信息 和上传头像  后台只返回  status  相关的值  没有  data 里的信息
 */
public class UserInfoResponse extends BaseResponse {

    public int data;

    @Override
    public String toString() {
        return "EditUserResponse{" +
                "data=" + data +
                "  ,status==" + status +
                '}';
    }
}
