/*
 * Request parameters for the order list, adding a page number held as a string.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 *  订单li表接口
*/

public class OrderListRequest extends BaseRequestParams {

    public String pageNum ;
    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

}
