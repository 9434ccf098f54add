package com.valvavo.ucarselfdrive.bean.request;

import com.android.applibrary.bean.BaseRequestParams;

/**
 * 上传证件照片数据请求对象
 */

public class UploadCertImageRequest extends BaseRequestParams {
}
