/*
 * Callback pair for raw string requests: response body or error message.
 */
package com.android.applibrary.http;

public interface StringRequestCallBack {
    void onResponse(String response);

    void onErrorResponse(String errorMsg);
}
