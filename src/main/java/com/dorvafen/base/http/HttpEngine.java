package com.dorvafen.base.http;

/**
 * 网络请求类接口
 */
public interface HttpEngine {

    <T> void startLoad(HttpRequest request, ResponseCallback<T> responseCallback);

    void download(HttpRequest request, DownloadListener downloadListener);
}
