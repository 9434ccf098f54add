/*
 * Paging parameters named pageNum and pageSize, unlike the page field in IllegalDriveRequest; both
 * are strings.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class InvoiceRequestHistoryRequest extends BaseRequestParams {
    public String pageNum;
    public String pageSize;

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
