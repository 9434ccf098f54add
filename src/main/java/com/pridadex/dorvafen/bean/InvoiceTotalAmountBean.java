/*
 * Holds one read-only float total, which reads 0.0 when unset.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class InvoiceTotalAmountBean implements Serializable {
    private float totalAmount;

    public float getTotalAmount() {
        return totalAmount;
    }
}
