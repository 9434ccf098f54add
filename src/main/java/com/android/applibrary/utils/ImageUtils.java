/*
 * Bitmap helpers: JPEG compression toward a size limit, rotation from EXIF, width-based and
 * center-crop scaling, view snapshots, content-URI path lookup and rounded corners. Several
 * helpers hand back the input bitmap itself when there is nothing to change.
 */
package com.android.applibrary.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片处理：压缩、缩放、旋转、圆角
 */
public class ImageUtils {

    /**
     * 压缩为不大于 maxKb 的JPEG数据
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxKb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at full quality and steps down by 10 until the data fits or quality reaches 10.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is compared in whole KB, rounded down: 205,000 bytes counts as 200, which passes
        // maxKb 200. At quality 10 the loop stops even if the data is still over the limit.
        while (out.size() / 1024 > maxKb && quality > 10) {
            // Reset so each attempt replaces the previous bytes instead of appending to them.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        out.close();
        return out.toByteArray();
    }

    /**
     * 按 degree[0] 旋转后压缩
     */
    public static byte[] compressBitmap(Bitmap bitmap, int maxKb, int[] degree) throws IOException {
        // Only the first element is read; null, empty or 0 skips rotation.
        if (degree != null && degree.length > 0 && degree[0] != 0) {
            bitmap = rotateBitmap(bitmap, degree[0]);
        }
        return compressBitmap(bitmap, maxKb);
    }

    public static byte[] compressToBytes(Bitmap bitmap, int maxKb) {
        try {
            // Lets callers compress without handling the checked IOException.
            return compressBitmap(bitmap, maxKb);
        } catch (IOException e) {
            // a ByteArrayOutputStream does not fail on close
            throw new IllegalStateException(e);
        }
    }

    public static Bitmap getBitmapFromView(View view) {
        // At least 1x1, because createBitmap rejects zero width or height, e.g. for a view that is
        // not laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 图片的文件路径：相册返回的 content 链接从媒体库查出文件
     */
    public static String getImagePath(Context context, Uri uri) {
        // A file URI's path is returned as is. For a content URI it is replaced by the media
        // store's DATA column when one is found; otherwise the URI path is returned.
        String path = uri.getPath();
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 读取照片的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Maps the EXIF orientation to degrees; mirrored or missing orientations and
            // unreadable files give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Null input, or an angle that is a multiple of 360, returns the same instance.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 缩放到宽不超过720 */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        return scaleBitmap(bitmap, 720);
    }

    /** 按宽等比缩放 */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.getWidth() <= 0) {
            return bitmap;
        }
        // Keeps the aspect ratio and multiplies in long to avoid int overflow: 4000x3000 scaled to
        // width 720 gives height 540.
        int height = (int) ((long) bitmap.getHeight() * width / bitmap.getWidth());
        return scaleBitmap(bitmap, width, height);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // A non-positive target size returns the input unchanged.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 按控件大小居中裁剪缩放后显示
     */
    public static void showScaledBitmap(Bitmap bitmap, ImageView imageView, int width, int height) {
        if (bitmap == null || imageView == null) {
            return;
        }
        if (width <= 0 || height <= 0) {
            // Without a usable target size, the original bitmap is shown unscaled.
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The larger ratio makes the bitmap cover the target, and the crop is the target size
        // mapped back into bitmap pixels and centered. Example: 1000x500 into 200x200 gives scale
        // max(0.2, 0.4) = 0.4, a 500x500 crop at x=250, y=0, then a scale to 200x200.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.round(width / scale);
        int h = Math.round(height / scale);
        int x = Math.max(0, (bitmap.getWidth() - w) / 2);
        int y = Math.max(0, (bitmap.getHeight() - h) / 2);
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, Math.min(w, bitmap.getWidth()), Math.min(h, bitmap.getHeight()));
        imageView.setImageBitmap(Bitmap.createScaledBitmap(cropped, width, height, true));
    }

    public static void setScaledBitmap(Bitmap bitmap, ImageView imageView, int width, int height) {
        // Alias of showScaledBitmap, as is setImageBitmap below.
        showScaledBitmap(bitmap, imageView, width, height);
    }

    public static void setImageBitmap(Bitmap bitmap, ImageView imageView, int width, int height) {
        showScaledBitmap(bitmap, imageView, width, height);
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Draws an opaque rounded rectangle with radius pixels on both axes; SRC_IN then keeps the
        // bitmap only where that shape was drawn, leaving the corners transparent.
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
