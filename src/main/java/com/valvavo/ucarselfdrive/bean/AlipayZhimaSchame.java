/*
 * Holds one callback URL string from the server, read through its getter.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class AlipayZhimaSchame implements Serializable {
    public String callbackUrl;

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
