/*
 * Paging parameters: page and pageSize are strings, so callers format the numbers themselves, for
 * example "1" and "20".
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class IllegalDriveRequest extends BaseRequestParams {
    public String page;
    public String pageSize;

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
