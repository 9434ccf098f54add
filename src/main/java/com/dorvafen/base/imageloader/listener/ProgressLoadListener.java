package com.dorvafen.base.imageloader.listener;

/**
 * 图片加载进度回调
 */

public interface ProgressLoadListener {

    /**
     * 获取大小回调
     *
     * @param bytesRead
     * @param totalBytes
     */
    void update(int bytesRead, int totalBytes);

    /**
     * 加载结束
     */
    void onResourceReady();

    /**
     * 加载异常
     */
    void onException();

}
