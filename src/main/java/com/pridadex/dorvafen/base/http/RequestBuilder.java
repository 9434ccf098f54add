package com.pridadex.dorvafen.base.http;

import android.content.Context;

import com.dorvafen.base.http.DownloadListener;
import com.dorvafen.base.http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one request: {@code HttpClient.with(ctx).url("api/...").param("k", v).post().execute(callback)}.
 * GET sends the params in the query; POST/PUT/DELETE send them as a form, or as a JSON object after json();
 * body(String) replaces the params as the request body.
 */
public class RequestBuilder {

    private final Context context;
    private String url;
    private String method = "GET";
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String body;
    private boolean json;
    private String downloadDir;

    RequestBuilder(Context context) {
        this.context = context;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder get() {
        method = "GET";
        return this;
    }

    public RequestBuilder post() {
        method = "POST";
        return this;
    }

    public RequestBuilder put() {
        method = "PUT";
        return this;
    }

    public RequestBuilder delete() {
        method = "DELETE";
        return this;
    }

    /** Sends the body as JSON: the params as one JSON object, or the text given to body(). */
    public RequestBuilder json() {
        json = true;
        return this;
    }

    public RequestBuilder body(String body) {
        this.body = body;
        return this;
    }

    /** Folder where download() also saves the file (under the last segment of the URL). */
    public RequestBuilder downloadTo(String dir) {
        this.downloadDir = dir;
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(context, url, method, new LinkedHashMap<>(params), body, json, downloadDir);
    }

    public <T> void execute(HttpCallback<T> callback) {
        build().execute(callback);
    }

    public void download(DownloadListener listener) {
        build().download(listener);
    }
}
