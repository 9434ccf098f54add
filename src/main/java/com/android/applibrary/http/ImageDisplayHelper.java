/*
 * Loads network images through the shared NetworkManager ImageLoader and paints them into an
 * ImageView, optionally cropped to a circle. Both display overloads use the listener from
 * getImageListener, so placeholder, error and shape handling are the same. The second overload
 * also passes a size limit and a scale type chosen by ordinal. NetworkManager must already be set
 * up, because both overloads call its getInstance().getImageLoader() directly.
 */
package com.android.applibrary.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.applibrary.utils.ImageUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 通过 NetworkManager 的 ImageLoader 加载网络图片，按形状显示
 */
public class ImageDisplayHelper {

    public static ImageLoader.ImageListener getImageListener(final ImageView imageView, final int defaultImageId,
            final int errorImageId, final ImageShape shape) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley can first call onResponse with a null bitmap while the download is
                // pending. In that case the default image is shown, and a zero id leaves the view
                // as it was.
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    imageView.setImageBitmap(shape == ImageShape.ROUND ? toCircle(bitmap) : bitmap);
                } else if (defaultImageId != 0) {
                    imageView.setImageResource(defaultImageId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A zero error id keeps whatever the view already shows, possibly the default
                // image.
                if (errorImageId != 0) {
                    imageView.setImageResource(errorImageId);
                }
            }
        };
    }

    public static void display(Context context, String url, ImageView imageView, int defaultImageId,
            int errorImageId, ImageShape shape) {
        NetworkManager.getInstance().getImageLoader().get(url,
                getImageListener(imageView, defaultImageId, errorImageId, shape));
    }

    public static void display(Context context, String url, ImageView imageView, int defaultImageId,
            int errorImageId, int maxWidth, int maxHeight, int scaleType, ImageShape shape) {
        ImageView.ScaleType[] types = ImageView.ScaleType.values();
        // scaleType is an index into ScaleType.values(); an out-of-range value such as -1 falls
        // back to CENTER_INSIDE.
        ImageView.ScaleType type = scaleType >= 0 && scaleType < types.length ? types[scaleType]
                : ImageView.ScaleType.CENTER_INSIDE;
        NetworkManager.getInstance().getImageLoader().get(url,
                getImageListener(imageView, defaultImageId, errorImageId, shape), maxWidth, maxHeight, type);
    }

    private static Bitmap toCircle(Bitmap bitmap) {
        // Crops the centred square, then rounds it. A 300x200 bitmap gives size 200 and offsets x
        // 50, y 0, and the corner radius of 100 turns the square into a circle.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        return ImageUtils.toRoundCorner(square, size / 2);
    }
}
