/*
 * Request parameters for deposit details, adding a string page number to BaseRequestParams that
 * stays null until set.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 押金详情参数
 */
public class DespositDetailRequest extends BaseRequestParams {

    public String pageNum ;

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
