// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth, not served): token results.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
