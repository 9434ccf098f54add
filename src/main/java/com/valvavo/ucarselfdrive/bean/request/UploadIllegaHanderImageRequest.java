/*
 * Request parameters that carry one id on top of the fields inherited from the base request.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

public class UploadIllegaHanderImageRequest extends BaseRequestParams {
    public String id;

    public void setId(String id) {
        this.id = id;
    }
}
