package com.dorvafen.base.imageloader.listener;

import android.graphics.Bitmap;

/**
 * 获取bitmap回调
 */
public interface ImageBitmapListener {
    /**
     * 获取bitmap回调
     * @param bitmap
     */
    void imageBitmap(Bitmap bitmap);
}
