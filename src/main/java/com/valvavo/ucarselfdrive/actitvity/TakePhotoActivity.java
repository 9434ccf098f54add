/*
 * Full-screen camera screen that guides the user through four vehicle photos, keeps each accepted
 * shot as compressed bytes keyed "pci1" to "pci4", uploads them for the current order, and then
 * reports the car as ready to start. Control runs from the shutter button to CameraSurfaceView's
 * JPEG callback, which compresses the frame and holds the result in photoBytes, previewBitmap,
 * photoView and photoKey until the user decides. The "use photo" button passes those fields to
 * showSelectedPhoto, which stores the bytes in photoDataMap, shows a thumbnail and advances
 * photoIndex. After the fourth photo the cancel/complete bar appears, and the start button sends
 * photoDataMap through NetworkManager.requestUpload.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.AnimationListenerAdapter;
import com.android.applibrary.ui.view.LoadingDialog;
import com.android.applibrary.ui.view.camera.CameraSurfaceView;
import com.android.applibrary.ui.view.camera.RectOnCamera;
import com.android.applibrary.utils.DensityUtils;
import com.android.applibrary.utils.ImageUtils;
import com.android.applibrary.utils.LogUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.UploadOrderImageRequest;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.OnStartUseCarStatusListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍摄车辆照片页面
 */
public class TakePhotoActivity extends Activity {

    /**
     * Map keys for the four photo slots; photoIndex 1 to 4 selects the key with the same digit,
     * and uploadPhotos sorts entries by these keys, where "pci1" < "pci2" < "pci3" < "pci4" as
     * plain string comparison.
     */
    public final static String PIC_KEY_PREFIX_1 = "pci1";// 照片标识符
    public final static String PIC_KEY_PREFIX_2 = "pci2";// 照片标识符
    public final static String PIC_KEY_PREFIX_3 = "pci3";// 照片标识符
    public final static String PIC_KEY_PREFIX_4 = "pci4";// 照片标识符

