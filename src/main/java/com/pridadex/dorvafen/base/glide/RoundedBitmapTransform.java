/*
 * Rounds the corners of Glide-loaded bitmaps. transform first center-crops the input to the
 * requested output size. roundBitmap then paints that crop through a clamped shader into a rounded
 * rectangle on an ARGB_8888 bitmap, which is taken from the pool or newly allocated. The corner
 * radius is fixed in pixels when the object is built.
 */
package com.pridadex.dorvafen.base.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedBitmapTransform extends BitmapTransformation {
    private float radius = 0f;

    public RoundedBitmapTransform(Context context) {
        this(context, 4);
    }

    /**
     * Converts dp to pixels using the system display density, so a density of 3.0 with dp 4 gives
     * a radius of 12 px.
     */
    public RoundedBitmapTransform(Context context, int dp) {
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, source);
    }

    /**
     * 位图圆角
     */
    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // The output is the same size as the cropped source, and the shader draws the source 1:1,
        // so only the corners lose pixels.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    /**
     * Appends the radius rounded to whole pixels, so radii of 12.4 px and 12.0 px give the same
     * string.
     */
    public String getId() {
        return RoundedBitmapTransform.class.getName() + Math.round(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
