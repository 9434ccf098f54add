/*
 * Moves upload results from the thread that reports them onto the thread of the given handler.
 * onProgress posts onSuccess and onError posts onFailure, each with the same request and item
 * index. Posting keeps the reports in the order they arrived.
 */
package com.pridadex.dorvafen.base.frame.oss;

import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dorvafen.frame.oss.OssMultiUploadCallBack;

/**
 * Results of a batch upload: the uploader reports each item with onProgress/onError, which reach
 * onSuccess/onFailure on the handler's thread; onComplete gets the uploaded paths.
 */
public abstract class OssCallback implements OssMultiUploadCallBack {

    private final Handler handler;

    public OssCallback(Handler handler) {
        this.handler = handler;
    }

    /**
     * The parameters are final because the posted Runnable captures them and runs later on the
     * handler's thread.
     */
    public void onProgress(final PutObjectRequest request, final PutObjectResult result, final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(request, result, index);
            }
        });
    }

    /**
     * Both exception kinds are passed on unchanged, so onFailure receives whichever ones the
     * uploader supplied.
     */
    public void onError(final PutObjectRequest request, final ClientException clientException,
                        final ServiceException serviceException, final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(request, clientException, serviceException, index);
            }
        });
    }
}
