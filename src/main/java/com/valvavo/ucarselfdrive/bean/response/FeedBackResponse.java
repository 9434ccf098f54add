/*
 * Response envelope whose public data field holds the feedback payload, with a getter but no
 * setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.FeedBackBeanData;

public class FeedBackResponse extends BaseResponse {


    public FeedBackBeanData getData() {
        return data;
    }
  public   FeedBackBeanData data;
}
