/*
 * Extends BaseResponse with a UserInfo payload and is Serializable, so Java serialization of it
 * also needs any non-null UserInfo it holds to be serializable.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.UserInfo;

import java.io.Serializable;

public class SignInResponse extends BaseResponse implements Serializable{
    public UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
