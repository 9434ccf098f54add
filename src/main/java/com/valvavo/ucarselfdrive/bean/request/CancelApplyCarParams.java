/*
 * Request parameters holding the id of a registration application, the only field added to
 * BaseRequestParams.
 */
package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 上传网点的Params参数
 */
public class CancelApplyCarParams extends BaseRequestParams {


    public  String applyId;//注册申请的id
    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
}
