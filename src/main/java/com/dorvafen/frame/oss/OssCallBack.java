/*
 * Result callback for a single Alibaba Cloud OSS upload, receiving the original request together
 * with either its result or the failure's exceptions.
 */
package com.dorvafen.frame.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public interface OssCallBack {
    void onSuccess(PutObjectRequest request, PutObjectResult result);
    /**
     * The client exception covers local or network errors and the service exception covers errors
     * from OSS, so either one may be null.
     */
    void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException);
}
