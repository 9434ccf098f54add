/*
 * Callback invoked once an original image is ready, reporting its width and height.
 */
package com.dorvafen.base.imageloader.listener;

/**
 * 原图加载回调
 * */
public interface SourceReadyListener {

    public void onResourceReady(int width,int height);
}
