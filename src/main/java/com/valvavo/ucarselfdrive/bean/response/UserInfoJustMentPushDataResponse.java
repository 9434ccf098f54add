/*
 * Extends UmMessageDataBase with a UserInfoJustMentPushData object held in a public message field,
 * the same shape as UmengLoginAnomalyResponse, with a getter and setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.UmMessageDataBase;
import com.valvavo.ucarselfdrive.bean.UserInfoJustMentPushData;

public class UserInfoJustMentPushDataResponse extends UmMessageDataBase {

    public UserInfoJustMentPushData message;

    public UserInfoJustMentPushData getMessage() {
        return message;
    }

    public void setMessage(UserInfoJustMentPushData message) {
        this.message = message;
    }
}
