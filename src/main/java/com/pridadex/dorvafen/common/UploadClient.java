package com.pridadex.dorvafen.common;

import android.app.Activity;

import com.pridadex.dorvafen.base.http.HttpCallback;
import com.pridadex.dorvafen.base.http.HttpClient;

import okhttp3.RequestBody;

/**
 * Sends ImageUploader's multipart bodies through the app's HTTP client (base URL, headers, answer envelope).
 */
class UploadClient {

    <T> void upload(Activity activity, String url, RequestBody body, HttpCallback<T> callback) {
        HttpClient.with(activity);
        HttpClient.getEngine().upload(url, body, callback);
    }
}
