package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class InvoiceTotalAmountBean implements Serializable {
    private int totalAmount;

    public int getTotalAmount() {
        return totalAmount;
    }
}
