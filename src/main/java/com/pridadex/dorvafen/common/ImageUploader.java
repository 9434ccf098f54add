/*
 * Builds signed multipart image uploads and sends them through UploadClient to
 * ApiUrls.UPLOAD_IMAGE, for a single file path, a byte array, or a queue of file paths. Every
 * upload carries the same form fields: a time-adjusted timestamp, an encoded hash of the image
 * bytes, a signature built from a fixed prefix plus those fields and the type, the type, and the
 * image part. Queue mode shares pendingPaths, uploadedPaths and totalCount across calls. Each
 * response callback starts the next upload, so files go one after another until onComplete
 * receives the collected server paths.
 */
package com.pridadex.dorvafen.common;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.frame.oss.OssCallback;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.utils.EncodeUtils;
import com.pridadex.dorvafen.utils.HashUtils;
import com.pridadex.dorvafen.utils.ImageUtils2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 专注于图片上传逻辑
 */
public class ImageUploader {
    public @interface UploadType {

    }
    /**
     * 上传类型： 正脸照1，身份证正面2，身份证反面3，行驶证13
     * 车头照8
     */
    public static final int TYPE_FACE = 1;
    public static final int TYPE_ID_FRONT = 2;
    public static final int TYPE_ID_BACK = 3;
    public static final int TYPE_LICENSE = 13;
    public static final int TYPE_VEHICLE = 8;
    /**
     * 安全上传图片大小
     */
    public static final int MAX_IMAGE_BYTES = 1024;
    /**
     * 超时时间  5*60s
     */
    public static final int DEFAULT_TIMEOUT = 5 * 60;
    /**
     * Passed as the second argument to ImageUtils2.compress by the file-based uploads; 512 unless
     * the int constructor sets it, and uploadBytes ignores it.
     */
    private int maxSize = 512;
    /**
     * Queue length fixed at construction; progress indexes are derived from it, and onComplete
     * fires only when it is above zero.
     */
    private int totalCount;
    private List<String> pendingPaths;
    /**
     * Server paths from successful uploads in completion order; failed files add nothing, so its
     * size can end up below totalCount.
     */
    private List<String> uploadedPaths;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageUploader() {
    }

    /**
     * Copies the caller's list, so removing items during uploadNext leaves the caller's list
     * untouched.
     */
    public ImageUploader(List<String> pendingPaths) {
        this.pendingPaths = new ArrayList<>();
        this.pendingPaths.addAll(pendingPaths);
        this.totalCount = this.pendingPaths.size();
        this.uploadedPaths = new ArrayList<>();
    }

