package com.dorvafen.base.imageloader.listener;

/**
 * 图片加载进度回调，供调用者使用
 */

public interface ProgressUIListener {

    /**
     * 进度回调
     *
     * @param progress
     * @param total
     */
    void update(int progress, int total);
}
