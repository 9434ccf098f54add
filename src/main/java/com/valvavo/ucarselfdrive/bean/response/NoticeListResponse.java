/*
 * Carries historical notices as a private list of strings, readable only through its getter, with
 * no setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

import java.util.ArrayList;

/**
 * <p>历史通知结果，不同于MessageListsResponse</p>
 */

public class NoticeListResponse extends BaseResponse {

    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }

}
