/*
 * Request parameters for the activity list, adding an int page number to BaseRequestParams;
 * pageNum reads 0 until set.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 活动list接口
 */
public class ActivitesRequest extends BaseRequestParams {

    public int pageNum;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
