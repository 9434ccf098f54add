/*
 * Runs a stepped verification screen with a driving-licence page, an identity page and, when the
 * server asks for it, a third identity-card page, all shown as hidden or visible fragments in one
 * container. initPage fetches two server flags (face auth needed, identity card needed) through a
 * StateLayout, and initFragments builds the page set from whatever values those flags hold when it
 * runs. The fragments post AuthenticationRequestEvent over EventBus, and submitAuthenticationInfo
 * checks each event against the flags and the current page before sending it to one of two submit
 * endpoints. Face capture comes back through onActivityResult, which uploads the image and then
 * re-posts the stored event.
 */
package com.pridadex.dorvafen.ui.authentication;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.AuthBean;
import com.pridadex.dorvafen.bean.AuthenticationInfoUploaded;
import com.pridadex.dorvafen.bean.FaceAuth;
import com.pridadex.dorvafen.bean.Result;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent;
import com.pridadex.dorvafen.common.ImageUploader;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseRequestCameraPermissionActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.authentication.identity.DrivingLicenseFragment;
import com.pridadex.dorvafen.ui.authentication.identity.IdentityAuthFragment;
import com.pridadex.dorvafen.ui.authentication.identity.IdentityCardUploadFragment;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.EncodeUtils;

import library.cdpdata.com.cdplibrary.CDPDataApi;
import library.cdpdata.com.cdplibrary.bean.BaseModel;
import library.cdpdata.com.cdplibrary.bean.CheckUserModel;
import library.cdpdata.com.cdplibrary.call.CallBackListener;
import library.cdpdata.com.cdplibrary.util.GsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户认证
 */
public class AuthenticationActivity extends BaseRequestCameraPermissionActivity {
    /**
     * Index into fragments of the visible page: 0 driving licence, 1 identity, 2 identity card. It
     * starts at 0 because initFragments leaves only the driving-licence fragment visible.
     */
    public int currentPage = 0;
    /**
     * Holds two pages, or three when the identity-card page is built. It is indexed by currentPage
     * to hide the page being left.
     */
    private Fragment[] fragments = null;
    private DrivingLicenseFragment driverLicenseFragment; // 驾驶证授权
    private IdentityAuthFragment identityFragment; // 身份证认证
    private IdentityCardUploadFragment humanIdentityFragment; // 人证合一
    private FragmentManager fragmentManager;
    /**
     * Member data from the server, placed in the shared argument bundle in initFragments.
     */
    private AuthenticationInfoUploaded.MemberInfoBean memberInfo;
    /**
     * Last event received from a fragment, kept even when it is not submitted so a later
     * face-image upload can fill it in and post it again.
     */
    private AuthenticationRequestEvent authRequestEvent;
    /**
     * Compared against 1 and 0. It is overwritten from the operator info returned by the
     * upload-info request.
     */
    private int isNeedHumanIdentityCard = 1; // 是否 - 需要人证合一认证
    /**
     * 1 selects the face-auth submit path and suppresses the identity-card page. It is overwritten
     * from the face-auth lookup.
     */
    private int isNeedFaceAuth = 0; // 是否 - 需要人脸识别
    /**
     * Read from the isRejected intent extra and passed to the fragments in their arguments.
     */
    private boolean rejected = false;
    /**
     * Server path of the uploaded face image, set after a successful upload in onActivityResult.
     */
    private String humanFacialImgPath = "";


