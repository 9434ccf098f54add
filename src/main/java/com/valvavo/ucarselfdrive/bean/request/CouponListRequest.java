/*
 * Request parameters for the coupon list, adding a page number held as a string rather than an
 * int.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 优惠券最新接口
 */
public class CouponListRequest extends BaseRequestParams {

    public String pageNum ;


    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
