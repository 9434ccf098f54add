/*
 * Typed response wrapping one CompanyRailName in data. It has a getter only, and the field is
 * public.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CompanyRailName;

public class CompanyRailNameResponse extends BaseResponse {

    public CompanyRailName data;

    public CompanyRailName getData() {
        return data;
    }
}
