/*
 * Shows and edits the signed-in user's profile: nickname, avatar, masked phone, certification
 * status and an Alipay Zhima credit authorization entry. onCreate refreshes the user data first
 * and builds the views only once that finishes, while initData attaches the click and text
 * handlers. A new avatar from camera or gallery is decoded, compressed into the fileList map, and
 * uploaded with the trimmed nickname in one request by saveUserInfo. Zhima authorization starts
 * from a fetched URL, and a returned data URI is handled in onNewIntent, which exchanges the auth
 * code for a token and then requests credit info or re-authentication depending on the operator's
 * free-deposit flag. Leaving by the back button or back key checks hasUnsavedChanges and offers to
 * save first.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.base.AppConfig;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.SimpleTextWatcher;
import com.android.applibrary.ui.view.iosdialogstyle.ActionSheetDialog;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.utils.AppUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ImageUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.AliPayZhimaInfo;
import com.valvavo.ucarselfdrive.bean.OperatorInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.UserInfoEditRequest;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimSchameResponse;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimaAccessTokenResponse;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimaGetZhimaCreditInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.UserInfoResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.CertUploadAndAuthCompletedListener;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.AppConstants;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UserInfoActivity extends BaseActivity {

    /**
     * Key under which the compressed avatar bytes are stored in fileList, which is passed as the
     * file map of the upload request; one key means at most one pending avatar.
     */
    public static final String HEAD_IMG_KEY = "headImg";

    /**
     * Image type handed to showImageSourceDialog and mapped by getRequestCode; it is the only
     * image type this screen handles.
     */
    public static final int HEAD_IMAGE_TYPE = 1;

    /**
     * Source type combined with an image type in getRequestCode; its value 1 is the same as
     * HEAD_IMAGE_TYPE.
     */
    public static final int TYPE_CAMERA_SOURCE = 1;

    public static final int TYPE_ALBUM_SOURCE = 2;

    /**
     * Request code for the camera, matched in onActivityResult against localFile.
     */
    public static final int CAPTURE_REQUEST_CODE = 1;

    /**
     * Request code for the gallery pick, matched in onActivityResult against the returned intent
     * data.
     */
    public static final int PICK_REQUEST_CODE = 4;

    public static final int NO_IMAGE_TYPE = 0;

    /**
     * view
     */

    private ImageView headImageView;

    private RelativeLayout headLayout;

    private EditText nameEdit;

    private EditText phoneEdit;

    private TextView saveButton;

    private TextView titleView;

    private ImageButton backButton;

    private RelativeLayout alipayZhimaCertLayout;

    private LinearLayout certStatusLayout;

    private ActionSheetDialog actionSheetDialog;

    private TextView spareTextViewT;

    private TextView spareTextViewU;

    private TextView alipayZhimaCertView;

    private TextView zhimaScoreView;

    private AlertDialog alertDialog3;

    private TextView zhimaRecertView;

    private TextView driveStatusView;

    private TextView userNameLabel;

    /**
     * Cache directory for captured avatars, set in initViews and used by createImageFile to place
     * new files.
     */
    private File imageDirectory;

    /**
     * Camera output target, kept in a field because the capture intent returns no data here and
     * onActivityResult must find the written file by this reference.
     */
    private File localFile;

    /**
     * image resource
     */
    private HashMap<String, byte[]> fileList = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the "nickName" keyword with the network manager before any request from this
        // screen is made.
        NetworkManager.getInstance().addBlockedKeyword("nickName");
        // initViews reads UserManager's user info, so it runs only after the refresh reports
        // completion.
        UserDataHelper.getInstance(this).refreshUserInfo(new UserDataHelper.OnDataUpDateFinishedListener() {
            @Override
            public void onDataUpdateFinished() {
                initViews();
            }
        }, true);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a data URI are ignored; with one, its app_id, auth_code, state and scope
        // query values form the AliPayZhimaInfo used by both follow-up requests.
        Uri uri = intent.getData();
        if (uri != null) {
            String appId = uri.getQueryParameter("app_id");
            String autorCode = uri.getQueryParameter("auth_code");
            String state = uri.getQueryParameter("state");
            String source = uri.getQueryParameter("scope");
            final AliPayZhimaInfo zhimaInfo = new AliPayZhimaInfo(appId, autorCode, state, source);
            showProgress("");
            UserDataHelper.getInstance(this).loadZhimaAccessToken(zhimaInfo, new UserDataHelper.OnAlipayZhimaAccessTokenGetCompletedListener() {
                @Override
                public void onAlipayZhimaAccessTokenGetCompleted(AlipayZhimaAccessTokenResponse response) {
                    dismissProgress();
                    // The token is stored only when the response succeeds and carries data; any
                    // other result just closes the progress indicator.
                    if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null) {
                        zhimaInfo.setAccessToken(response.getData().getAccessToken());
                        OperatorInfo operatorInfo = UserDataHelper.getInstance(getApplicationContext()).getOperatorInfo();
                        // With no cached operator info nothing more happens; operators allowing
                        // free deposit get a credit info request, the rest get certificate
                        // re-authentication.
                        if (operatorInfo != null) {
                            if (operatorInfo.isAllowedFreeDesposit()) {
                                requestZhimaCreditInfo(zhimaInfo);
                            } else {
                                requestZhimaCertAuth(zhimaInfo);
                            }
                        }
                    }
                }

                @Override
                public void onAlipayZhimaAccessTokenGetFaild() {
                    dismissProgress();
                }
            });
        }
    }

    /**
     * 请求授权，并回调
     */
    private void requestZhimaCreditInfo(final AliPayZhimaInfo zhimaInfo) {
        showProgress("");
        // On success the credit info is stored, then user info is refreshed; progress stays
        // visible until the refresh finishes, after which the views are rebuilt and the
        // authentication screen opens.
        UserDataHelper.getInstance(UserInfoActivity.this).loadZhimaCreditInfo(true, zhimaInfo, new UserDataHelper.OnAlipayZhimaCreditInfoListener() {
            @Override
            public void onAlipayZhimaCreditInfoCheckded(AlipayZhimaGetZhimaCreditInfoResponse response) {
                if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null) {
                    UserDataHelper.getInstance(UserInfoActivity.this).setZhimaCreditInfo(response.getData());
                    UserDataHelper.getInstance(getApplicationContext()).refreshUserInfo(new UserDataHelper.OnDataUpDateFinishedListener() {
                        @Override
                        public void onDataUpdateFinished() {
                            dismissProgress();
                            initViews();
                            Intent intent = new Intent(getApplicationContext(), AuthenticationActivity.class);
                            startActivity(intent);
                        }
                    }, true);
                } else {
                    dismissProgress();
                }
            }

            @Override
            public void onAlipayZhimaCreditInfoGetFaild() {
                dismissProgress();
            }

            @Override
            public void onCertAuthSucess(boolean succeed) {

            }
        });
    }

    /**
     * 提交认证
     */
    private void requestZhimaCertAuth(final AliPayZhimaInfo zhimaInfo) {
        showProgress("");
        // This flow reports its outcome through onCertAuthSucess; the other two callbacks only
        // close the progress indicator.
        UserDataHelper.getInstance(UserInfoActivity.this).reAuthZhimaCert(zhimaInfo, new UserDataHelper.OnAlipayZhimaCreditInfoListener() {
            @Override
            public void onAlipayZhimaCreditInfoCheckded(AlipayZhimaGetZhimaCreditInfoResponse response) {
                dismissProgress();
            }

            @Override
            public void onAlipayZhimaCreditInfoGetFaild() {
                dismissProgress();
            }

            @Override
            public void onCertAuthSucess(final boolean succeed) {
                // User info is refreshed for both outcomes so the status views match the server;
                // success opens the authentication screen and failure shows a one-button notice.
                UserDataHelper.getInstance(getApplicationContext()).refreshUserInfo(new UserDataHelper.OnDataUpDateFinishedListener() {
                    @Override
                    public void onDataUpdateFinished() {
                        dismissProgress();
                        initViews();
                        if (succeed) {
                            Intent intent = new Intent(getApplicationContext(), AuthenticationActivity.class);
                            startActivity(intent);
                        } else {
                            String certFaildStr = getResources().getString(R.string.you_alipay_zhima_cert_auth_faild_str);
                            IosDialogBuilder builder = new IosDialogBuilder(UserInfoActivity.this).builder();
                            builder.setTitle(getString(R.string.notify_title_str));
                            builder.setMessage(certFaildStr);
                            builder.setPositiveButton(getString(R.string.sure_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismissProgress();
                                }
                            }).show();
                        }
                    }
                }, true);
            }
        });
    }

    @Override
    public void initViews() {
        imageDirectory = AppUtils.getCacheDirectory(this, "head_image");
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        headImageView = (ImageView) findViewById(R.id.iv_user_head);
        headLayout = (RelativeLayout) findViewById(R.id.rl_head_layout);
        nameEdit = (EditText) findViewById(R.id.et_user_name);
        phoneEdit = (EditText) findViewById(R.id.et_user_phone);
        userNameLabel = (TextView) findViewById(R.id.tv_user_name_lable);
        certStatusLayout = (LinearLayout) findViewById(R.id.ll_cert_auth_status);
        driveStatusView = (TextView) findViewById(R.id.tv_drive_justment_status);
        saveButton = (TextView) findViewById(R.id.tv_title_right);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save_str);
        saveButton.setTextColor(getResources().getColor(R.color.theme_color));
        alipayZhimaCertLayout = (RelativeLayout) findViewById(R.id.rl_alipay_zhima_cert);
        alipayZhimaCertView = (TextView) findViewById(R.id.tv_alipay_zhima_cert);
        zhimaScoreView = (TextView) findViewById(R.id.tv_alipay_zhima_socre);
        zhimaRecertView = (TextView) findViewById(R.id.tv_alipay_zhima_recert);
        titleView.setText(R.string.user_info);
        // A real name overrides the nickname: it replaces the text and turns off touch focus,
        // which hasUnsavedChanges reads to ignore a locked name field.
        if (!StringUtils.isEmpty(userInfo.getNickName())) {
            nameEdit.setText(userInfo.getNickName());
        }
        if (!StringUtils.isEmpty(userInfo.getRealName())) {
            nameEdit.setText(userInfo.getRealName());
            nameEdit.setFocusableInTouchMode(false);
        } else {
            nameEdit.setFocusableInTouchMode(true);
        }

        if (!StringUtils.isEmpty(userInfo.getPhone())) {
            // Keeps the first three characters and everything from index 7, e.g. 13812345678
            // becomes 138****5678; this expects a number of at least seven characters.
            phoneEdit.setText(userInfo.getPhone().substring(0, 3) + "****" + userInfo.getPhone().substring(7, userInfo.getPhone().length()));
        }
        // The avatar URL is loaded only while the view has no drawable, so when initViews runs
        // again a bitmap just picked locally is not replaced.
        if (headImageView.getDrawable() == null) {
            NetworkManager.getInstance().displayImage(userInfo.getHeadImg(), headImageView, R.drawable.user_default_head_cion, R.drawable.user_default_head_cion, com.android.applibrary.http.ImageShape.ROUND);
        }
        saveButton.setTextColor(this.getResources().getColorStateList(R.color.text_enable_selector));
        driveStatusView.setTextColor(this.getResources().getColorStateList(R.color.text_black_enable_selector));
        // Saving stays disabled until the name text watcher or handleSelectedImage detects a
        // change.
        saveButton.setEnabled(false);
        if (AppConfig.isZhimaEnabled()) {
            alipayZhimaCertLayout.setVisibility(View.VISIBLE);
        } else {
            alipayZhimaCertLayout.setVisibility(View.GONE);
        }

        updateCertStatus();
    }

    private void updateCertStatus() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        //实名认证
        if (userInfo.isCertNotUploadOrFaild()) {//未传认证
            driveStatusView.setText(R.string.cert_str);
            driveStatusView.setEnabled(true);
        } else if (userInfo.isCertAuthInJustmenting()) {//认证审核中
            driveStatusView.setText(getString(R.string.drive_car_audit_str));
            driveStatusView.setEnabled(false);
        } else if (userInfo.isCertAuthAutoPassed()) {//自动审核通过
            driveStatusView.setText(getString(R.string.drive_car_auth_auto_passed));
            driveStatusView.setEnabled(false);
        } else if (userInfo.isCertAuthPassed()) {//审核通过
            driveStatusView.setText(getString(R.string.id_card_audit_pass_str));
            driveStatusView.setEnabled(false);
        }
        //认证方式 2：芝麻信用
        if (!StringUtils.isEmpty(userInfo.getCertifiedWay()) && "2".equals(userInfo.getCertifiedWay())) {
            // When certification went through Zhima, the entry becomes a fixed, unclickable label,
            // the score and re-certify views appear, and the score text is set only when one is
            // present.
            alipayZhimaCertView.setText(R.string.alipay_zhima_str);
            alipayZhimaCertView.setTextColor(getResources().getColor(R.color.black));
            alipayZhimaCertView.setClickable(false);
            zhimaScoreView.setVisibility(View.VISIBLE);
            zhimaRecertView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(userInfo.getZmxyScore())) {
                zhimaScoreView.setText(userInfo.getZmxyScore());
            }
        }
    }

    /**
     * Fetches the Alipay Zhima authorization URL and opens it
     */
    private void requestZhimaSchameUrl() {
        showProgress("");
        // A URL is opened only when the response succeeds, has data and a non-empty callback URL;
        // any failure just closes the progress indicator.
        UserDataHelper.getInstance(this).loadZhimaSchameUrl(AppConstants.ZHIMA_SCHAME_URL_TYPE, new UserDataHelper.OnAlipayZhimaSchameUrlGetCompletedListener() {
            @Override
            public void onAlipayZhimaSchameUrlGetCompleted(AlipayZhimSchameResponse response) {
                dismissProgress();
                if (NetworkManager.getInstance().isSuccess(response)) {
                    if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null && !StringUtils.isEmpty(response.getData().getCallbackUrl())) {
                        UserDataHelper.getInstance(UserInfoActivity.this).openAlipayUrl(UserInfoActivity.this, response.getData().getCallbackUrl());
                    }
                }
            }

            @Override
            public void onAlipayZhimaSchameUrlGetFaild() {
                dismissProgress();
            }
        });
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back button follows the same unsaved-changes rule as the hardware back
                // key in onKeyDown.
                if (hasUnsavedChanges()) {
                    showUnsavedChangesDialog();
                } else {
                    finish();
                }
            }
        });

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is required before the capture file is made; the same steps
                // run directly when permission is already held.
                if (!PermissionManager.getInstance().hasStoragePermission(UserInfoActivity.this)) {
                    PermissionManager.getInstance().requestStoragePermission(UserInfoActivity.this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            super.onGranted();
                            localFile = createImageFile();
                            // TYPE_CAMERA_SOURCE is passed as the image type; since its value
                            // equals HEAD_IMAGE_TYPE, getRequestCode maps it to
                            // CAPTURE_REQUEST_CODE or PICK_REQUEST_CODE, e.g. gallery gives
                            // getRequestCode(1, 2) = 4.
                            showImageSourceDialog(TYPE_CAMERA_SOURCE, localFile);
                        }
                    }, true);
                } else {
                    localFile = createImageFile();
                    showImageSourceDialog(TYPE_CAMERA_SOURCE, localFile);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false keeps the screen open after a successful save; only the unsaved-changes
                // dialog passes true.
                saveUserInfo(false);
            }
        });

        driveStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent names AuthenticationActivity explicitly, so the view action,
                // categories and fixed URI only reach that activity as intent data.
                Intent intent = new Intent(UserInfoActivity.this, AuthenticationActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse("bqqx://zm"));
                UserInfoActivity.this.startActivity(intent);
            }
        });
        // Certificate upload completion refreshes user info before rebuilding the views, while
        // Zhima completion rebuilds straight from the current user info.
        AppManager.getInstance().setOnCertUploadCompletedListener(new CertUploadAndAuthCompletedListener() {
            @Override
            public void onCertUploadCompleted() {
                UserDataHelper.getInstance(UserInfoActivity.this.getApplicationContext()).refreshUserInfo(new UserDataHelper.OnDataUpDateFinishedListener() {
                    @Override
                    public void onDataUpdateFinished() {
                        initViews();
                    }
                }, true);
            }

            @Override
            public void onAlipayZhimaAuthCompleted() {
                initViews();
            }
        });

        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                UserInfo info = UserManager.getInstance().getUserInfo();
                // The name only toggles the save button while no avatar is pending; with an avatar
                // pending, handleSelectedImage has already enabled it. The untrimmed text is
                // compared with the stored nickname.
                if (fileList.size() == 0) {
                    if (!nameEdit.getText().toString().equals(info.getNickName())) {
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setEnabled(false);
                    }
                }
            }
        });

        alipayZhimaCertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the Zhima entry and the re-certify view start the same authorization flow.
                requestZhimaSchameUrl();
            }
        });

        zhimaRecertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestZhimaSchameUrl();
            }
        });
    }

    /**
     * Sends the trimmed name and any pending avatar bytes in one upload; with no new avatar the
     * map is empty and only the profile fields go out.
     */
    private void saveUserInfo(final boolean isBackPress) {
        final UserInfo info = UserManager.getInstance().getUserInfo();
        final String name = nameEdit.getText().toString();
        UserInfoEditRequest request = new UserInfoEditRequest();
        request.setUserId(info.getUserId());
        request.setPhone(info.getPhone());
        request.setNickName(name.trim());
        request.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN_URL);
        // Timestamp in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        request.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        showProgress("");
        NetworkManager.getInstance().requestUpload(ApiUrls.USER_INFO_EDIT_URL, request, fileList, UserInfoResponse.class, new ResultCallBack<UserInfoResponse>() {
            @Override
            public void onDataReturn(UserInfoResponse response) {
                dismissProgress();
                if (NetworkManager.getInstance().isSuccess(response)) {
                    ToastUtils.showToast(UserInfoActivity.this, getString(R.string.user_info_edit_sucess));
                    // On success the field shows the trimmed name with the cursor at its end, and
                    // saving is disabled again.
                    nameEdit.setText(name.trim());
                    nameEdit.setSelection(nameEdit.getText().length());
                    saveButton.setEnabled(false);
                    // After a new avatar is uploaded, any pending image request for the old avatar
                    // URL is cancelled.
                    if (fileList.size() > 0) {
                        NetworkManager.getInstance().cancelImageRequest(info.getHeadImg());
                    }
                    // Clearing the map leaves only the name comparison in hasUnsavedChanges and in
                    // the name text watcher.
                    fileList.clear();
                    if (AppManager.getInstance().getUserInfoEditedListener() != null) {
                        AppManager.getInstance().getUserInfoEditedListener().onUserInfoEdited();
                    }

                    // Finishing happens only on a successful save; after a failed save from the
                    // dialog the screen stays open.
                    if (isBackPress) {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * requestCode here is an image type, not an activity request code; getRequestCode turns it
     * into one per chosen source.
     */
    protected void showImageSourceDialog(final int requestCode, final File file) {
        actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(this.getResources().getString(R.string.please_choose_image_resouce))
                .addSheetItem(this.getResources().getString(R.string.choose_image_resouce_from_takepic), ActionSheetDialog.SheetItemColor.Black_4444444,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                actionSheetDialog.dismiss();
                                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes the full image to the given file URI, which is
                                // why onActivityResult reads localFile rather than the returned
                                // intent.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                // Camera permission is checked only when the camera item is
                                // chosen; the gallery item needs none here.
                                if (!PermissionManager.getInstance().hasCameraPermission(UserInfoActivity.this)) {
                                    PermissionManager.getInstance().requestCameraPermission(UserInfoActivity.this, new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            super.onGranted();
                                            startActivityForResult(intent, getRequestCode(requestCode, TYPE_CAMERA_SOURCE));
                                        }
                                    }, true);
                                } else {
                                    startActivityForResult(intent, getRequestCode(requestCode, TYPE_CAMERA_SOURCE));
                                }
                            }
                        }).addSheetItem(this.getResources().getString(R.string.choose_image_resouce_from_xiangche), ActionSheetDialog.SheetItemColor.Black_4444444,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        actionSheetDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, getRequestCode(requestCode, TYPE_ALBUM_SOURCE));
                    }
                }).show();
    }

    private String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // Produces "IMG_" plus date and time to the second, then ".jpeg"; the quoted IMG is
        // literal text, not a pattern letter.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpeg";
    }

    private File createImageFile() {
        // Only builds the path inside imageDirectory; nothing is written here, and the camera
        // creates the file.
        String imageFileName = createImageFileName();
        String imagePath = imageFileName;
        File imageFile = new File(imageDirectory, imagePath);
        return imageFile;
    }

    private int getRequestCode(int imageType, int requestType) {
        // Any combination other than a head image from camera or gallery returns -1, which neither
        // branch in onActivityResult matches.
        int requestCode = -1;
        if (requestType == TYPE_ALBUM_SOURCE && imageType == HEAD_IMAGE_TYPE) {
            requestCode = PICK_REQUEST_CODE;
        } else if (requestType == TYPE_CAMERA_SOURCE && imageType == HEAD_IMAGE_TYPE) {
            requestCode = CAPTURE_REQUEST_CODE;
        }
        return requestCode;
    }

    /**
     * 从本地获得的图片【相册或相机】做统一处理
     */
    private void handleSelectedImage(Uri photoUri, int imageType) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, e.g. a 4000x3000 photo becomes
            // 1000x750, reducing memory before rotation and compression.
            options.inSampleSize = 4;
            // The rotation is read from the image's path and applied after decoding so that the
            // stored and shown avatar are upright.
            int rotate = ImageUtils.readPictureDegree(ImageUtils.getImagePath(this, photoUri));
            Bitmap imageBitmap = BitmapFactory.decodeFileDescriptor(
                    getContentResolver().openAssetFileDescriptor(photoUri, "r").getFileDescriptor(), null, options);
            imageBitmap = ImageUtils.rotateBitmap(imageBitmap, rotate);
            if (imageType == HEAD_IMAGE_TYPE) {
                // Replacing the previous entry keeps a single avatar pending; the compressed bytes
                // are what saveUserInfo uploads, while the scaled bitmap is only shown.
                if (fileList.containsKey(HEAD_IMG_KEY)) {
                    fileList.remove(HEAD_IMG_KEY);
                }
                fileList.put(HEAD_IMG_KEY, ImageUtils.compressToBytes(imageBitmap, 400));
                headImageView.setImageBitmap(ImageUtils.scaleBitmap(imageBitmap));
                saveButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither branch checks resultCode: the camera branch runs only when localFile exists on
        // disk, and the gallery branch only when the intent carries data.
        if (CAPTURE_REQUEST_CODE == requestCode && localFile != null && localFile.exists()) {
            Uri photoUri = Uri.fromFile(localFile);
            handleSelectedImage(photoUri, HEAD_IMAGE_TYPE);
        }
        if (PICK_REQUEST_CODE == requestCode && data != null) {
            Uri photoUri = data.getData();
            handleSelectedImage(photoUri, HEAD_IMAGE_TYPE);
        }
    }

    private boolean hasUnsavedChanges() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        // && binds tighter than ||, so this is true when an editable name differs from the stored
        // nickname, or when an avatar is pending.
        return nameEdit.isFocusableInTouchMode() && !nameEdit.getText().toString().equals(info.getNickName()) || fileList.size() > 0;
    }

    private void showUnsavedChangesDialog() {
        IosDialogBuilder builder = new IosDialogBuilder(this).builder();
        builder.setTitle(getString(R.string.notify_title_str));
        builder.setMessage(getString(R.string.ask_save_currrent_use_info_modify_str));
        // Cancel discards the edits and finishes.
        builder.setNegativeButton(getString(R.string.cancle_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
                finish();
            }
        });
        // Save uploads with isBackPress true, so the screen finishes only after the save succeeds.
        builder.setPositiveButton(getString(R.string.save_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
                saveUserInfo(true);
            }
        }).show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed only when there are unsaved changes; otherwise the default
        // handling finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (hasUnsavedChanges()) {
                showUnsavedChangesDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
