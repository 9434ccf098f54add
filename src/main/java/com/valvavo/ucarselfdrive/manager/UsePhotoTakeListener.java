/*
 * Callback receiving the confirmed bitmap together with its image type and rotation.
 */
package com.valvavo.ucarselfdrive.manager;

import android.graphics.Bitmap;

/**
 * 拍照页确认使用照片
 */
public interface UsePhotoTakeListener {
    void onUsePhoto(Bitmap bitmap, int imageType, int rotation);
}
