/*
 * Request parameters for the invoice and policy lists; the page is a string set through its only
 * setter.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 发票和保单参数
 */
public class InvoiceHistoryRequest extends BaseRequestParams {

    public String page;

    public void setPage(String page) {
        this.page = page;
    }
}
