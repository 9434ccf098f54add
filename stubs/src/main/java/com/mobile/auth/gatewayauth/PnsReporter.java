// Stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth, not served): the SDK's logger switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }
}
