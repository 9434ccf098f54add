/*
 * Guides the user through rental certification by swapping one fragment at a time into the
 * container: certificate upload, deposit payment, or a success page whose arguments describe the
 * deposit situation. The first page is chosen in initViews from the user's certification status
 * and the stored deposit info. Later pages come from the auth-step listener registered with
 * AppManager in initData, and from a Zhima credit check started when a new intent with a data URI
 * arrives. The flag set by the cert-image-changed listener makes back navigation ask for
 * confirmation while the upload fragment is attached.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.utils.LogUtils;
import com.android.applibrary.utils.SharedPrefUtils;
import com.android.applibrary.utils.StringUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.AliPayZhimaInfo;
import com.valvavo.ucarselfdrive.bean.ChargeDespositInfo;
import com.valvavo.ucarselfdrive.bean.OperatorInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimaAccessTokenResponse;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimaGetZhimaCreditInfoResponse;
import com.valvavo.ucarselfdrive.fragment.AuthSucessFragment;
import com.valvavo.ucarselfdrive.fragment.CertAuthDepositFragment;
import com.valvavo.ucarselfdrive.fragment.CertUploadAndAuthenticationFragment;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.FragmentTags;
import com.valvavo.ucarselfdrive.manager.OnCertAuthImageChangedListener;
import com.valvavo.ucarselfdrive.manager.OnUserAuthStepCompletedListener;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;

/**
 * 认证步骤界面
 */
public class AuthenticationActivity extends BaseActivity {
    private RelativeLayout fragmentContainer;
    /**
     * Set true when a certificate image changes and reset when step 2 completes; while true and
     * the upload fragment is attached, leaving needs confirmation.
     */
    private boolean certImageChanged = false;
    private ImageView backButton;

