/*
 * Volley image cache backed by an LruCache keyed by URL and measured in bitmap bytes, so the limit
 * bounds memory rather than the number of entries.
 */
package com.android.applibrary.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存：最多占用可用内存的八分之一
 */
public class ImageMemoryCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> cache;

    public ImageMemoryCache() {
        // One eighth of the VM heap limit in bytes: a 256 MB limit allows 32 MB of bitmaps.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts bytes to match maxSize: a 100x100 ARGB_8888 bitmap has 400 row bytes and
                // counts as 40000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
