/*
 * Callbacks reporting download progress, the finished payload as bytes, or failure.
 */
package com.dorvafen.base.http;

/**
 * 下载回调接口
 */

public interface DownloadListener {

    void onDownloadSuccess(byte[] bytes);

    void onDownloading(int progress);

    void onDownloadFailed();
}
