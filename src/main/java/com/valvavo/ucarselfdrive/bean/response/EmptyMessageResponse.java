/*
 * Typed response whose data holds an EmptyMessage. The public field is also read and replaced
 * through getData and setData.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.EmptyMessage;

public class EmptyMessageResponse extends BaseResponse {

    public EmptyMessage data;

    public EmptyMessage getData() {
        return data;
    }

    public void setData(EmptyMessage data) {
        this.data = data;
    }
}