    /**
     * Leaves pendingPaths null and totalCount 0, so uploadNext returns at once without any
     * callback; use uploadPath or uploadBytes with this instance.
     */
    public ImageUploader(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * 批量上传
     */
    public void uploadNext(final Activity activity, @UploadType final int type, final OssCallback callback) {
        // Ends the chain when the queue is empty or its head is null or empty; an empty head ends
        // it even if later paths remain.
        if (pendingPaths == null || pendingPaths.size() <= 0 || TextUtils.isEmpty(pendingPaths.get(0))) {
            if (totalCount > 0)
                callback.onComplete(uploadedPaths);
            return;
        }
        Logger.info("HTTPSS", "mListPath:" + pendingPaths.size());
        try {
            // remove(0) runs before decoding, so the path leaves the queue even when decoding or
            // compression throws, and the index arithmetic below stays consistent.
            byte[] buff = ImageUtils2.compress(BitmapFactory.decodeFile(pendingPaths.remove(0), null), maxSize);
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"), buff);

            // Current milliseconds plus the offset AppConfig reports, as a decimal string.
            String timestamp = "" + (System.currentTimeMillis() + AppConfig.getInstance().getTimeOffset());//时间戳
            String fileMd5 = EncodeUtils.encode(HashUtils.md5(buff),"utf8");//图片md5
            // The signed text is the fixed prefix, then fileMd5, timestamp and type in this order,
            // for example ending in "&type=2"; these values must match the form fields sent below.
            String md5_value = "SIGN_SALT_PLACEHOLDERfileMd5=" + fileMd5 + "&timestamp=" + timestamp + "&type=" + type;//MD5(固定盐值+fileMd5+timestamp+type)
            String md5 = EncodeUtils.encode(md5_value,"utf8");

            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("timestamp", timestamp)
                    .addFormDataPart("fileMd5", fileMd5)
                    .addFormDataPart("md5", md5)
                    .addFormDataPart("type", "" + type)//类型：1：面部图片验证
                    .addFormDataPart("file", "face_img" + System.currentTimeMillis() % 10000, photoRequestBody)
                    .build();
            new UploadClient().upload(activity, ApiUrls.UPLOAD_IMAGE, requestBody, new JsonCallback<AuthBean>(AuthBean.class) {
                @Override
                public void onSuccess(AuthBean authBean) {
                    Logger.info("HTTPSS", "authBean:" + authBean.toString());
                    uploadedPaths.add(authBean.getFilePath());
                    // Zero-based index of the image just finished: with 3 paths, 2 remain after
                    // the first is taken, so 3 - 2 - 1 = 0.
                    callback.onProgress(null, null, totalCount - pendingPaths.size() - 1);
                    uploadNext(activity, type, callback);
                }

                @Override
                public void onError(HttpError error) {
                    // A failure is reported with the same index and the chain carries on, so one
                    // bad file does not stop the rest.
                    callback.onError(null, null, null, totalCount - pendingPaths.size() - 1);
                    uploadNext(activity, type, callback);
                    super.onError(error);
                }
            });
        } catch (Exception e) {
            Logger.info("HTTPSS", "e:" + e.toString());
            callback.onError(null, null, null, totalCount - pendingPaths.size() - 1);
            uploadNext(activity, type, callback);
        }
    }

    public void uploadPath(final Activity activity, @UploadType final int type, final String path, final JsonCallback<AuthBean> callback) {
        try {
            byte[] buff = ImageUtils2.compress(BitmapFactory.decodeFile(path, null), maxSize);
            RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"), buff);

            String timestamp = "" + (System.currentTimeMillis() + AppConfig.getInstance().getTimeOffset());//时间戳
            String fileMd5 = EncodeUtils.encode(HashUtils.md5(buff),"utf8");//图片md5
            String md5_value = "SIGN_SALT_PLACEHOLDERfileMd5=" + fileMd5 + "&timestamp=" + timestamp + "&type=" + type;//MD5(固定盐值+fileMd5+timestamp+type)
            String md5 = EncodeUtils.encode(md5_value,"utf8");

            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("timestamp", timestamp)
                    .addFormDataPart("fileMd5", fileMd5)
                    .addFormDataPart("md5", md5)
                    .addFormDataPart("type", "" + type)//类型：1：面部图片验证
                    .addFormDataPart("file", "face_img" + System.currentTimeMillis() % 10000, photoRequestBody)
                    .build();
            new UploadClient().upload(activity, ApiUrls.UPLOAD_IMAGE, requestBody, callback);
        } catch (Exception e) {
            // Local exceptions become an IO_ERROR failure followed by onFinish, the same end
            // sequence a network failure gives.
            callback.onFailure(new HttpError(HttpError.IO_ERROR, null));
            callback.onFinish();
        }
    }


    /**
     * Sends the bytes as given, with no compression and no try/catch, so exceptions while building
     * the request reach the caller.
     */
    public void uploadBytes(final Activity activity, @UploadType final int type, final byte[] buff, final JsonCallback<AuthBean> callback) {
        RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"), buff);

        String timestamp = "" + (System.currentTimeMillis() + AppConfig.getInstance().getTimeOffset());//时间戳
        String fileMd5 = EncodeUtils.encode(HashUtils.md5(buff),"utf8");//图片md5
        String md5_value = "SIGN_SALT_PLACEHOLDERfileMd5=" + fileMd5 + "&timestamp=" + timestamp + "&type=" + type;//MD5(固定盐值+fileMd5+timestamp+type)
        String md5 = EncodeUtils.encode(md5_value,"utf8");

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("timestamp", timestamp)
                .addFormDataPart("fileMd5", fileMd5)
                .addFormDataPart("md5", md5)
                .addFormDataPart("type", "" + type)//类型：1：面部图片验证
                .addFormDataPart("file", "face_img" + System.currentTimeMillis() % 10000, photoRequestBody)
                .build();
        new UploadClient().upload(activity, ApiUrls.UPLOAD_IMAGE, requestBody, callback);
    }
}
