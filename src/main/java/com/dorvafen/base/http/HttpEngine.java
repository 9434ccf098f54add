/*
 * Network-layer abstraction: loads a request and hands back a typed result through a generic
 * callback, or downloads raw bytes.
 */
package com.dorvafen.base.http;

import com.pridadex.dorvafen.base.http.HttpCallback;

/**
 * 网络请求类接口
 */
public interface HttpEngine {

    <T> void startLoad(HttpRequest request, HttpCallback<T> responseCallback);

    void download(HttpRequest request, DownloadListener downloadListener);
}
