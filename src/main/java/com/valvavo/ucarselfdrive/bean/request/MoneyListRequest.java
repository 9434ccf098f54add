/*
 * Request parameters for the coupon or top-up card list, adding a string page number to
 * BaseRequestParams.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 优惠卷或者充值卡列表请求参数
 */

public class MoneyListRequest extends BaseRequestParams {

    public String pageNum ;
    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
