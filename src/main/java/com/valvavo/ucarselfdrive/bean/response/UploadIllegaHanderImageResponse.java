/*
 * Extends BaseResponse with a payload whose type is the request class
 * UploadIllegaHanderImageRequest, exposed through a getter only, with no setter.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.request.UploadIllegaHanderImageRequest;

/**
 * 违章取证，包括【上传取证照片】【点击重试取证】【点击提交损坏照片】
 * 此借口性质相同，返回数据相同 》》统一返回
 */
public class UploadIllegaHanderImageResponse extends BaseResponse {
    public UploadIllegaHanderImageRequest data;

    public UploadIllegaHanderImageRequest getData() {
        return data;
    }

}
