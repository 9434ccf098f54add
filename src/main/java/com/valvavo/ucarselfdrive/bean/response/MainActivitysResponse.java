/*
 * Carries a list of MainActivitysBean entries; data is declared as a List and is exposed by a
 * getter only.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.MainActivitysBean;

import java.util.List;

public class MainActivitysResponse extends BaseResponse {
    public List<MainActivitysBean> data;

    public List<MainActivitysBean> getData() {
        return data;
    }
}
