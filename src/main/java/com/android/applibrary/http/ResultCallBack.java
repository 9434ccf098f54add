/*
 * Callback for a typed request result: subclasses must handle parsed data, while error handling is
 * optional.
 */
package com.android.applibrary.http;

import com.android.applibrary.bean.BaseResponse;
import com.android.volley.VolleyError;

public abstract class ResultCallBack<T extends BaseResponse> {
    public abstract void onDataReturn(T data);

    public void onError(VolleyError error, String errorMessage) {
    }

}
