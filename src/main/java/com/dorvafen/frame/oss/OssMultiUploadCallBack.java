/*
 * Callbacks for a batch of OSS uploads: each item reports success or failure tagged with its
 * index, then one final completion call delivers a list of strings.
 */
package com.dorvafen.frame.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.List;

public interface OssMultiUploadCallBack {
    /**
     * The index gives the item's position in the batch, so each result can be matched to its
     * input.
     */
    void onSuccess(PutObjectRequest request, PutObjectResult result,int index);
    void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException,int index);

    void onComplete(List<String> result);
}
