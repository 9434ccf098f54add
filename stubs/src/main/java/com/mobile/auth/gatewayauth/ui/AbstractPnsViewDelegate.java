// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth, not served): binds a custom login-page layout.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
