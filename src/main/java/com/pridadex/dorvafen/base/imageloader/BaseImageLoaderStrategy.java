/*
 * Contract of an image engine: loading URLs, resources, bytes or bitmaps into ImageViews with
 * placeholders and circle, border or corner shapes; GIF and readiness-callback loads; bitmap
 * reads; saving; and memory and disk cache upkeep.
 */
package com.pridadex.dorvafen.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dorvafen.base.imageloader.listener.ImageBitmapListener;
import com.dorvafen.base.imageloader.listener.ImageSaveListener;
import com.dorvafen.base.imageloader.listener.ProgressLoadListener;
import com.dorvafen.base.imageloader.listener.SourceReadyListener;

/**
 * What an image-loading engine does (GlideImageLoader is the one the app uses).
 */
public interface BaseImageLoaderStrategy {

    /**
     * ImageLoader passes its placeholder here as rid when that placeholder is positive.
     */
    void loadImage(String url, int rid, ImageView imageView);

    void loadImage(Context context, String url, int rid, ImageView imageView);

    void loadImage(int resId, ImageView imageView);

    /**
     * ImageLoader uses this form when it has no placeholder (zero or negative).
     */
    void loadImage(String url, ImageView imageView);

    void loadImageWithAppCxt(String url, ImageView imageView);

    void loadCircleImage(String url, int rid, ImageView imageView);

    void loadCircleImageFromOss(String url, int rid, ImageView imageView);

    void loadImageFromOss(String url, int rid, ImageView imageView);

    void loadCircleBorderImage(String url, int errorRid, ImageView imageView, float borderWidth, int borderColor);

    void loadCircleBorderImage(String url, int errorRid, ImageView imageView, float borderWidth, int borderColor, int r, int stroke);

    void loadCornerImage(String url, int rid, ImageView imageView);

    /**
     * ImageLoader passes its placeholder as errorRid and the corner radius in dp as rid.
     */
    void loadCornerImage(String url, int errorRid, int rid, ImageView imageView);

    void loadGifImage(String url, int rid, ImageView imageView);

    void loadGifWithPrepareCall(String url, ImageView imageView, SourceReadyListener listener);

    void loadImageWithPrepareCall(String url, ImageView imageView, int errorRid, SourceReadyListener listener);

    void loadImageDisplay(String URL, Context context, SourceReadyListener listener);

    /**
     * Returns a Bitmap and also takes a listener; the contract does not say which of the two
     * carries the result.
     */
    Bitmap loadImageBitmap(String imageUrl, Context context, ImageBitmapListener listener);

    void loadCircleImage(byte[] bytes, ImageView imageView);

    void loadCircleImage(Bitmap bitmap, ImageView imageView);

    void loadImageWithPix(String url, ImageView imageView, int widthPixels, int heightPixels);

    void clearImageMemoryCache(Context context);

    void clearImageDiskCache(Context context);

    void trimMemory(Context context, int level);

    /**
     * The size is returned as text, not as a number.
     */
    String getCacheSize(Context context);

    void saveImage(Context context, String imageUrl, String defaultPath, String icon_photo, ImageSaveListener listener);

    void loadImageWithProgress(String imageUrl, ImageView imageView, ProgressLoadListener listener);

    void loadImageAsGif(int resID, ImageView imageView);
}