    // region 页面显示逻辑
    private void showHumanIdentityFragment() {
        // Does nothing when the third page was never built or face auth is required. In that case
        // currentPage and the title stay as they were, so a request for page 2 leaves the user on
        // the current page.
        if (humanIdentityFragment != null && isNeedFaceAuth == 0) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(
                    R.anim.activity_stay, R.anim.activity_top_to_bottom);
            // Hides the page at currentPage before changing the index, so currentPage must still
            // point at the page being left.
            fragmentTransaction.hide(fragments[currentPage]).show(humanIdentityFragment).commit();
            mTitleTv.setText("人证合一");
            currentPage = 2;
        }
    }

    /**
     * Switches to the identity page. This page exists in both layouts of fragments, so index 1 is
     * always valid.
     */
    private void showIdentityFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.activity_stay, R.anim.activity_top_to_bottom);
        fragmentTransaction.hide(fragments[currentPage]).show(identityFragment).commit();
        mTitleTv.setText("身份认证");
        currentPage = 1;
    }

    /**
     * Asks each built fragment for a count and adds them up. Any positive total brings up a
     * confirmation dialog whose positive button finishes the activity. A total of zero finishes at
     * once.
     */
    private void confirmExit() {
        int size = 0;
        if (driverLicenseFragment != null) {
            size += driverLicenseFragment.updateSubmitState();
        }
        if (identityFragment != null) {
            size += identityFragment.updateSubmitState();
        }
        if (humanIdentityFragment != null) {
            size += humanIdentityFragment.updateCommitEnabled();
        }
        // For example, counts of 0, 2 and 0 give size 2, so the user is asked to confirm before
        // leaving.
        if (size > 0) {
            new CommonDialog(this).builder().setTitle(getString(R.string.advice_authentication))
                    .setMsg("请您尽快提交资料完成审核，以免影响您的用车行程，确定返回吗？")
                    .setPositiveButton(getString(R.string.commit_str), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, true).setNegativeButton(getString(R.string.cancl_str), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            })
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true).showDialog();
        } else {

            finish();
        }

    }

    /**
     * Returns to the first page, whose fragment is always built.
     */
    private void showDriverLicenseFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.activity_stay, R.anim.activity_top_to_bottom);
        fragmentTransaction.hide(fragments[currentPage]).show(driverLicenseFragment).commit();
        mTitleTv.setText("驾照认证");
        currentPage = 0;
    }

    /**
     * All fragments share one Bundle, so they receive the same flags, rejection state and member
     * info.
     */
    @Override
    public void initFragments() {
        driverLicenseFragment = new DrivingLicenseFragment();
        identityFragment = new IdentityAuthFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("is_need_human_identity_card", isNeedHumanIdentityCard);
        bundle.putInt("is_need_face_auth", isNeedFaceAuth);
        bundle.putBoolean("isRejected", rejected);
        bundle.putSerializable("authentication_info", memberInfo);
        identityFragment.setArguments(bundle);
        driverLicenseFragment.setArguments(bundle);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.activity_stay, R.anim.activity_top_to_bottom);
        // The third page exists only when an identity card is required and face auth is not, which
        // is the same condition showHumanIdentityFragment and submitAuthenticationInfo test.
        if (isNeedHumanIdentityCard == 1 && isNeedFaceAuth == 0) {
            humanIdentityFragment = new IdentityCardUploadFragment();
            humanIdentityFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.ctl_container, humanIdentityFragment).hide(humanIdentityFragment);
            fragments = new Fragment[]{driverLicenseFragment, identityFragment, humanIdentityFragment};
        } else {
            fragments = new Fragment[]{driverLicenseFragment, identityFragment};
        }

        // The fragments are added in this order, with every page but the driving-licence one
        // hidden, so page 0 is what appears first.
        fragmentTransaction.add(R.id.ctl_container, identityFragment).hide(identityFragment);
        fragmentTransaction.add(R.id.ctl_container, driverLicenseFragment);

        // commitAllowingStateLoss does not throw if the activity state has already been saved, at
        // the price of that transaction possibly not being restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Handles only request code 0, the face capture. Result code 2 means permissions were refused,
     * RESULT_OK carries the image bytes, and any other code is turned into a toast.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 2) {
            showToast("请开启相关权限");
        } else {
            if (resultCode == RESULT_OK && requestCode == 0) { // 成功
                // A missing byte array stops the flow with a toast, and nothing is uploaded.
                byte[] bytes = data.getByteArrayExtra("shit_bytes");
                if (bytes == null) {
                    showToast("图片获取失败，请稍后再试");
                    return;
                }
                ImageUploader imageUpload = new ImageUploader();
                // On success the returned path is set on the stored event and the event is posted
                // again. submitAuthenticationInfo then sees a non-empty facial image and passes
                // its face-auth check. This step depends on an earlier event having been stored in
                // authRequestEvent.
                imageUpload.uploadBytes(AuthenticationActivity.this, 13, bytes, new JsonCallback<AuthBean>(AuthBean.class) {
                    @Override
                    public void onSuccess(AuthBean response) {
                        humanFacialImgPath = response.getFilePath();
                        authRequestEvent.setHumanFacialImg(humanFacialImgPath);
                        EventBus.getDefault().post(authRequestEvent);
                    }

                    @Override
                    public void onError(final HttpError error) {
                        // The toast is posted to the main thread, whatever thread runs the error
                        // callback.
                        AuthenticationActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("上传失败，请稍后再试");
                            }
                        });
                        super.onError(error);
                    }
                });
            } else if (requestCode == 0) {
                // Each known failure code maps to its own message, and any other code gets the
                // generic retry message.
                switch (resultCode) {
                    case 4:
                        showToast("人脸识别出错,请重试");
                        break;
                    case 9:
                        showToast("人脸识别超时,请重试");
                        break;
                    case 16:
                        showToast("检测失败");
                        break;
                    default:
                        showToast("人脸识别失败,请重试");
                        break;
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initPage, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key. It steps one page back, and from page 0 that is page
        // -1, which leads to confirmExit.
        if (keyCode == 4) {
            switchPage(currentPage - 1, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initListeners() {
        // The toolbar back icon follows the same step-back path as the hardware back key.
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(currentPage - 1, true);
            }
        });
    }

    // endregion

    // region 认证回调-拍照、提交等
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitAuthenticationInfo(AuthenticationRequestEvent event) {
        // The event is stored before any check, so an event that is turned away here can still be
        // completed and re-posted after the face upload.
        Logger.log("authenticationRequestEvent");
        authRequestEvent = event;
        // With an identity card required and no face auth, only the third page can submit, and
        // only once it has a witnessOneImg.
        if (isNeedHumanIdentityCard == 1 && isNeedFaceAuth == 0 && (currentPage != 2 || TextUtils.isEmpty(event.getWitnessOneImg()))) {
            return;
        }
        // With neither check required, only the identity page can submit, and only once an ID card
        // number is present.
        if (isNeedHumanIdentityCard == 0 && isNeedFaceAuth == 0 && (currentPage != 1 || TextUtils.isEmpty(event.getIdCard()))) {
            return;
        }
        // With face auth required, nothing is sent until the facial image path is set, whatever
        // page is showing.
        if (isNeedFaceAuth == 1 && TextUtils.isEmpty(event.getHumanFacialImg())) {
            return;
        }
        if (isNeedFaceAuth == 0) {
            // setTimeout is called on the class rather than on this request, so the 120-second
            // value holds until onFinish sets it back to 30.
            HttpClient.setTimeout(120L);
            HttpClient.with(this)
                    .url(ApiUrls.SUBMIT_AUTH_INFO)
                    .post()
                    .param("userIdcardImg", event.getUserIdcardImg())
                    .param("userIdcardReverseImg", event.getUserIdcardReverseImg())
                    .param("userDriverLicenseImg", event.getUserDriverLicenseImg())
                    .param("userDriverLicenseReverseImg", event.getUserDriverLicenseReverseImg())
                    .param("driverLicense", event.getDriverLicense())
                    .param("idCard", event.getIdCard())
                    .param("memberName", event.getMemberName())
                    .param("witnessOneImg", event.getWitnessOneImg())
                    .execute(new JsonCallback<BaseResponse>(
                            BaseResponse.class) {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            HttpClient.setTimeout(30L);

                        }

                        @Override
                        public void onStart() {
                            showProgressDialog();

                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            // The progress dialog is dismissed inside the user-info callback on
                            // success, or in onError on failure. Routing waits for the refreshed
                            // user.
                            if (AuthenticationActivity.this.isAlive()) {
                                UserManager.getInstance().fetchUserInfo(new UserManager.updateInfoCallBack() {
                                    @Override
                                    public void CallBack() {
                                        if (AuthenticationActivity.this.isAlive()) {
                                            dismissProgressDialog();
                                            ToastUtils.show(AuthenticationActivity.this, "提交成功");
                                            User user = UserManager.getInstance().getUser();
                                            if (user != null) {
                                                // Audit status "4" or "2" opens the result screen in
                                                // mode 1, and "3" opens mode 3 with the user's
                                                // failure message. Any other status, or no user,
                                                // opens mode 2.
                                                if (user.getAuditStatus().equals("4") || user.getAuditStatus().equals("2")) {
                                                    PayDepositSuccessActivity.start(AuthenticationActivity.this.context, 1);
                                                } else if (user.getAuditStatus().equals("3")) {
                                                    PayDepositSuccessActivity.startWithMessage(AuthenticationActivity.this.context, 3, user.getFalseMessage());
                                                } else {
                                                    PayDepositSuccessActivity.start(AuthenticationActivity.this.context, 2);
                                                }
                                            } else {
                                                PayDepositSuccessActivity.start(AuthenticationActivity.this.context, 2);

                                            }
                                            finish();
                                        }
                                    }
                                });

                            }
                        }


                        @Override
                        public void onError(HttpError error) {
                            super.onError(error);
                            dismissProgressDialog();
                            ToastUtils.show(AuthenticationActivity.this, error.getErrorCode() + error.getErrorMessage());
                        }
                    });

        } else {
            // The timestamp is the local clock plus the server offset from AppConfig. The same
            // value goes into both the digest and the timestamp parameter.
            long correctTime = System.currentTimeMillis() + AppConfig.getInstance().getTimeOffset();
            // The md5 value is EncodeUtils.encode applied to a fixed prefix followed by the fields
            // as key=value pairs joined with &, with keys in alphabetical order. The digest and
            // the request parameters must use the same values, including driverLicenseNum taken
            // from getWitnessOneImg, so changing one without the other breaks the match.
            String md5 = EncodeUtils.encode("YOUR_SIGN_SALT" + "driverLicense=" + event.getDriverLicense() + "&driverLicenseNum=" + event.getWitnessOneImg() + "&humanFacialImg=" + event.getHumanFacialImg() + "&idCard=" + event.getIdCard()
                    + "&memberName=" + event.getMemberName() + "&timestamp=" + correctTime + "&userDriverLicenseImg=" + event.getUserDriverLicenseImg() + "&userDriverLicenseReverseImg=" + event.getUserDriverLicenseReverseImg() + "&userIdcardImg=" + event.getUserIdcardImg() + "&userIdcardReverseImg=" + event.getUserIdcardReverseImg(), "utf8");
            HttpClient.with(this)
                    .url(ApiUrls.SUBMIT_FACE_AUTH_INFO)
                    .post().json()
                    .param("timestamp", Long.valueOf(correctTime))
                    .param("md5", md5)
                    .param("driverLicense", event.getDriverLicense())
                    .param("driverLicenseNum", event.getWitnessOneImg())
                    .param("humanFacialImg", event.getHumanFacialImg())
                    .param("idCard", event.getIdCard())
                    .param("memberName", event.getMemberName())
                    .param("userDriverLicenseImg", event.getUserDriverLicenseImg())
                    .param("userDriverLicenseReverseImg", event.getUserDriverLicenseReverseImg())
                    .param("userIdcardImg", event.getUserIdcardImg())
                    .param("userIdcardReverseImg", event.getUserIdcardReverseImg())
                    .execute(new JsonCallback<Result>(
                            Result.class) {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // On this path the progress dialog is dismissed in onFinish, and the
                            // timeout is not changed.
                            AuthenticationActivity.this.dismissProgressDialog();

                        }

                        @Override
                        public void onStart() {
                            AuthenticationActivity.this.showProgressDialog();

                        }

                        @Override
                        public void onSuccess(Result response) {
                            if (response == null) {
                                return;
                            }
                            // Result 1 refreshes the user and then opens mode 1 or 2 by audit
                            // status. Result 2 hands the event to AuthAgainActivity and keeps this
                            // screen open. Result 3 opens the rejection screen in mode 35 and
                            // finishes. Any other result does nothing.
                            switch (response.getResult()) {
                                case 1:
                                    UserManager.getInstance().fetchUserInfo(new UserManager.updateInfoCallBack() {
                                        @Override
                                        public void CallBack() {
                                            if (AuthenticationActivity.this.isAlive()) {
                                                User user = UserManager.getInstance().getUser();
                                                if (user != null && (user.getAuditStatus().equals("4") || user.getAuditStatus().equals("2"))) {
                                                    PayDepositSuccessActivity.start(AuthenticationActivity.this.context, 1);
                                                } else {
                                                    PayDepositSuccessActivity.start(AuthenticationActivity.this.context, 2);
                                                }
                                                finish();
                                            }
                                        }
                                    });

                                    break;
                                case 2:// 需要认证
                                    AuthAgainActivity.start(AuthenticationActivity.this, event);
                                    break;
                                case 3://不通过
                                    String msg = "非常抱歉，您的身份认证未通过，请确认认证者与提交的身份证件一致";
                                    PayDepositSuccessActivity.startWithMessage(AuthenticationActivity.this.context, 35, msg);
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            super.onError(error);
                            ToastUtils.show(AuthenticationActivity.this, error.getErrorCode() + error.getErrorMessage());
                        }

                    });
        }


    }
    // endregion

    private void showRejectReason(int page) {
        // Shows a fragment's pending rejection message once, then clears it so coming back to the
        // same page does not show it again. Page 2 reads statusMessage, while the other pages read
        // errorMessage. A null fragment or an empty message shows nothing.
        switch (page) {
            case 0:
                if (driverLicenseFragment != null && !TextUtils.isEmpty(driverLicenseFragment.errorMessage)) {
                    new CommonDialog(context).builder().setTitle("驾驶认证未通过原因")
                            .setMsg(driverLicenseFragment.errorMessage + "; 请您修改后重新提交")
                            .setPositiveButton("好的", null, true).showDialog();
                    driverLicenseFragment.errorMessage = "";
                }
                break;
            case 1:
                if (identityFragment != null && !TextUtils.isEmpty(identityFragment.errorMessage)) {
                    new CommonDialog(context).builder().setTitle("身份认证未通过原因")
                            .setMsg(identityFragment.errorMessage + "; 请您修改后重新提交")
                            .setPositiveButton("好的", null, true).showDialog();
                    identityFragment.errorMessage = "";
                }
                break;
            case 2:
                if (humanIdentityFragment != null && !TextUtils.isEmpty(humanIdentityFragment.statusMessage)) {
                    new CommonDialog(context).builder().setTitle("人证合一认证未通过原因")
                            .setMsg(humanIdentityFragment.statusMessage + "; 请您修改后重新提交")
                            .setPositiveButton("好的", null, true).showDialog();
                    humanIdentityFragment.statusMessage = "";
                }
                break;
            default:
                break;
        }
    }

    /**
     * Launches this activity. The rejected flag travels as the isRejected extra that initPage
     * reads.
     */
    public static void start(Context context, boolean rejected) {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        intent.putExtra("isRejected", rejected);
        context.startActivity(intent);
    }

    @Override
    protected void configToolbar(BaseViewActivity.ViewConfig viewConfig) {
        // Matches the first visible page, the driving-licence page.
        viewConfig.title = "驾照认证";
    }

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Read before anything else, so the flag is set before the fragments put it in their
        // arguments.
        rejected = getIntent().getBooleanExtra("isRejected", false);
        EventBus.getDefault().register(this);
        // Asks for storage and camera access with request code 101. That code is not handled by
        // onActivityResult, which only checks for 0.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 101);
        // Initialises the CDP SDK with its app key. On success the returned JSON is parsed into a
        // CheckUserModel, and parse errors are caught inside the callback.
        CDPDataApi.getInstance().init(this.getApplicationContext(), "YOUR_CDP_APP_KEY", new CallBackListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    BaseModel baseModel = GsonUtils.getInstance().fromJson(json, CheckUserModel.class);//解析json数据
                    if (baseModel != null) {
                        Object data = baseModel.data;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String json) {

            }
        });
        StateLayout stateLayout = new StateLayout(this) {
            @Override
            public View createContentView() {
                return AuthenticationActivity.this.inflateView(R.layout.activity_authentication);
            }

            @Override
            public void loadData() {
                // The two lookups run in sequence. The upload-info request is started from
                // onFinish of the face-auth request, not from its onSuccess, and each of its
                // outcomes ends with showLoaded.
                new HttpApi().getFaceAuth(AuthenticationActivity.this.context, new JsonCallback<FaceAuth>(FaceAuth.class) {
                    @Override
                    public void onFinish() {
                        new HttpApi().getAuthInfoUploaded(AuthenticationActivity.this, new JsonCallback<AuthenticationInfoUploaded>(AuthenticationInfoUploaded.class) {
                            @Override
                            public void onSuccess(AuthenticationInfoUploaded response) {
                                if (response == null) {
                                    showLoaded();
                                } else {
                                    if (null != response.getOperatorInfo()) {
                                        // Replaces the default of 1 with the operator's setting,
                                        // which decides whether the third page is built and which
                                        // submit gate applies.
                                        isNeedHumanIdentityCard = response.getOperatorInfo().getWitnessOneImg();
                                    }

                                    memberInfo = response.getMemberInfo();
                                    showLoaded();
                                }
                            }

                            @Override
                            public void onError(HttpError error) {

                                showLoaded();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(FaceAuth authBean) {
                        if (authBean != null) {
                            // A null response leaves isNeedFaceAuth at its default of 0.
                            isNeedFaceAuth = authBean.getHumanFacialSwatch();
                        }
                    }
                });


            }
        };
        setStateLayout(stateLayout);
        stateLayout.load();
    }

    /**
     * Page -1 means leaving the screen and does so only when canBack is true. Pages 0 to 2 show
     * their fragment, and anything else is ignored. The rejection reason is shown for the
     * requested page even when the switch did nothing. For example, a back step from page 1 calls
     * switchPage(0, true), shows the driving-licence page, then any pending reason for page 0.
     */
    public void switchPage(int page, boolean canBack) {
        switch (page) {
            case -1:
                if (canBack) confirmExit();
                break;
            case 0:
                showDriverLicenseFragment();
                break;
            case 1:
                showIdentityFragment();
                break;
            case 2:
                showHumanIdentityFragment();
                break;
            default:
                break;


        }
        showRejectReason(page);
    }

}
