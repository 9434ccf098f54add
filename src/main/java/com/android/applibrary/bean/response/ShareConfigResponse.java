/*
 * Adds one ShareConfig as data to the common reply fields and returns it as parsed.
 */
package com.android.applibrary.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.ShareConfig;

public class ShareConfigResponse extends BaseResponse {
    public ShareConfig data;

    public ShareConfig getData() {
        return data;
    }
}
