/*
 * Serializable holder of a single boolean result flag, false until assigned.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class ReAliPayZhimaCert implements Serializable {
    public boolean reAlipayZhimaCertSucess;

    public boolean isReAlipayZhimaCertSucess() {
        return reAlipayZhimaCertSucess;
    }
}
