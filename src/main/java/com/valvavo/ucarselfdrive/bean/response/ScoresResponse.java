/*
 * Extends BaseResponse with a ScoresData payload and a toString that renders it as
 * ScoresResponse{data=...}, using the payload's own toString, or the text null when unset.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ScoresData;

public class ScoresResponse extends BaseResponse {
    public ScoresData data;

    public ScoresData getData() {
        return data;
    }

    public void setData(ScoresData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ScoresResponse{" +
                "data=" + data +
                '}';
    }
}
