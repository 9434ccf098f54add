/*
 * SurfaceView that owns a legacy android.hardware.Camera. It opens the camera when its surface is
 * created, optionally starts the preview, and releases the camera when the surface is destroyed.
 * setCameraType changes the camera id and reopens the camera only if one was open and the surface
 * is ready. takePicture gives the raw and JPEG results to the TakePhotoListener as Bitmaps; the
 * JPEG comes with the sensor orientation so the caller can rotate it.
 */
package com.android.applibrary.ui.view.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.applibrary.utils.LogUtils;

/**
 * 相机预览与拍照
 */
@SuppressWarnings("deprecation")
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public interface TakePhotoListener {
        void onTakePhotoRawCompelted(Bitmap bitmap);

        /**
         * @param degree 照片需要旋转的角度
         */
        void onTakePhotoJpegCompelted(Bitmap bitmap, int degree);
    }

    private Camera camera;
    /**
     * Index passed to Camera.open; 0 is the first camera the device lists.
     */
    private int cameraId = 0;
    /**
     * When false, the caller must call startPreview itself once the surface exists.
     */
    private boolean shouldAutoStartPreview = true;
    private boolean surfaceReady;
    private TakePhotoListener takePhotoListener;

    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void setShouldAutoStartPreview(boolean autoStart) {
        shouldAutoStartPreview = autoStart;
    }

    /**
     * 切换摄像头（摄像头id）
     */
    public void setCameraType(int cameraId) {
        this.cameraId = cameraId;
        // With no open camera only the id changes, and the next open uses it.
        if (camera != null) {
            releaseCamera();
            if (surfaceReady) {
                openCamera();
                startPreview();
            }
        }
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // The preview is always rotated 90 degrees, whatever the device rotation or the chosen
            // camera.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
        } catch (Exception e) {
            LogUtils.e("CameraSurfaceView", "open camera failed: " + e.getMessage());
            // A failure after open releases the camera, so later calls see null and skip it.
            releaseCamera();
        }
    }

    public void startPreview() {
        // Opens the camera on demand when no camera is open, e.g. after an earlier open failed;
        // without a ready surface nothing happens.
        if (camera == null && surfaceReady) {
            openCamera();
        }
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void autoFocus() {
        if (camera != null) {
            try {
                // A null callback ignores the focus result; runtime failures are only logged.
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                LogUtils.e("CameraSurfaceView", "autoFocus failed: " + e.getMessage());
            }
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        // No shutter callback is passed; raw data can be null on some devices, which is why both
        // callbacks check it.
        camera.takePicture(null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (takePhotoListener != null && data != null) {
                    takePhotoListener.onTakePhotoRawCompelted(BitmapFactory.decodeByteArray(data, 0, data.length));
                }
            }
        }, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (takePhotoListener != null && data != null) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    // CameraInfo.orientation is the clockwise angle that makes the sensor image
                    // upright in the device's natural orientation; it is passed to the listener as
                    // degree.
                    Camera.getCameraInfo(cameraId, info);
                    takePhotoListener.onTakePhotoJpegCompelted(BitmapFactory.decodeByteArray(data, 0, data.length),
                            info.orientation);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
        if (shouldAutoStartPreview) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared first, so a later setCameraType cannot reopen the camera without a
        // surface.
        surfaceReady = false;
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
