/*
 * Holds a single public flag, false unless the constructor sets it.
 */
package com.pridadex.dorvafen.bean.eventbus;

import java.io.Serializable;

public class UnPay implements Serializable {
    public boolean unPay;

    public UnPay() {
    }

    public UnPay(boolean unPay) {
        this.unPay = unPay;
    }
}