    private CameraSurfaceView cameraSurfaceView;
    private TextView cancelTextView;// 取消拍摄
    private ImageView takePhotoButton;// 拍摄
    private ImageView guideImageView;//拍摄指导界面
    private RectOnCamera rectOnCamera;// 相机预览界面上层显示框
    private TextView retakeTextView;// 重拍
    private TextView useTextView;// 使用照片
    private RelativeLayout takePhotoButtonsLayout;// 取消、拍摄、确认布局
    private ImageView photoView;// 显示选中照片的imageView
    private LinearLayout usePhotoLayout;// "重拍"和"使用照片"按钮布局
    /**
     * Set in the JPEG callback and only copied into photoDataMap when "use photo" is pressed, so a
     * retake simply overwrites it without touching stored photos.
     */
    private byte[] photoBytes;// 拍摄照片数据，暂时用于在用户决定确认使用的时候将其加入到 photoDataMap 中
    private String photoKey;// 暂时用于在用户决定确认使用的时候与相应的ImageView绑定
    /**
     * Receives the rotation degree reported by the camera callback, the same value passed to
     * ImageUtils.compressBitmap; nothing else in this class reads it.
     */
    private int compressQuality;// 照片旋转角度
    private Bitmap previewBitmap;// 暂时用于在用户决定确认使用的时候设置 ImageView 的图片
    private LinearLayout cancelCompleteLayout;// 取消和完成按钮布局
    private ImageView photo1View,photo2View,photo3View,photo4View;// 显示已使用照片的ImageView
    private TextView cancelWhenFullTextView;// 拍满右上角的取消按钮事件
    /**
     * Insertion-ordered map from slot key to accepted photo bytes; putting an existing key
     * replaces the bytes but keeps the slot's original position.
     */
    private LinkedHashMap<String, byte[]> photoDataMap = new LinkedHashMap<>();// 存放用户确认使用的照片字节数组
    private TextView startUseCarTextView;// 开始用车按钮
    private LoadingDialog loadingDialog;// 加载对话框
    /**
     * 1-based slot of the photo being taken; showSelectedPhoto increments it after slots 1 to 3
     * and leaves it at 4 once the last photo is accepted.
     */
    private int photoIndex = 1;// 第几张照片
    private LinearLayout useCarDescriptionLayout;// 照片使用说明
    /**
     * Guards the shutter button so a second tap before the JPEG callback arrives does not start
     * another capture.
     */
    private boolean capturing = false;// 是否正在拍摄

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_take_photo_layout);
        loadingDialog = new LoadingDialog(this);
        cameraSurfaceView = (CameraSurfaceView)findViewById(R.id.cameraSurfaceView);
        // Preview is not started automatically by the view; this activity starts it itself, e.g.
        // after a retake or after a photo is accepted.
        cameraSurfaceView.setShouldAutoStartPreview(false);
        takePhotoButtonsLayout = (RelativeLayout)findViewById(R.id.rl_take_phone_cancle_complete_btns);
        cancelCompleteLayout = (LinearLayout)findViewById(R.id.rl_cancle_complete_btns);
        useCarDescriptionLayout = (LinearLayout)findViewById(R.id.ll_take_photo_use_car_description);
        usePhotoLayout = (LinearLayout)findViewById(R.id.ll_use_photo);
        cancelWhenFullTextView = (TextView)findViewById(R.id.btn_cancle_when_photo_full);
        startUseCarTextView = (TextView)findViewById(R.id.btn_start_use_car);
        rectOnCamera = (RectOnCamera)findViewById(R.id.rectOnCamera);
        takePhotoButton = (ImageView)findViewById(R.id.takePic);
        photo1View = (ImageView)findViewById(R.id.iv_photo_1);
        photo2View = (ImageView)findViewById(R.id.iv_photo_2);
        photo3View = (ImageView)findViewById(R.id.iv_photo_3);
        photo4View = (ImageView)findViewById(R.id.iv_photo_4);

        guideImageView = (ImageView) findViewById(R.id.iv_photo_take_image_des);
        retakeTextView = (TextView) findViewById(R.id.tv_retake_photo);
        cancelTextView = (TextView) findViewById(R.id.tv_cancle_take_photo);
        useTextView = (TextView)findViewById(R.id.tv_use_take_photo);
        bindListeners();
    }

    /**
     * Wires all button, camera and start-use-car callbacks; called once from onCreate after every
     * view field has been looked up, since the listeners dereference those fields.
     */
    private void bindListeners() {
        /**
         * 开始用车的回调
         */
        AppManager.getInstance().setOnStartUseCarStatusListener(new OnStartUseCarStatusListener() {

            @Override
            public void onStartUseCarSucess() {
                loadingDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.activity_stay,
                        R.anim.activity_top_to_bottom);
            }

            @Override
            public void onStartUseCarFiald() {
                loadingDialog.dismiss();
            }
        });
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
                // The flag is cleared later in the JPEG callback and in showSelectedPhoto, not
                // here, so taps are ignored for the whole capture.
                if (!capturing) {
                    cameraSurfaceView.takePicture();
                    capturing = true;
                }
            }
        });
        /**
         * "使用照片"事件
         */
        useTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the pending capture held in fields; showSelectedPhoto returns early if
                // nothing has been captured yet, because previewBitmap or photoView is still null.
                showSelectedPhoto(previewBitmap, photoBytes, photoView,
                        photoKey);
            }
        });
        /**
         * ”重新拍摄“点击事件
         */
        retakeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the camera preview at once, while the "retake/use" bar fades out and
                // the capture bar fades back in inside the animation's end callback.
                cameraSurfaceView.startPreview();
                Animation outAnimation = AnimationUtils.loadAnimation(
                        getApplication(), R.anim.alpha_out);
                final Animation inAnimation = AnimationUtils.loadAnimation(
                        getApplication(), R.anim.alpha_in);
                outAnimation
                        .setAnimationListener(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                usePhotoLayout.setVisibility(View.GONE);
                                takePhotoButtonsLayout.setVisibility(View.VISIBLE);
                                takePhotoButtonsLayout.setAnimation(inAnimation);
                            }
                        });
                // The visibility switch happens only when this fade-out ends, so the two bars
                // never show together.
                usePhotoLayout.startAnimation(outAnimation);
            }
        });
        /**
         *  ”取消拍摄“事件
         */
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling discards all taken photos; nothing is uploaded and onDestroy clears
                // photoDataMap.
                finish();
                overridePendingTransition(R.anim.activity_stay,
                        R.anim.activity_top_to_bottom);
            }
        });
        /**
         *  ”右上角取消拍摄“事件
         */
        cancelWhenFullTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay,
                        R.anim.activity_top_to_bottom);
            }
        });

        /**
         * 点击"开始用车"事件
         */
        startUseCarTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uploads whatever is in photoDataMap; this button sits in the cancel/complete
                // layout, which is made visible only after the fourth photo is accepted.
                uploadPhotos();
            }
        });

        /**
         * 设置拍照监听回调
         */
        cameraSurfaceView.setTakePhotoListener(new CameraSurfaceView.TakePhotoListener() {

            // Raw frames are ignored; only the JPEG callback produces a usable photo.
            @Override
            public void onTakePhotoRawCompelted(Bitmap bitmap) {
                // 原始数据不做处理
            }

            @Override
            public void onTakePhotoJpegCompelted(Bitmap bitmap,
                                                 int degree) {
                // Defaults to slot 1's view in case photoIndex is outside 1 to 4 and no switch
                // case matches.
                ImageView currentPhotoImageView = photo1View;
                Bitmap currentBitmap = null;
                try {
                    // Compresses with the value 400 and the reported rotation degree; the returned
                    // bytes are what gets uploaded, and the same bytes are decoded to get the
                    // preview bitmap.
                    byte[] currentPhotobyte = ImageUtils.compressBitmap(bitmap, 400, new int[]{degree});
                    photoBytes = currentPhotobyte;
                    currentBitmap = BitmapFactory.decodeByteArray(currentPhotobyte, 0, currentPhotobyte.length);

                    // The camera bitmap is no longer needed once compressed, so it is recycled
                    // right away to free memory.
                    if(bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                        System.gc();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Re-enables the shutter only after compression succeeds; on IOException the
                // method returns before reaching here.
                capturing = false;
                if (currentBitmap != null) {
                    String key = PIC_KEY_PREFIX_1;
                    // Maps the current slot to its key and thumbnail view, e.g. photoIndex 2 gives
                    // key "pci2" and photo2View.
                    switch (photoIndex) {
                        case 1:
                            key = PIC_KEY_PREFIX_1;
                            currentPhotoImageView = photo1View;
                            break;
                        case 2:
                            key = PIC_KEY_PREFIX_2;
                            currentPhotoImageView = photo2View;
                            break;
                        case 3:
                            key = PIC_KEY_PREFIX_3;
                            currentPhotoImageView = photo3View;
                            break;
                        case 4:
                            key = PIC_KEY_PREFIX_4;
                            currentPhotoImageView = photo4View;
                            break;
                    }

                    // Holds the pending photo in fields so the "use photo" click handler can pass
                    // it to showSelectedPhoto later.
                    previewBitmap = currentBitmap;
                    compressQuality = degree;
                    photoView = currentPhotoImageView;
                    photoKey = key;
                    final Animation _inAnimation = AnimationUtils.loadAnimation(
                            getApplication(), R.anim.alpha_out);
                    final Animation inAnimation = AnimationUtils.loadAnimation(
                            getApplication(), R.anim.alpha_in);
                    _inAnimation
                            .setAnimationListener(new AnimationListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    takePhotoButtonsLayout.setVisibility(View.GONE);
                                    usePhotoLayout.setVisibility(View.VISIBLE);
                                    usePhotoLayout.setAnimation(inAnimation);
                                }
                            });
                    // Fades out the capture bar; its end callback hides it and fades in the
                    // "retake/use photo" bar.
                    takePhotoButtonsLayout.startAnimation(_inAnimation);
                }
            }
        });
    }

    /**
     * 刷新界面，显示已选中的照片
     */
    private void showSelectedPhoto(Bitmap bitmap, byte[] currentPhotobyte,
                                   ImageView photoView, String key) {
        // Returns silently when any piece of the pending photo is missing, leaving the UI
        // unchanged.
        if (bitmap == null || photoView == null) {
            return;
        }
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (currentPhotobyte == null || currentPhotobyte.length == 0) {
            return;
        }
        // 隐藏照片说明布局
        if (useCarDescriptionLayout.getVisibility() == View.VISIBLE) {
            // The description panel is faded out on the first accepted photo; after that it is
            // GONE and this branch is skipped.
            Animation descriptionAnimation = AnimationUtils.loadAnimation(
                    getApplication(), R.anim.alpha_out);
            descriptionAnimation
                    .setAnimationListener(new AnimationListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            useCarDescriptionLayout.setVisibility(View.GONE);
                        }
                    });
            useCarDescriptionLayout.setAnimation(descriptionAnimation);
        }
        // Stores the accepted bytes under the slot key; this map is what uploadPhotos sends.
        photoDataMap.put(key, currentPhotobyte);
        // Scales the preview to 68dp converted to pixels for the small thumbnail.
        photoView.setImageBitmap(ImageUtils.scaleBitmap(bitmap,
                DensityUtils.dip2px(getApplicationContext(), 68.0F)));
        // 添加相应图片到相应ImageView 中
        photoView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.alpha_in));
        // Clears the capture flag again in case it was still set when the photo is accepted.
        capturing = false;
        // Checks the field photoKey, which the only caller also passes as key; on the fourth slot
        // the pending bar is hidden, the complete bar faded in and the guide image faded out.
        if (PIC_KEY_PREFIX_4.equals(photoKey)) {
            usePhotoLayout.setVisibility(View.GONE);
            cancelCompleteLayout.setVisibility(View.VISIBLE);
            final Animation inAnimation = AnimationUtils.loadAnimation(
                    getApplication(), R.anim.alpha_in);
            cancelCompleteLayout.startAnimation(inAnimation);
            Animation goneAnimation = AnimationUtils.loadAnimation(
                    getApplication(), R.anim.alpha_out);
            goneAnimation
                    .setAnimationListener(new AnimationListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            super.onAnimationEnd(animation);
                            guideImageView.setVisibility(View.GONE);
                        }
                    });
            guideImageView.startAnimation(goneAnimation);
        } else {
            // For slots 1 to 3 the "retake/use" bar fades out and the capture bar returns, with
            // the preview restarted only when the fade ends.
            final Animation _inAnimation = AnimationUtils.loadAnimation(
                    getApplication(), R.anim.alpha_out);
            final Animation inAnimation = AnimationUtils.loadAnimation(
                    getApplication(), R.anim.alpha_in);
            _inAnimation
                    .setAnimationListener(new AnimationListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            usePhotoLayout.setVisibility(View.GONE);
                            takePhotoButtonsLayout.setVisibility(View.VISIBLE);
                            takePhotoButtonsLayout.setAnimation(inAnimation);
                            cameraSurfaceView.startPreview();
                        }
                    });
            usePhotoLayout.startAnimation(_inAnimation);
            // Advances to the next slot and swaps the guide image, e.g. after accepting photo 2
            // photoIndex becomes 3 and guide image 3 is shown.
            photoIndex++;
            if(photoIndex == 2){
                guideImageView.setImageResource(R.drawable.guide_take_photo_use_car_image_2);
            }
            if(photoIndex == 3){
                guideImageView.setImageResource(R.drawable.guide_take_photo_use_car_image_3);
            }
            if(photoIndex == 4){
                guideImageView.setImageResource(R.drawable.guide_take_photo_use_car_image_4);
            }
        }

    }
    /**
     * 上传车辆照片
     */
    private void uploadPhotos() {
        // userInfo is read without a null check and dereferenced below when the request is built.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Order order = OrderManager.getInstance().getCurrentOrder();
        // Without a current order there is nothing to attach the photos to, so the method returns
        // before showing the loading dialog.
        if (order == null) {
            return;
        }
        loadingDialog.show();
        // Builds a list of the map's entries sorted by key; the upload call below is given
        // photoDataMap itself.
        List<Map.Entry<String, byte[]>> entrysList = new ArrayList<>(photoDataMap.size());
        entrysList.addAll(photoDataMap.entrySet());
        Collections.sort(entrysList, new Comparator(){
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareEntries((Map.Entry<String, byte[]>) lhs, (Map.Entry<String, byte[]>) rhs);
            }
            public int compareEntries(Map.Entry<String, byte[]> entry0, Map.Entry<String, byte[]> entry1){
                return entry0.getKey().toString().compareTo(entry1.getKey());
            }
        });
        LogUtils.log("image_size", "size = " +photoDataMap.size());
        UploadOrderImageRequest request = new UploadOrderImageRequest();
        request.setUserId(userInfo.getUserId());
        request.setPhone(userInfo.getPhone());
        request.setOrderId(order.getOrderID());
        // Sends photoDataMap with user ID, phone and order ID; the callback decides whether the
        // dialog is closed here or left to the start-use-car status listener.
        NetworkManager.getInstance().requestUpload(ApiUrls.UPLOAD_ORDER_IMAGE_URL, request, photoDataMap, BaseResponse.class, new ResultCallBack() {
            @Override
            public void onDataReturn(BaseResponse data) {
                // On success with a registered car listener and a car built from the current
                // order, the car is handed on and the method returns with the dialog still
                // showing.
                if (NetworkManager.getInstance().isSuccess(data)) {
                    if(AppManager.getInstance().getCarOperationListener()!=null){
                        Car car = OrderManager.getInstance().convertToCar(OrderManager.getInstance().getCurrentOrder());
                        if(car != null){
                            AppManager.getInstance().getCarOperationListener().onStartUseCar(car);
                            return;
                        }
                    }
                }
                // Reached for a failed response, a missing listener or a null car, so the user can
                // try again.
                loadingDialog.dismiss();
            }
            @Override
            public void onError(VolleyError volleyError, String msg) {
                // Keeps the base class's error handling before closing the dialog.
                super.onError(volleyError, msg);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果按下返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back closes the screen with the same slide-down transition as the cancel buttons.
            finish();
            overridePendingTransition(R.anim.activity_stay,
                    R.anim.activity_top_to_bottom);
        }
        // Returning true for every key code reports each key event as handled, including keys
        // other than Back.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Drops the references to the photo byte arrays when the activity is destroyed.
        if (photoDataMap != null) {
            if (!photoDataMap.isEmpty()) {
                photoDataMap.clear();
            }
        }
        super.onDestroy();
    }

}