    @Override
    public int getToolbarTitleRes() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication_layout;
    }

    @Override
    public void initViews() {
        fragmentContainer = (RelativeLayout) findViewById(R.id.rl_fragment_contain);
        backButton = (ImageView) findViewById(R.id.ib_title_left);
        registerNetworkListeners();
    }

    /**
     * 根据认证状态显示对应页面
     */
    private void registerNetworkListeners() {
        // Requires UserManager to hold user info with a certification status map, since both are
        // used directly.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // 是否需要上传证件照
        boolean shouldUploadCertInfo = !userInfo.getRentalCertificationStatusMap().hasDoRealAuth()
                || !userInfo.getRentalCertificationStatusMap().hasUploadCert();
        // 是否需要缴纳押金
        boolean shouldAuthDesposit = !userInfo.getRentalCertificationStatusMap().hasChargeDesposit();
        // This zero-deposit test reads getOperatorDeposit, while the later checks read getDeposit;
        // Double.valueOf throws NumberFormatException on a non-numeric string.
        ChargeDespositInfo info = UserDataHelper.getInstance(getApplicationContext()).getChargeDepositInfo();
        // 押金是否为0
        boolean isDispositZero = !shouldAuthDesposit && info != null
                && !StringUtils.isEmpty(info.getOperatorDeposit())
                && Double.valueOf(info.getOperatorDeposit()) == 0.0d;
        LogUtils.log("desposit_", "isDispositZero = " + isDispositZero + " shouldAuthDespoit = " + shouldAuthDesposit);
        // Missing real-name auth or a missing cert upload always shows the upload page. Otherwise,
        // because the zero test requires a paid deposit, both the zero case and the final else
        // reach initProgressDialog. For example, cert uploaded, deposit unpaid and operator
        // deposit "50" opens the deposit fragment.
        if (shouldUploadCertInfo) {
            // 显示上传证件view
            CertUploadAndAuthenticationFragment certUploadAndAuthenticationFragment = new CertUploadAndAuthenticationFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rl_fragment_contain, certUploadAndAuthenticationFragment, FragmentTags.CERT_UPLOAD);
            // commitAllowingStateLoss lets the swap go through even after state was saved, at the
            // cost of the transaction being lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        } else {
            if (isDispositZero) {
                // 押金为0
                initProgressDialog();
            } else if (shouldAuthDesposit) {
                // 进入押金认证页面
                CertAuthDepositFragment depositFragment = new CertAuthDepositFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.rl_fragment_contain, depositFragment, FragmentTags.CERT_DEPOSIT);
                transaction.commitAllowingStateLoss();
            } else {
                initProgressDialog();
            }
        }
    }

    /**
     * 通过不同的场景展示不同的提示
     */
    private void initProgressDialog() {
        // 押金是否为0
        boolean isDispositZero = false;
        // An empty or missing deposit counts as nonzero here.
        ChargeDespositInfo info = UserDataHelper.getInstance(getApplicationContext()).getChargeDepositInfo();
        if (info != null && !StringUtils.isEmpty(info.getDeposit())
                && Double.valueOf(info.getDeposit()) == 0.0d) {
            isDispositZero = true;
        } else {
            isDispositZero = false;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        boolean isHasDesposit = userInfo.getRentalCertificationStatusMap().hasChargeDesposit();  // 是否已缴押金
        OperatorInfo operatorInfo = UserDataHelper.getInstance(this).getOperatorInfo();
        AuthSucessFragment sucessFragment = new AuthSucessFragment();
        Bundle bundle = new Bundle();
        String authScore = userInfo.getExemptDepositZmxyScore();
        String myAuthScore = userInfo.getZmxyScore();
        boolean canAuthDespoit = false;
        // Credit-free deposit needs both scores present and the user's score at or above the
        // threshold; score "650" against threshold "600" gives true, and an empty threshold gives
        // false.
        if (!StringUtils.isEmpty(authScore) && !StringUtils.isEmpty(myAuthScore) &&
                Double.valueOf(myAuthScore) >= Double.valueOf(authScore) ) {
            canAuthDespoit = true;
        }
        // Type 2 (credit free) needs certified way "2", a nonzero deposit, operator permission, a
        // paid deposit status and enough score; operatorInfo is only read once the first two tests
        // pass. Type 1 covers way "1" or a zero deposit; otherwise the bundle has no type key.
        if ("2".equals(userInfo.getCertifiedWay()) && !isDispositZero && operatorInfo.isAllowedFreeDesposit() &&
                isHasDesposit && canAuthDespoit) { // 可以信用免押
            bundle.putInt("cert_desposit_type_key", 2);
            bundle.putString("cert_desposit_info", String.valueOf(userInfo.getZmxyScore()));
        } else if ("1".equals(userInfo.getCertifiedWay()) || isDispositZero) { // 认证方式为1或押金为0
            bundle.putInt("cert_desposit_type_key", 1);
        }
        sucessFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rl_fragment_contain, sucessFragment, FragmentTags.AUTH_SUCCESS);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initData() {
        // Same rule as the back key: confirm only while an image changed and the upload fragment
        // is attached.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (certImageChanged && getSupportFragmentManager().findFragmentByTag(FragmentTags.CERT_UPLOAD) != null) {
                    showExitConfirmDialog();
                } else {
                    finish();
                }
            }
        });
        AppManager.getInstance().setOnUserAuthStepCompletedListener(new OnUserAuthStepCompletedListener() {
            @Override
            public void onStepCompleted(int authStep) {
                // Only step 2, the finished certificate upload, is handled; other step values are
                // ignored.
                if (authStep == 2) {
                    // The upload is done, so leaving no longer needs confirmation.
                    certImageChanged = false;
                    ChargeDespositInfo info = UserDataHelper.getInstance(getApplicationContext()).getChargeDepositInfo();
                    boolean isDispositZero = info != null && !StringUtils.isEmpty(info.getDeposit())
                            && Double.valueOf(info.getDeposit()) == 0.0d;
                    // A zero deposit goes straight to the success page; otherwise an unpaid
                    // deposit opens the deposit fragment and a paid one the success page.
                    if (isDispositZero) {
                        initProgressDialog();
                    } else {
                        if (!UserManager.getInstance().getUserInfo().getRentalCertificationStatusMap().hasChargeDesposit()) {
                            // 进入押金认证页面
                            CertAuthDepositFragment depositFragment = new CertAuthDepositFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.rl_fragment_contain, depositFragment, FragmentTags.CERT_DEPOSIT);
                            transaction.commitAllowingStateLoss();
                        } else {
                            initProgressDialog();
                        }
                    }

                    // Runs after the fragment swap, telling the separately registered
                    // upload-completed listener, if any.
                    if (AppManager.getInstance().getOnCertUploadCompletedListener() != null) {
                        AppManager.getInstance().getOnCertUploadCompletedListener().onCertUploadCompleted();
                    }
                }
            }
        });
        AppManager.getInstance().setOnCertAuthImageChangedListener(new OnCertAuthImageChangedListener() {
            @Override
            public void onCertAuthImageChanged() {
                // Only sets the flag; the back handlers read it.
                certImageChanged = true;
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent carrying a data URI is handled as the Zhima authorization callback; query
        // parameters that are absent become null in the info object.
        final Uri uri = intent.getData();
        if (uri != null) {
            final String appId = uri.getQueryParameter("app_id");
            final String authCode = uri.getQueryParameter("auth_code");
            final String state = uri.getQueryParameter("state");
            final String scope = uri.getQueryParameter("scope");
            final AliPayZhimaInfo zhimaInfo = new AliPayZhimaInfo(appId, authCode, state, scope);
            showProgress("");
            // Exchanges the auth code for an access token; only a successful response with data
            // goes on to the credit check, and every other outcome just hides the progress.
            UserDataHelper.getInstance(this).loadZhimaAccessToken(zhimaInfo, new UserDataHelper.OnAlipayZhimaAccessTokenGetCompletedListener() {
                @Override
                public void onAlipayZhimaAccessTokenGetCompleted(AlipayZhimaAccessTokenResponse response) {
                    dismissProgress();
                    if (NetworkManager.getInstance().isSuccess(response)) {
                        if (response.getData() != null) {
                            zhimaInfo.setAccessToken(response.getData().getAccessToken());
                            checkZhimaCredit(zhimaInfo);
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

    // 查询芝麻信用信息
    public void checkZhimaCredit(AliPayZhimaInfo info) {
        showProgress("");
        // If the credit result reports the deposit as covered, user info is refreshed before the
        // success page is shown as type 2 with the returned score. Otherwise the response goes to
        // the deposit-auth listener held by UserDataHelper, if one is set.
        UserDataHelper.getInstance(this).loadZhimaCreditInfo(false, info, new UserDataHelper.OnAlipayZhimaCreditInfoListener() {
            @Override
            public void onAlipayZhimaCreditInfoCheckded(final AlipayZhimaGetZhimaCreditInfoResponse response) {
                dismissProgress();
                if (NetworkManager.getInstance().isSuccess(response)) {
                    if (response.getData() != null) {
                        if (response.getData().isDeposit()) {
                            showProgress("");
                            UserDataHelper.getInstance(getApplicationContext()).refreshUserInfo(new UserDataHelper.OnDataUpDateFinishedListener() {
                                @Override
                                public void onDataUpdateFinished() {
                                    dismissProgress();
                                    AuthSucessFragment sucessFragment = new AuthSucessFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("cert_desposit_type_key", 2);
                                    // Reads the score from the final response captured by the
                                    // outer callback.
                                    bundle.putString("cert_desposit_info", response.getData().getZmScore());
                                    sucessFragment.setArguments(bundle);
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.rl_fragment_contain, sucessFragment, FragmentTags.AUTH_SUCCESS);
                                    transaction.commitAllowingStateLoss();
                                }
                            }, true);
                        } else {
                            if (UserDataHelper.getInstance(getApplicationContext()).getDespositAuthListener() != null) {
                                UserDataHelper.getInstance(getApplicationContext()).getDespositAuthListener().onAlipayZhiMaDespositAuthCompleted(response);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAlipayZhimaCreditInfoGetFaild() {
                dismissProgress();
            }

            // Left empty, so this screen does nothing on this callback.
            @Override
            public void onCertAuthSucess(boolean isOnline) {

            }
        });
    }

    private void showExitConfirmDialog() {
        IosDialogBuilder builder = new IosDialogBuilder(this).builder();
        // Not cancelable, so the user must pick a button; only the positive button closes the
        // screen.
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.notify_title_str));
        builder.setMessage(getString(R.string.notice_sure_exit_cert_upload_str));
        builder.setNegativeButton(getString(R.string.cancle_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
            }
        });
        builder.setPositiveButton(getString(R.string.sure_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
                finish();
            }
        });
        builder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen stays until the dialog is answered;
        // in any other case the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (certImageChanged && getSupportFragmentManager().findFragmentByTag(FragmentTags.CERT_UPLOAD) != null) {
                showExitConfirmDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newly registered user is marked as no longer new when this screen closes, both in
        // shared preferences under "is_new_regist_user" and in the cached UserInfo written back to
        // UserManager.
        UserInfo info = UserManager.getInstance().getUserInfo();
        if (info.isNewRegistUser()) {
            SharedPrefUtils.putBoolean(this, "is_new_regist_user", false);
            info.setNewRegistUser(false);
            UserManager.getInstance().setUserInfo(info);
        }
    }
}
