/*
 * Holds a balance as a double, which is 0 when unset.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class Balance implements Serializable {
    public double balance;

    public double getBalance() {
        return balance;
    }
}
