/*
 * Runs a step-by-step certificate photo upload. The user picks the camera, which starts
 * TakeCertPhotoActivity, or the gallery, whose result comes back through onActivityResult.
 * handleTakenPhoto shows a scaled, rounded preview, and uploadCertImage posts the compressed bytes
 * to an endpoint chosen by type. The imageType field holds the current step: server results, a
 * confirmation dialog and an optional number-entry dialog move it from 1 to 2, 2 to 3 or 3 to 4,
 * each time swapping the sample image and label and sliding the card in. When the sequence ends,
 * the AppManager step listener receives onStepCompleted(2).
 */
package com.valvavo.ucarselfdrive.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.base.BaseFragment;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.AnimationListenerAdapter;
import com.android.applibrary.ui.view.iosdialogstyle.ActionSheetDialog;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.utils.AppUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.DensityUtils;
import com.android.applibrary.utils.ImageUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.actitvity.CertNumberInputDialog;
import com.valvavo.ucarselfdrive.actitvity.InsureCertDialog;
import com.valvavo.ucarselfdrive.actitvity.TakeCertPhotoActivity;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.UploadCertNumberRequest;
import com.valvavo.ucarselfdrive.bean.request.UploadOrderImageRequest;
import com.valvavo.ucarselfdrive.bean.response.UploadCertImageResponse;
import com.valvavo.ucarselfdrive.bean.response.UploadCertNumberResponse;
import com.valvavo.ucarselfdrive.manager.UsePhotoTakeListener;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class CertUploadAndAuthenticationFragment extends BaseFragment {

    /**
     * Title for the current imageType; set in initView and rewritten at each step change.
     */
    private TextView currentStepLabel;

    /**
     * This view and takePhotoLayout are hidden while an upload runs, and every completion path of
     * uploadCertImage shows them again.
     */
    private TextView takePhotoText;

    private RelativeLayout takePhotoLayout;

    /**
     * 已注册成功提示文字
     */
    private TextView registSuccessInfo;

    /**
     * 证件类型,默认是驾驶证
     * {@code 1 = 驾驶证，2 = 身份证，3 = 反面身份证,4 = 手持身份证}
     */
    private int imageType = 1;

    /**
     * Multipart file map passed whole to requestUpload; its single "img" key is overwritten on
     * each upload and cleared at each step change, so only the latest image is ever sent.
     */
    private HashMap<String, byte[]> imageBytesMap = new HashMap<String, byte[]>();
    /**
     * Holds the full rotated bitmap under the same "img" key; it is cleared together with
     * imageBytesMap.
     */
    private HashMap<String, Bitmap> imageBitmapMap = new HashMap<String, Bitmap>();
    private ImageView certImage;
    private ImageView certBackground;
    private TextView certDescription;
    private ActionSheetDialog actionSheetDialog;
    /**
     * Progress indicator, visible only between the start of an upload and its success, error or
     * compression failure.
     */
    private LinearLayout uploadProgressLayout;
    private LinearLayout certLayout;
    /**
     * Set true just before a request and false on each of the three completion paths.
     */
    private boolean uploading = false;

    @Override
    public View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_cert_upload_and_authentication_layout, null);
    }

    @Override
    public void initView(View v) {
        currentStepLabel = (TextView) v.findViewById(R.id.tv_current_auth_step_lable);
        takePhotoText = (TextView) v.findViewById(R.id.tv_take_photo);
        takePhotoLayout = (RelativeLayout) v.findViewById(R.id.rl_take_photo);
        registSuccessInfo = (TextView) v.findViewById(R.id.regist_sucess_info_lable);
        certBackground = (ImageView) v.findViewById(R.id.iv_cert_background);
        certImage = (ImageView) v.findViewById(R.id.iv_cert);
        certLayout = (LinearLayout) v.findViewById(R.id.rl_cert);
        certDescription = (TextView) v.findViewById(R.id.tv_cert_description);
        uploadProgressLayout = (LinearLayout) v.findViewById(R.id.pb_user_cert_upload);
        // The four checks are exclusive, and a value outside 1 to 4 keeps the layout's defaults.
        // Because they read the field, a rebuilt view shows the step already reached rather than
        // always the first.
        if (1 == imageType) {
            certImage.setImageResource(R.drawable.driver_card_simple_image);
            currentStepLabel.setText(getResources().getString(R.string.cert_auth_driver_card_str));
        }
        if (2 == imageType) {
            certImage.setImageResource(R.drawable.id_car_simple);
            currentStepLabel.setText(getResources().getString(R.string.cert_auth_id_card_front_str));
        }
        if (3 == imageType) {
            certImage.setImageResource(R.drawable.id_car_back_icon_simple);
            currentStepLabel.setText(getResources().getString(R.string.cert_auth_id_card_back_str));
        }
        if (4 == imageType) {
            certImage.setImageResource(R.drawable.hander_ic_card_simple);
            currentStepLabel.setText(getResources().getString(R.string.cert_auth_hander_id_card_str));
        }

        // The banner is shown only to newly registered users; advanceCertStep hides it once the
        // slide to step 2 ends.
        if (UserManager.getInstance().getUserInfo().isNewRegistUser()) {
            registSuccessInfo.setVisibility(View.VISIBLE);
        } else {
            registSuccessInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        takePhotoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
        // Camera photos arrive through this listener rather than through onActivityResult. The
        // cert-auth listener is told of the change before processing, the same order the gallery
        // path uses.
        AppManager.getInstance().setUsePhotoTakeListener(new UsePhotoTakeListener() {

            @Override
            public void onUsePhoto(Bitmap bitmap, int imageType, int rotation) {
                // The cert-auth listener is optional, so its absence only skips the notification.
                if (AppManager.getInstance().getCertAuthListener() != null) {
                    AppManager.getInstance().getCertAuthListener().onCertAuthImageChanged();
                }
                handleTakenPhoto(bitmap, imageType, rotation);
            }
        });

        certImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 处理拍照或者相册选择的结果
     */
    private void handleTakenPhoto(Bitmap bitmap, final int type, int rotation) {
        // The sample drawable is decoded here only for its pixel size, which becomes the preview
        // target for type 4.
        Bitmap mipmap = BitmapFactory.decodeResource(getResources(), R.drawable.hander_ic_card_simple);
        // Default preview target of 330 by 216 dp; for example, if dip2px doubles values, that is
        // 660 by 432 px.
        int deWidth = DensityUtils.dip2px(getActivity(), 330);// 过度宽度
        int deHeight = DensityUtils.dip2px(getActivity(), 216);// 过度高度
        // Only type 4 is rotated: a left reading turns the bitmap -90 degrees and a right reading
        // +90. Any other rotation value leaves it as is, and the target size switches to the
        // sample's own dimensions.
        if (type == 4) {
            if (rotation == AppUtils.getRotationLeft()) {
                bitmap = ImageUtils.rotateBitmap(bitmap, -90);
            } else if (rotation == AppUtils.getRotationRight()) {
                bitmap = ImageUtils.rotateBitmap(bitmap, 90);
            }
            deWidth = mipmap.getWidth();
            deHeight = mipmap.getHeight();
        }

        // The scaled copy is used only for display; the unscaled bitmap is the one stored and
        // uploaded.
        Bitmap defaultImageBitmapMip = ImageUtils.scaleBitmap(bitmap, deWidth, deHeight);

        // Rounds the preview corners with a 16 dp radius converted to pixels.
        certImage.setImageBitmap(ImageUtils.toRoundCorner(defaultImageBitmapMip, DensityUtils.dip2px(getActivity(), 16)));
        imageBitmapMap.put("img", bitmap);
        // 更新到服务端
        uploadCertImage(bitmap, type);
    }

    private void uploadCertImage(Bitmap bitmap, final int type) {
        // A type outside 1 to 4 leaves verifyUrl as the empty string.
        String verifyUrl = "";
        // The controls are hidden before the request starts, so no second pick can begin while
        // this upload is pending.
        takePhotoText.setVisibility(View.GONE);
        takePhotoLayout.setVisibility(View.GONE);
        uploadProgressLayout.setVisibility(View.VISIBLE);

        uploading = true;

        switch (type) {
            case 1:
                verifyUrl = ApiUrls.CERT_DRIVER_LICENSE_URL;
                break;
            case 2:
                verifyUrl = ApiUrls.CERT_ID_CARD_FRONT_URL;
                break;
            case 3:
                verifyUrl = ApiUrls.CERT_ID_CARD_BACK_URL;
                break;
            case 4:
                verifyUrl = ApiUrls.CERT_HAND_ID_CARD_URL;
                break;
            default:
                break;
        }

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The request carries the current user's phone and user ID plus VERIFY_TOKEN_URL. The
        // image travels separately in imageBytesMap.
        final UploadOrderImageRequest bean = new UploadOrderImageRequest();
        bean.setPhone(userInfo.getPhone());
        bean.setUserId(userInfo.getUserId());
        bean.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN_URL);
        // 上传图片
        try {
            // compressBitmap can throw IOException. In that case the request is never sent and the
            // catch below restores the controls.
            imageBytesMap.put("img", ImageUtils.compressBitmap(bitmap, 400));
            NetworkManager.getInstance().requestUpload(verifyUrl, bean, imageBytesMap, UploadCertImageResponse.class,
                    new ResultCallBack<UploadCertImageResponse>() {

                        @Override
                        public void onDataReturn(UploadCertImageResponse t) {
                            // The controls are restored before the result is examined, so they
                            // come back whatever the response says.
                            uploading = false;
                            uploadProgressLayout.setVisibility(View.GONE);
                            takePhotoText.setVisibility(View.VISIBLE);
                            takePhotoLayout.setVisibility(View.VISIBLE);
                            // 上传成功
                            if (NetworkManager.getInstance().isSuccess(t)) {
                                // 驾驶证或身份证正面，显示识别结果确认
                                if (type == 2 || type == 1) {
                                    // For types 1 and 2, any successful response opens the
                                    // confirmation dialog, and advancing to the next step waits on
                                    // its onSure.
                                    showInsureCertDialog(t, type);
                                }
                            }

                            // 身份证反面上传成功即更新拍照界面
                            if (NetworkManager.getInstance().isSuccess(t) && type == 3) {
                                // For type 3 the data's own success flag decides. If true, the UI
                                // moves to type 4; if false, the confirmation dialog opens
                                // instead. This code reads t.getData() without a null check.
                                boolean sucess = t.getData().isSucess();
                                // 返回真正的是否拍照成功
                                if (sucess) {
                                    // 身份证反面
                                    if (type == 3) {
                                        // Resets the notice text and empties both maps so the next
                                        // step starts with no leftover image.
                                        certDescription.setText(getResources().getString(R.string.cert_photo_notice_str));
                                        imageBytesMap.clear();
                                        imageBitmapMap.clear();
                                        // 下一步：手持身份证
                                        imageType = 4;
                                        // 做动画处理
                                        certBackground.setImageResource(R.drawable.hander_id_card_background);
                                        // The cast requires certImage's parent to be a
                                        // RelativeLayout. The view is resized to 174 by 260 dp for
                                        // the portrait-shaped type 4 sample.
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) certImage.getLayoutParams();
                                        layoutParams.leftMargin = DensityUtils.dip2px(getActivity(), 0);
                                        layoutParams.topMargin = DensityUtils.dip2px(getActivity(), 6);
                                        layoutParams.width = DensityUtils.dip2px(getActivity(), 174);
                                        layoutParams.height = DensityUtils.dip2px(getActivity(), 260);
                                        certImage.setLayoutParams(layoutParams);

                                        certImage.setImageResource(R.drawable.hander_ic_card_simple);
                                        currentStepLabel.setText(getResources().getString(R.string.cert_auth_hander_id_card_str));
                                        // Slides the card in to mark the change to the type 4
                                        // step.
                                        certLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in));
                                    }
                                }
                                // A failed type 3 recognition goes to the confirmation dialog. Its
                                // onNoSure sets imageType back to 3 and reopens the source picker.
                                if (!sucess) {
                                    showInsureCertDialog(t, type);
                                } else {
                                    // 返回了身份证反面的拍照结果数据，但是不许要拍照手持身份证也要进入下一步
                                    if (NetworkManager.getInstance().isSuccess(t) && type == 3 && !UserDataHelper.getInstance(getActivity()).shouldUploadHandIdCard()) {
                                        // When the type 4 photo is not required, step 2 completes
                                        // right after type 3 succeeds, even though the UI has just
                                        // switched to type 4.
                                        if (AppManager.getInstance().getStepListener() != null) {
                                            AppManager.getInstance().getStepListener().onStepCompleted(2);
                                        }
                                    }
                                }

                            }

                            // 手持身份证拍照成功
                            if (NetworkManager.getInstance().isSuccess(t) && type == 4) {
                                // Type 4 completes step 2 only when that photo is required and the
                                // data reports success; otherwise the controls simply allow a
                                // retake.
                                if (UserDataHelper.getInstance(getActivity()).shouldUploadHandIdCard() && t.getData().isSucess()) {
                                    if (AppManager.getInstance().getStepListener() != null) {
                                        AppManager.getInstance().getStepListener().onStepCompleted(2);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error, String content) {
                            // Any network failure restores the controls and leaves imageType
                            // unchanged, so the user can retry the same step.
                            super.onError(error, content);
                            uploading = false;
                            uploadProgressLayout.setVisibility(View.GONE);
                            takePhotoText.setVisibility(View.VISIBLE);
                            takePhotoLayout.setVisibility(View.VISIBLE);
                        }

                    });
        } catch (IOException e) {
            // A compression failure is logged and the UI is reset exactly as after a network
            // error.
            e.printStackTrace();
            uploading = false;
            uploadProgressLayout.setVisibility(View.GONE);
            takePhotoText.setVisibility(View.VISIBLE);
            takePhotoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示选择照片源的对话框
     */
    protected void showImageSourceDialog() {

        // Builds a two-item sheet: the camera item starts TakeCertPhotoActivity with imageType as
        // an extra, and the gallery item uses ACTION_PICK with imageType as the request code.
        actionSheetDialog = new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .setTitle(getResources().getString(R.string.please_choose_image_resouce))
                .addSheetItem(getResources().getString(R.string.choose_image_resouce_from_takepic), ActionSheetDialog.SheetItemColor.Black_4444444,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // The sheet is dismissed before either launch so it does not stay
                                // behind the next screen.
                                actionSheetDialog.dismiss();
                                Intent intent = new Intent(getActivity(), TakeCertPhotoActivity.class);
                                // Passes the current step so the camera screen knows which
                                // certificate is being shot.
                                intent.putExtra("image_type", imageType);

                                // Only onPermissionGranted is overridden, so without storage
                                // permission the camera screen starts only after a grant.
                                if (!PermissionManager.getInstance().hasStoragePermission(getActivity())) {
                                    PermissionManager.getInstance().requestStoragePermission(getActivity(), new PermissionCallback() {

                                        @Override
                                        public void onPermissionGranted() {
                                            super.onPermissionGranted();
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
                                        }
                                    }, true);
                                } else {
                                    // Started with startActivity rather than for a result, so this
                                    // path never reaches onActivityResult.
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.activity_bottom_to_top, R.anim.activity_stay);
                                }
                            }
                        })
                .addSheetItem(getResources().getString(R.string.choose_image_resouce_from_xiangche), ActionSheetDialog.SheetItemColor.Black_4444444,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                actionSheetDialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                // The request code carries the step: at the type 3 step the
                                // request code is 3, and onActivityResult passes it on as the
                                // type.
                                startActivityForResult(intent, imageType);
                            }
                        })
                .show();

    }

    /**
     * Only data and its URI are checked. A result that carries a URI is processed with requestCode
     * as the image type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            try {
                Uri mImageCaptureUri = data.getData();
                if (mImageCaptureUri != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes at a quarter of each dimension, so a 4000 by 3000 image becomes 1000
                    // by 750 and uses a sixteenth of the memory.
                    options.inSampleSize = 4;
                    // The rotation is read from the image's resolved file path and applied right
                    // after decoding.
                    int rotation = ImageUtils.readPictureDegree(ImageUtils.getImagePath(getActivity(), mImageCaptureUri));
                    Bitmap bitmap = null;
                    bitmap = BitmapFactory.decodeFileDescriptor(getActivity().getContentResolver().openAssetFileDescriptor(mImageCaptureUri, "r").getFileDescriptor(), null, options);
                    bitmap = ImageUtils.rotateBitmap(bitmap, rotation);
                    if (AppManager.getInstance().getCertAuthListener() != null) {
                        AppManager.getInstance().getCertAuthListener().onCertAuthImageChanged();
                    }
                    // Same order as the camera path: notify the cert-auth listener, then hand over
                    // for preview and upload.
                    handleTakenPhoto(bitmap, requestCode, 200);
                }
            } catch (FileNotFoundException e) {
                // If the URI cannot be opened, the error is logged and nothing is uploaded.
                e.printStackTrace();
            }
        }
    }


    /**
     * 显示行驶证或者身份证拍照完成以后的识别结果确认Dialog
     *
     * @param dataBean
     * @param type
     */
    private void showInsureCertDialog(UploadCertImageResponse dataBean, int type) {
        // A final copy of the response so the listener can read its data flag in onSure.
        final UploadCertImageResponse dataBean2 = dataBean;
        final InsureCertDialog insureCertDialog = new InsureCertDialog(getActivity(), type, dataBean);
        insureCertDialog.setListener(new InsureCertDialog.InSureCertListener() {

            @Override
            public void onSure(int type) {
                // For type 2, onSure advances only if the data flag is true. For type 1,
                // advanceCertStep ignores the flag. For types 3 and 4 nothing happens, so onSure
                // after a failed type 3 changes nothing.
                boolean sucess = dataBean2.getData().isSucess();
                advanceCertStep(type, sucess);
            }

            @Override
            public void onNoSure(int type) {
                // Reopens the source picker for the dialog's type, so the retaken photo uploads to
                // the same endpoint.
                imageType = type;
                showImageSourceDialog();
            }

            @Override
            public void onInputCertNumber(int type) {

                // The number dialog gets the imageType field, not this callback's type argument.
                final CertNumberInputDialog dialog = new CertNumberInputDialog(getActivity(), imageType);
                dialog.setListener(new CertNumberInputDialog.InputCertCompleted() {

                    @Override
                    public void onInputCertCompleted(int cerType, String cerNumber) {
                        // A submitted number goes to uploadCertNumber, which advances the step
                        // itself on success, so the confirmation dialog is dismissed rather than
                        // hidden.
                        uploadCertNumber(cerType, cerNumber);
                        if (insureCertDialog != null) {
                            insureCertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onInputCancle(int type) {
                        // Cancelling the number entry brings back the hidden confirmation dialog.
                        if (insureCertDialog != null) {
                            insureCertDialog.show();
                        }
                    }

                    @Override
                    public void showDialog(boolean show) {
                        if (dialog != null) {
                            // showDialog(false) asks for confirmation before leaving number entry.
                            // The negative button returns to the number dialog, and the positive
                            // button brings back the confirmation dialog.
                            if (show) {
                                dialog.show();
                            } else {
                                dialog.dismiss();
                                final IosDialogBuilder builder = new IosDialogBuilder(getActivity()).builder();
                                builder.setCancelable(false);
                                builder.setCanceledOnTouchOutside(false);
                                builder.setTitle(getContext().getResources().getString(R.string.notify_title_str));
                                builder.setMessage(getContext().getResources().getString(R.string.are_you_sure_exit_input_cert_number));
                                builder.setNegativeButton(getContext().getResources().getString(R.string.cancle_str), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        builder.dismiss();
                                        dialog.show();
                                    }
                                });
                                builder.setPositiveButton(getContext().getResources().getString(R.string.sure_str), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                insureCertDialog.show();
                                            }
                                        })
                                        .show();
                            }
                        }
                    }
                });
                // Hidden rather than dismissed so the callbacks above can show it again.
                insureCertDialog.hide();
                dialog.show();
            }

        });
        insureCertDialog.show();

    }

    /**
     * 认证步骤前进
     */
    private void advanceCertStep(int type, boolean returnType) {
        // 身份证正面确认后跳转到身份证反面界面
        if (type == 2 && returnType) {
            // Reached after confirming a type 2 result, or after its number upload succeeds. Both
            // maps are cleared and the step moves to 3 with a slide.
            certDescription.setText(getResources().getString(R.string.cert_photo_notice_str));
            imageBytesMap.clear();
            imageBitmapMap.clear();
            // 身份证背面
            imageType = 3;

            // 做动画处理
            certImage.setImageResource(R.drawable.id_car_back_icon_simple);
            currentStepLabel.setText(getResources().getString(R.string.cert_auth_id_card_back_str));
            // Slides the card in to show that the step has moved on.
            certLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in));

        }
        // 驾驶证确认后跳转到身份证正面界面
        if (type == 1) {
            // 判断用户是否已做真实人员认证
            if (!UserManager.getInstance().getUserInfo().getRentalCertificationStatusMap().hasDoRealAuth()) {
                // When real-person authentication is not yet done, type 1 moves to step 2 whatever
                // its data flag said.
                imageBytesMap.clear();
                imageBitmapMap.clear();
                // 身份证
                imageType = 2;
                // 做动画处理
                certImage.setImageResource(R.drawable.id_car_simple);
                currentStepLabel.setText(getResources().getString(R.string.cert_auth_id_card_front_str));
                // The listener is attached after the animation starts. The banner is hidden and
                // the description changed only once the slide finishes.
                Animation slideRightInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
                certLayout.startAnimation(slideRightInAnim);
                slideRightInAnim.setAnimationListener(new AnimationListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        registSuccessInfo.setVisibility(View.GONE);
                        certDescription.setText(getResources().getString(R.string.cert_photo_notice_str));
                    }

                });
            } else {
                // A user who has already done real-person authentication skips the ID-card photos,
                // and step 2 is reported complete at once.
                if (AppManager.getInstance().getStepListener() != null) {
                    AppManager.getInstance().getStepListener().onStepCompleted(2);
                }
            }
        }
    }


    /**
     * 上传证件号码
     *
     * @param type
     * @param code
     */
    private void uploadCertNumber(final int type, String code) {
        // Only types 1 and 2 set a type string; any other type leaves it unset in the request.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        UploadCertNumberRequest bean = new UploadCertNumberRequest();
        bean.setPhone(userInfo.getPhone());
        bean.setUserId(userInfo.getUserId());
        if (2 == type) {
            bean.setType("2");
        }
        if (1 == type) {
            bean.setType("1");
        }
        bean.setNum(code);

        // Progress is shown with an empty message and dismissed first thing in onDataReturn.
        showProgress("");
        NetworkManager.getInstance().requestForm(bean, ApiUrls.UPLOAD_CERT_NUMBER_URL, UploadCertNumberResponse.class, new ResultCallBack<UploadCertNumberResponse>() {

            @Override
            public void onDataReturn(UploadCertNumberResponse t) {
                // Only onDataReturn is overridden here, so this method adds no step change on a
                // network error.
                dismissProgress();
                // 获取数据成功
                if (NetworkManager.getInstance().isSuccess(t) && t.getData() != null) {
                    // 提交成功
                    if (t.getData().isSucess()) {
                        // 进入认证流程的下一环节
                        advanceCertStep(type, true);
                    } else {
                        // 服务器返回错误
                        if (!StringUtils.isEmpty(t.getData().getError_msg())) {
                            // The server message is shown only when it is non-empty; otherwise a
                            // failed submission shows nothing.
                            showErrorDialog(t.getData().getError_msg());
                        }
                    }
                }
            }
        });
    }

    private void showErrorDialog(String msg) {

        // Shows the server's message with a single acknowledgement button, whose handler calls
        // dismissProgress.
        IosDialogBuilder dialogBuilder = new IosDialogBuilder(getActivity()).builder();
        dialogBuilder.setTitle(getString(R.string.notify_title_str));
        dialogBuilder.setMessage(msg);
        dialogBuilder.setNegativeButton(getString(R.string.yes_i_know_str), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissProgress();
            }
        }).show();
    }
}
