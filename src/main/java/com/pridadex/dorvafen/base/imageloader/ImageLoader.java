package com.pridadex.dorvafen.base.imageloader;

import android.widget.ImageView;

import com.pridadex.dorvafen.base.glide.GlideImageLoader;

/**
 * The app's image loading, over Glide: a URL into an ImageView, with a placeholder (shown while loading and when
 * the load fails; -1 or 0 for none) and optionally rounded corners (radius in dp).
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final BaseImageLoaderStrategy strategy = new GlideImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
        strategy.loadImage(url, imageView);
    }

    public void displayImage(String url, int placeholderRes, ImageView imageView) {
        if (placeholderRes <= 0) {
            strategy.loadImage(url, imageView);
        } else {
            strategy.loadImage(url, placeholderRes, imageView);
        }
    }

    public void displayImage(String url, int placeholderRes, int radiusDp, ImageView imageView) {
        strategy.loadCornerImage(url, placeholderRes, radiusDp, imageView);
    }
}
