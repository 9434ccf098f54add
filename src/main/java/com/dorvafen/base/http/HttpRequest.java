/*
 * Holds one request's context, URL, method, parameters, body, JSON flag and download directory as
 * final fields, which the engine reads through getters. execute and download pass this object,
 * with the caller's callback or listener, to the engine returned by HttpClient.getEngine. with
 * starts a new RequestBuilder from HttpClient.
 */
package com.dorvafen.base.http;

import android.content.Context;

import com.pridadex.dorvafen.base.http.HttpCallback;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.RequestBuilder;

import java.util.Map;

/**
 * One built request (what RequestBuilder.build() gives), run by the HttpEngine of HttpClient.
 */
public class HttpRequest {

    private final Context context;
    private final String url;
    private final String method;
    private final Map<String, Object> params;
    private final String body;
    private final boolean json;
    private final String downloadDir;

    public HttpRequest(Context context, String url, String method, Map<String, Object> params, String body,
                       boolean json, String downloadDir) {
        this.context = context;
        this.url = url;
        this.method = method;
        // The map is kept by reference, so changes the caller makes to it after construction show
        // through getParams.
        this.params = params;
        this.body = body;
        this.json = json;
        this.downloadDir = downloadDir;
    }

    public static RequestBuilder with(Context context) {
        return HttpClient.with(context);
    }

    public <T> void execute(HttpCallback<T> callback) {
        // The engine is looked up on each call, so whatever engine HttpClient holds at that moment
        // runs the request.
        HttpClient.getEngine().startLoad(this, callback);
    }

    public void download(DownloadListener listener) {
        HttpClient.getEngine().download(this, listener);
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getBody() {
        return body;
    }

    public boolean isJson() {
        return json;
    }

    public String getDownloadDir() {
        return downloadDir;
    }
}
