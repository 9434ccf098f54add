/*
 * Runs a full-screen camera screen for photographing an ID document: it shows a live preview under
 * a framing overlay, takes one picture, and lets the user retake it or accept it. onCreate reads
 * the requested image type, then picks the overlay drawable and the starting camera. bindListeners
 * then wires every control. The shutter calls takePicture, and the JPEG callback stores the bitmap
 * and swaps the shutter panel for the retake/use panel, while retake restarts the preview and
 * swaps back. Accepting closes the screen and passes the bitmap, image type and camera id to the
 * listener held by AppManager.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.ui.view.AnimationListenerAdapter;
import com.android.applibrary.ui.view.camera.CameraSurfaceView;
import com.android.applibrary.ui.view.camera.RectOnCamera;
import com.android.applibrary.utils.AppUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.manager.AppManager;

import java.util.HashMap;

/**
 * 证件照片拍摄页面
 */
public class TakeCertPhotoActivity extends Activity{

    private CameraSurfaceView cameraSurfaceView;
    private Button retakeButton;// 重新拍摄
    private Button useButton;// 使用照片
    private TextView cancelTextView;// 取消拍摄
    private ImageView takePhotoButton;// 拍摄
    private RectOnCamera rectOnCamera;// 相机预览界面上层显示框
    private RelativeLayout functionButtonsLayout;// 功能按钮布局
    private LinearLayout   retakeAndUseLayout;// 重新拍摄确认界面按钮布局
    private ImageView limitedAreaView;// 照片限定区域的矩形图
    private ImageView switchCameraButton;// 切换摄像头
    /**
     * Set only by the JPEG callback, and the use button forwards whatever it holds. The use button
     * sits in the panel that is shown only after a capture, so it normally holds the latest shot.
     */
    private Bitmap photoBitmap;
    private HashMap<String, byte[]> photoDataMap = new HashMap<>();
    /**
     * Read from the "image_type" extra, defaulting to 0. Only the value 4 selects the handheld
     * overlay, the front camera and a visible switch button.
     */
    private int imageType = 0;// 当前照片拍摄的类型，4为手持证件照
	/**
	 * Camera id sent with the accepted photo. It mirrors the last id passed to setCameraType, so
	 * the switch handler can tell which way to toggle.
	 */
	private int cameraType = 0;
    /**
     * Set when the shutter fires and cleared only after the shutter panel's fade-out ends. This
     * blocks repeated takePicture calls while a capture is in flight.
     */
    private boolean capturing = false;// 是否正在拍摄
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        imageType = getIntent().getIntExtra("image_type", 0);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_cert_photo_layout);
        cameraSurfaceView = (CameraSurfaceView)findViewById(R.id.cameraSurfaceView);
        // Auto-start of the preview is turned off. The retake handler restarts the preview
        // explicitly with startPreview.
        cameraSurfaceView.setShouldAutoStartPreview(false);
        functionButtonsLayout = (RelativeLayout)findViewById(R.id.rl_take_phone_function_btns);
        retakeAndUseLayout = (LinearLayout)findViewById(R.id.ll_retake_and_use_photo_layout);
        rectOnCamera = (RectOnCamera)findViewById(R.id.rectOnCamera);
        takePhotoButton = (ImageView)findViewById(R.id.takePic);
        switchCameraButton = (ImageView)findViewById(R.id.iv_switch_camera);
        limitedAreaView = (ImageView)findViewById(R.id.iv_cert_limted_area);
        cancelTextView = (TextView) findViewById(R.id.tv_cancle_take_photo);
        useButton = (Button)findViewById(R.id.btn_use_picture);
        retakeButton = (Button)findViewById(R.id.btn_retake_photo);
		if (imageType ==4){
			limitedAreaView.setBackgroundResource(R.drawable.hander_cert_photo_take_limted_rec_background);
			// The front camera is set only when a front id exists (not -1). Otherwise cameraType
			// stays 0 and the view keeps its default camera, although the switch button is still
			// shown.
			if(AppUtils.getFrontCameraId()!=-1){
				cameraSurfaceView.setCameraType(AppUtils.getFrontCameraId());
				cameraType = AppUtils.getFrontCameraId();
			}
			switchCameraButton.setVisibility(View.VISIBLE);
		}else{
			limitedAreaView.setBackgroundResource(R.drawable.cert_photo_take_limted_rec_background);
			// The back id is only recorded here. setCameraType is not called, so the view uses
			// whichever camera it opens by default.
			cameraType = AppUtils.getBackCameraId();
		}

        bindListeners();
    }

    private void bindListeners() {
        /**
         * 设置自动聚焦
         */
        rectOnCamera.setIAutoFocus(new RectOnCamera.IAutoFocus() {
            @Override
            public void autoFocus() {
                cameraSurfaceView.autoFocus();
            }
        });
        /**
         *  拍摄按钮事件
         */
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!capturing) {
                    cameraSurfaceView.takePicture();
                    capturing = true;
                }
            }
        });
        /**
         *  重新拍摄按钮事件
         */
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm panel is set to GONE only in onAnimationEnd, so it stays drawn while
                // it fades out. The shutter panel is made VISIBLE before its fade-in starts, so
                // the fade is seen.
                cameraSurfaceView.startPreview();
                Animation outAnimation = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.alpha_out);
                retakeAndUseLayout.startAnimation(outAnimation);
                outAnimation
                        .setAnimationListener(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                retakeAndUseLayout.setVisibility(View.GONE);
                            }
                        });
                Animation inAnimation = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.alpha_in);
                functionButtonsLayout.setVisibility(View.VISIBLE);
                functionButtonsLayout.startAnimation(inAnimation);
            }
        });
        /**
         *  取消按钮事件
         */
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay,
                        R.anim.activity_top_to_bottom);
            }
        });
        /**
         *  使用按钮事件
         */
        useButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay,
                        R.anim.activity_top_to_bottom);
                // The listener is looked up at click time, and if none is registered the photo is
                // simply dropped. The screen has already been told to finish, but the callback
                // still runs within this click.
                if(AppManager.getInstance().getOnUsePhotoListener()!=null){
                    AppManager.getInstance().getOnUsePhotoListener().onUsePhoto(photoBitmap, imageType, cameraType);// 回调
                }
            }
        });
        /**
         * 	切换摄像头按钮事件
         */
		switchCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the back and front ids. If cameraType equals neither id, for
				// example 0 when no front camera was found and the back id is not 0, the click
				// changes nothing.
				if (cameraType==AppUtils.getBackCameraId()){// 切换到前置摄像头
					cameraSurfaceView.setCameraType(AppUtils.getFrontCameraId());
					cameraType = AppUtils.getFrontCameraId();
				}else if (cameraType==AppUtils.getFrontCameraId()){// 切换到后置摄像头
					cameraSurfaceView.setCameraType(AppUtils.getBackCameraId());
					cameraType = AppUtils.getBackCameraId();
				}
			}
		});

        /**
         * 设置拍照监听回调
         */
        cameraSurfaceView.setTakePhotoListener(new CameraSurfaceView.TakePhotoListener() {

            @Override
            public void onTakePhotoRawCompelted(Bitmap bitmap) {
                // 原始数据不做处理
            }

            @Override
            public void onTakePhotoJpegCompelted(Bitmap bitmap,
                                                 int degree) {
                // The bitmap is kept exactly as delivered, and the degree argument is not applied
                // here.
                photoBitmap = bitmap;

                Animation outAnimation = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.alpha_out);
                functionButtonsLayout.startAnimation(outAnimation);
                outAnimation
                        .setAnimationListener(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                super.onAnimationEnd(animation);
                                functionButtonsLayout.setVisibility(View.GONE);
                                // Clearing the flag only at the end of the fade keeps the shutter
                                // blocked until the panel swap has finished.
                                capturing = false;
                            }
                        });
                Animation inAnimation = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.alpha_in);
                retakeAndUseLayout.setVisibility(View.VISIBLE);
                retakeAndUseLayout.startAnimation(inAnimation);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果按下返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            finish();
            overridePendingTransition(R.anim.activity_stay,
                    R.anim.activity_top_to_bottom);
        }
        // True is returned for every key, so all key events are reported as handled here,
        // including non-back keys.
        return true;
    }
}
