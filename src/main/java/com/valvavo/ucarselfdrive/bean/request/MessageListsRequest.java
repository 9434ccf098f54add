/*
 * Request parameters for the message list, adding a page number held as a string.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 信息最新接口
 */

public class MessageListsRequest extends BaseRequestParams {


    public String pageNum;


    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
