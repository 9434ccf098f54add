// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth, not served): click on a view added to the login page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
