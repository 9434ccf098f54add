package com.android.applibrary.http;

import com.android.applibrary.bean.BaseResponse;
import com.android.volley.l;

public abstract class ResultCallBack<T extends BaseResponse> {
    public abstract void onDataReturn(T data);

    public void onError(l error, String errorMessage) {
    }

}
