/*
 * Read-only split of an invoice: two price-name labels, an int invoice count and a price string.
 */
package com.pridadex.dorvafen.bean;

import java.io.Serializable;

public class InvoiceSplitBean implements Serializable {
    private String rentPriceName;
    private String servicePriceName;
    /**
     * The count reads 0 when unset. price stays text and must be parsed before any arithmetic.
     */
    private int invoiceNum;
    private String price;

    public String getRentPriceName() {
        return rentPriceName;
    }

    public String getServicePriceName() {
        return servicePriceName;
    }

    public int getInvoiceNum() {
        return invoiceNum;
    }

    public String getPrice() {
        return price;
    }
}
