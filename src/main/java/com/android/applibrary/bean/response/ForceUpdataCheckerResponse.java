/*
 * Adds a single string as data to the common reply fields.
 */
package com.android.applibrary.bean.response;

import com.android.applibrary.bean.BaseResponse;

public class ForceUpdataCheckerResponse extends BaseResponse {
    public String data;

    public String getData() {
        return data;
    }
}
