/*
 * Crops a bitmap around its center to the output's aspect ratio and rounds its corners, leaving
 * chosen corners square. The constructor takes Glide's shared bitmap pool. setCorners stores the
 * corner flags, and transform reads those flags and the radius on each call, so flags set later
 * change later results. The result is wrapped in a resource tied to that same pool.
 */
package com.pridadex.dorvafen.base.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class SelectiveCornerTransform implements Transformation<Bitmap> {
    private BitmapPool pool;

    private boolean topLeft;
    private boolean topRight;
    private boolean bottomLeft;
    private boolean bottomRight;
    private float radius;

    /**
     * The radius is given in output pixels; transform rescales it to the size of the cropped
     * bitmap.
     */
    public SelectiveCornerTransform(Context context, float radius) {
        this.pool = Glide.get(context)
                .getBitmapPool();
        this.radius = radius;
    }

    /**
     * 标记为true的角保持直角
     */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Every flag defaults to false, so without a call to this method all four corners are
        // rounded.
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int targetWidth;
        int targetHeight;
        // Finds the largest centered region of the source that has the output's shape. A wide
        // output keeps the full source width unless the height would then overflow. For an output
        // of 200x100 and a source of 300x100, the height of 150 exceeds 100, so it becomes 100 and
        // the width becomes 200.
        if (outWidth > outHeight) {
            float ratio = (float) outHeight / (float) outWidth;
            targetWidth = source.getWidth();
            targetHeight = (int) (targetWidth * ratio);

            if (targetHeight > source.getHeight()) {
                targetHeight = source.getHeight();
                targetWidth = (int) (targetHeight * ((float) outWidth / (float) outHeight));
            }

        } else if (outWidth < outHeight) {
            float ratio = (float) outWidth / (float) outHeight;
            targetHeight = source.getHeight();
            targetWidth = (int) (targetHeight * ratio);

            if (targetWidth > source.getWidth()) {
                targetWidth = source.getWidth();
                targetHeight = (int) (targetWidth * ((float) outHeight / (float) outWidth));
            }
        } else {
            targetWidth = Math.min(source.getWidth(), source.getHeight());
            targetHeight = targetWidth;
        }
        // Scales the radius by the ratio of crop height to output height so the corners keep their
        // size once the crop is shown at output size. A 150 px crop for a 100 px output turns a
        // radius of 10 into 15.
        float radius = ((float)targetHeight/(float)outHeight)*this.radius;
        Bitmap result = pool.get(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

        if (result == null) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifting the shader back by these half-margins places the centered region at the canvas
        // origin.
        int dx = (source.getWidth() - targetWidth) / 2;
        int dy = (source.getHeight() - targetHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        //在标记的角上补画直角,覆盖圆角
        if (topLeft) {
            canvas.drawRect(0.0f, 0.0f, radius, radius, paint);
        }
        if (topRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0.0f, canvas.getWidth(), radius, paint);
        }
        if (bottomLeft) {
            canvas.drawRect(0.0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (bottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        // Wraps the new bitmap together with the pool, so the bitmap can return to the pool when
        // Glide recycles this resource.
        return BitmapResource.obtain(result, pool);
    }
}
