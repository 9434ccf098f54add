/*
 * Typed response carrying a BookedRailInfo as data. The getter and setter read and replace the
 * same public field, which is null until assigned.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.BookedRailInfo;

public class BookRailResponse extends BaseResponse {

    public BookedRailInfo data;

    public BookedRailInfo getData() {
        return data;
    }

    public void setData(BookedRailInfo data) {
        this.data = data;
    }
}
