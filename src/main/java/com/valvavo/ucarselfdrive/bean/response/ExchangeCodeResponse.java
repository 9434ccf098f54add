/*
 * Carries the result of redeeming a renewal code: the shared BaseResponse fields plus one data
 * object describing the redeemed record.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * <p>兑换续租码结果Result</p>
 */
public class ExchangeCodeResponse extends BaseResponse {

    /**
     * Null until populated, so read its fields only after a null check.
     */
    public ExchangeCodeData data;

    /**
     * A non-static inner class, so creating one by hand needs an outer instance; every field,
     * including price and times, is a String.
     */
    public class ExchangeCodeData {
        public String id;
        public String is_delete;
        public String sn;
        public String price;
        public String start_time;
        public String use_time;
        public String order_no;
        public String title;
        public String content;
        public String end_time;
        public String is_show;
        public String pic;
        public String seller_id;
        public String type;
        public String num;
        public String car_ids;
        public String sort_time;
        public String user_id;
        public String position_ids;
        public String seller_ids;
        public String coupon_id;
        public String user_type;
        public String status;
        public String coupon_product_price;

    }


}
