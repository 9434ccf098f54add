/*
 * Uploads local files to object storage in two steps: a POST to ApiUrls.UPLOAD_PATH with a "type"
 * parameter returns a relative path, and OssUploader then stores the file under that path.
 * uploadFile handles one file, either sending it as is or, when a compress level was given, first
 * decoding and compressing it on a worker thread. uploadPendingFiles works through the list given
 * to the constructor one file at a time, starting the next request from each callback of the
 * previous one. It reports each result with the item's index and finally passes the collected
 * object keys to onComplete. The queue, total count and key list are instance state changed by
 * those callbacks, so one batch runs per instance.
 */
package com.pridadex.dorvafen.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.IntDef;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pridadex.dorvafen.bean.UploadRelativePathBean;
import com.pridadex.dorvafen.utils.ImageUtils2;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.base.http.HttpError;
import com.dorvafen.base.http.HttpRequest;
import com.dorvafen.frame.oss.OssMultiUploadCallBack;
import com.dorvafen.frame.oss.OssUploadCallback;
import com.dorvafen.frame.oss.OssUploader;

import java.util.ArrayList;
import java.util.List;

public class OssManager {
    public final static int PATH_TYPE_1 = 1;
    public final static int PATH_TYPE_2 = 2;
    public final static int PATH_TYPE_3 = 3;
    public final static int PATH_TYPE_4 = 4;
    public final static int PATH_TYPE_8 = 8;

    /**
     * Limits the upload "type" argument to the listed PATH_TYPE values so lint flags other ints.
     */
    @IntDef(value = {
            PATH_TYPE_1,
            PATH_TYPE_2,
            PATH_TYPE_3,
            PATH_TYPE_4,
            PATH_TYPE_8
    })
    public @interface UploadPathType {
    }

    public final static int SIZE_UNIT_KB = 1 * 1024;
    public final static int SIZE_LIMIT = 300;

    private List<String> pendingPaths;
    private int totalCount;
    private List<String> uploadedKeys;
    private Handler mainHandler;
    /**
     * -1 means upload the original file; any other value is passed to ImageUtils2.compress.
     */
    private int compressLevel = -1;

    /**
     * pendingPaths stays null here, so uploadPendingFiles returns at once and never calls
     * onComplete, because totalCount is 0.
     */
    public OssManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public OssManager(int compressLevel) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.compressLevel = compressLevel;
    }

    /**
     * The list is copied, so later changes by the caller do not touch the queue; totalCount keeps
     * the starting size for index arithmetic.
     */
    public OssManager(List<String> pendingPaths) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.pendingPaths = new ArrayList<>();
        this.pendingPaths.addAll(pendingPaths);
        totalCount = this.pendingPaths.size();
        uploadedKeys = new ArrayList<>();
    }

    public void uploadFile(Context context, @UploadPathType int type, final String filePath, final OssUploadCallback callback) {
        HttpRequest.with(context)
                .url(ApiUrls.UPLOAD_PATH)
                .post()
                .param("type", type)
                .execute(new JsonCallback<UploadRelativePathBean>(UploadRelativePathBean.class) {
                    @Override
                    public void onFailure(HttpError error) {
                        super.onFailure(error);
                        // There is no PutObjectRequest yet, so the failure carries null request
                        // and service exception.
                        callback.notifyFailure(null, new ClientException(ApiUrls.UPLOAD_PATH + "get path err!"), null);
                    }

                    @Override
                    public void onSuccess(UploadRelativePathBean responseBean) {
                        if (responseBean == null || TextUtils.isEmpty(responseBean.getRelativePath())) {
                            callback.notifyFailure(null, new ClientException(ApiUrls.UPLOAD_PATH + "relativePath is null!"), null);
                            return;
                        }
                        final String relativePath = responseBean.getRelativePath();
                        if (compressLevel != -1) {
                            // Compress off the main thread, then upload the bytes
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeFile(filePath, null);
                                        byte[] bytes = ImageUtils2.compress(bitmap, compressLevel);
                                        // The upload is started from the worker thread.
                                        OssUploader.getInstance().uploadBytes(relativePath, bytes, callback);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The compress failure is reported on the main looper
                                        // through mainHandler.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.notifyFailure(null, new ClientException(ApiUrls.UPLOAD_PATH + "compress err!"), null);
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } else {
                            OssUploader.getInstance().uploadFile(relativePath, filePath, callback);
                        }
                    }
                });
    }

    public void uploadPendingFiles(final Context context, @UploadPathType final int type, final OssMultiUploadCallBack callback) {
        // An empty queue, or an empty path at its head, ends the batch; with an empty head path,
        // any later entries are never uploaded.
        if (pendingPaths == null || pendingPaths.size() <= 0
                || TextUtils.isEmpty(pendingPaths.get(0))) {
            // onComplete fires only for instances built from a list with at least one entry, and
            // the keys it receives include successful uploads only.
            if (totalCount > 0)
                callback.onComplete(uploadedKeys);
            return;
        }
        HttpRequest.with(context)
                .url(ApiUrls.UPLOAD_PATH)
                .post()
                .param("type", type)
                .execute(new JsonCallback<UploadRelativePathBean>(UploadRelativePathBean.class) {
                    @Override
                    public void onFailure(HttpError error) {
                        super.onFailure(error);
                        // The head is removed before the index is computed: with totalCount 3 and
                        // two entries left after removal, the index is 3 - 2 - 1 = 0, the first
                        // file.
                        pendingPaths.remove(0);
                        callback.onFailure(null, new ClientException(ApiUrls.UPLOAD_PATH + " Err!"), null, totalCount - pendingPaths.size() - 1);
                        // Failure does not stop the batch; the recursion moves on to the next
                        // path.
                        uploadPendingFiles(context, type, callback);
                    }

                    @Override
                    public void onSuccess(UploadRelativePathBean responseBean) {
                        if (responseBean == null || TextUtils.isEmpty(responseBean.getRelativePath())) {
                            pendingPaths.remove(0);
                            callback.onFailure(null, new ClientException(ApiUrls.UPLOAD_PATH + " relativePath is null!"), null, totalCount - pendingPaths.size() - 1);
                            uploadPendingFiles(context, type, callback);
                            return;
                        }
                        String relativePath = responseBean.getRelativePath();

                        // remove(0) takes the path off the queue before the upload starts, which
                        // keeps totalCount - size - 1 equal to this file's index inside both
                        // callbacks.
                        OssUploader.getInstance().uploadFile(relativePath, pendingPaths.remove(0), new OssUploadCallback(context) {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                // Only successful keys are collected, so a batch with failures
                                // hands onComplete a shorter list.
                                uploadedKeys.add(request.getObjectKey());
                                callback.onSuccess(request, result, totalCount - pendingPaths.size() - 1);
                                uploadPendingFiles(context, type, callback);
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                callback.onFailure(request, clientException, serviceException, totalCount - pendingPaths.size() - 1);
                                uploadPendingFiles(context, type, callback);
                            }
                        });
                    }
                });
    }

}
