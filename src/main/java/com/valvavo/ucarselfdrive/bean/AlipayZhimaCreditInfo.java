/*
 * Holds a credit reply: a message, the Zhima score as a string, and a deposit boolean that is
 * false when unset.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class AlipayZhimaCreditInfo implements Serializable {
    public String msg;
    public String zmScore;
    public boolean deposit;

    public String getMsg() {
        return msg;
    }

    public String getZmScore() {
        return zmScore;
    }

    public boolean isDeposit() {
        return deposit;
    }
}
