package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

public class Balance implements Serializable {
    public String balance;

    public String getBalance() {
        return balance;
    }
}
