/*
 * Adds the signature parameters as data to the common reply fields.
 */
package com.android.applibrary.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.TokenVerifyParams;

public class TokenVerifyResponse extends BaseResponse {
    public TokenVerifyParams data;

    /**
     * Returns data under a name that tells its type.
     */
    public TokenVerifyParams getTokenVerifyParams() {
        return data;
    }
}
