/*
 * Lazily builds one OSS client from string resources and uploads to a single configured bucket.
 * getInstance creates it on first use with the AppConfig context. uploadFile and uploadBytes wrap
 * the key and data in a PutObjectRequest, and put sends it asynchronously. The result goes to an
 * OssUploadCallback, which delivers it again on the main thread.
 */
package com.dorvafen.frame.oss;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;

/**
 * Uploads files and bytes to Aliyun OSS under the object key the server gave. Endpoint, bucket and keys are
 * settings (string resources oss_endpoint, oss_bucket, oss_access_key_id, oss_access_key_secret).
 */
public class OssUploader {

    /**
     * Created on the first getInstance call; the synchronized method keeps concurrent first calls
     * from building two clients.
     */
    private static OssUploader instance;

    private final OSS oss;
    private final String bucket;

    private OssUploader(Context context) {
        bucket = context.getString(R.string.oss_bucket);
        ClientConfiguration conf = new ClientConfiguration();
        // Allows 15 000 ms for connecting and 15 000 ms as the socket timeout, with at most 2
        // retries after an error.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxErrorRetry(2);
        // an endpoint given by address is sent with that address as its Host header
        conf.setIpWithHeader(Uri.parse(context.getString(R.string.oss_endpoint)).getHost());
        // The access key pair read from resources is the fixed credential for every request, and
        // the same configuration applies to all uploads.
        oss = new OSSClient(context, context.getString(R.string.oss_endpoint),
                new OSSPlainTextAKSKCredentialProvider(context.getString(R.string.oss_access_key_id),
                        context.getString(R.string.oss_access_key_secret)), conf);
    }

    public static synchronized OssUploader getInstance() {
        if (instance == null) {
            instance = new OssUploader(AppConfig.getContext());
        }
        return instance;
    }

    public void uploadFile(String objectKey, String filePath, OssUploadCallback callback) {
        // The object key is the path inside the bucket; a put under a key that already exists
        // replaces that object.
        put(new PutObjectRequest(bucket, objectKey, filePath), callback);
    }

    public void uploadBytes(String objectKey, byte[] bytes, OssUploadCallback callback) {
        put(new PutObjectRequest(bucket, objectKey, bytes), callback);
    }

    private void put(PutObjectRequest request, final OssUploadCallback callback) {
        // asyncPutObject returns at once and the SDK may call back on its own thread, which is why
        // results go through notifySuccess and notifyFailure. The callback must be non-null.
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.notifySuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                callback.notifyFailure(request, clientException, serviceException);
            }
        });
    }
}
