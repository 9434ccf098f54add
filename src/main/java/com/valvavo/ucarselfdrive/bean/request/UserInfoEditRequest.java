/*
 * Request parameters that carry a new nickname in addition to the fields inherited from the base
 * request.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class UserInfoEditRequest extends BaseRequestParams {
    public String nickName;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
