/*
 * Moves OSS upload results onto the main thread for subclasses. notifySuccess and notifyFailure
 * each post a Runnable to a main-looper Handler, which then calls onSuccess or onFailure from
 * OssCallBack. The liveness check runs when the Runnable executes, not when it is posted.
 */
package com.dorvafen.frame.oss;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Result of one OSS upload, handed to onSuccess/onFailure on the main thread; dropped when the screen that asked
 * for it is gone.
 */
public abstract class OssUploadCallback implements OssCallBack {

    private final Context context;
    /**
     * Bound to the main Looper, whatever thread creates the callback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OssUploadCallback(Context context) {
        this.context = context;
    }

    private boolean alive() {
        // A non-Activity context always counts as alive; an Activity stops counting once it is
        // finishing.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    public void notifySuccess(final PutObjectRequest request, final PutObjectResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An Activity that finished between the end of the upload and delivery receives
                // nothing.
                if (alive()) {
                    onSuccess(request, result);
                }
            }
        });
    }

    public void notifyFailure(final PutObjectRequest request, final ClientException clientException,
                              final ServiceException serviceException) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (alive()) {
                    onFailure(request, clientException, serviceException);
                }
            }
        });
    }
}
