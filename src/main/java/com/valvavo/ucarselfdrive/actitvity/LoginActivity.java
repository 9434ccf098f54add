/*
 * Runs a multi-step login screen as a small state machine held in currentStep: a welcome view,
 * phone entry, a four-box SMS code entry, an agreement page for new users, and a separate Zhima
 * path that starts in onNewIntent. The login button, back button and back key read currentStep to
 * pick the next move, and each showX, hide or reset method sets the step and runs the slide and
 * fade animations that swap the visible layouts. A phone login first asks the server whether the
 * number is registered and then requests a code. Registered users sign in straight from the code
 * step, while new users must load and accept the agreement page before the same sign-in request is
 * sent. phoneCheckResult, zhimaInfo and translationOffset carry state between steps, and
 * submitSignIn ends both paths by saving the user, choosing a login type and handing off to
 * navigateAfterLogin, which finishes the activity.
 */
package com.valvavo.ucarselfdrive.actitvity;

import com.android.applibrary.http.RequestHelper;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.applibrary.base.AppConfig;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.LastLocation;
import com.android.applibrary.bean.LoginAnomaly;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.ui.view.AnimationListenerAdapter;
import com.android.applibrary.ui.view.SimpleAnimatorListener;
import com.android.applibrary.ui.view.SimpleTextWatcher;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.umengpush.PushHelper;
import com.android.applibrary.utils.AutoInputVaildtionCode;
import com.android.applibrary.utils.CodeCountDownTimer;
import com.android.applibrary.utils.ImageUtils;
import com.android.applibrary.utils.NetworkUtils;
import com.android.applibrary.utils.ScreenUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.AliPayZhimaInfo;
import com.valvavo.ucarselfdrive.bean.ChargeDespositInfo;
import com.valvavo.ucarselfdrive.bean.CheckPhoneNumberRegiested;
import com.valvavo.ucarselfdrive.bean.OperatorInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.CheckPhoneNumberRegiestedRequest;
import com.valvavo.ucarselfdrive.bean.request.SignInRequestParams;
import com.valvavo.ucarselfdrive.bean.request.VerificationRequest;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimSchameResponse;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimaAccessTokenResponse;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimaGetZhimaCreditInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.CheckPhoneNumberRegiestedResponse;
import com.valvavo.ucarselfdrive.bean.response.SignInResponse;
import com.valvavo.ucarselfdrive.bean.response.VerificationCondeResponseBean;
import com.valvavo.ucarselfdrive.manager.AddressManager;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserDataHelper;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;
import com.valvavo.ucarselfdrive.utils.AppConstants;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {

    public SignInResponse signInResponse;
    private ImageView backgroundImage;      // 背景图片
    private LinearLayout smsCodeLayout;
    private LinearLayout smsSentLayout;
    private LinearLayout joinCodeLayout;
    private RelativeLayout protocolLayout;
    private RelativeLayout buttonOrProgressLayout;
    private LinearLayout agreeProgressLayout;
    private WebView webView;
    private LinearLayout loadingLayout;
    private TextView registerLabel;
    private TextView smsCodeLabel;
    private EditText inviteCodeInput;
    private TextView agreeProtocolText;

    private TextView joinCodeTitle;
    private TextView smsSentLabel;

    private LinearLayout phoneInputLayout;      // 输入电话号码的布局
    private LinearLayout titleLayout;
    private LinearLayout contentLayout;

    private ImageView closeButton;
    private ImageView backButton;

    private EditText phoneInput;
    private EditText codeInput1;
    private EditText codeInput2;
    private EditText codeInput3;
    private EditText codeInput4;
    private View aboveLine;
    private TextView sendCodeButton;

    private View phoneClickArea;
    /**
     * Base duration in milliseconds for every slide and fade here. Label cross-fades use half of
     * it for each fade, so a fade-out followed by a fade-in still spans one full duration.
     */
    final long animationDuration = 400;
    private TextView otherFunctionText;

    private TextView loginButton;  // 登陆按钮
    private CodeCountDownTimer codeCountdown;
    /**
     * Result of the last registration check, tagged with the phone it was made for. The phone step
     * compares against it to avoid resending a code whose countdown is still running, and sign-in
     * and navigation read it to tell new users from existing ones. The Zhima path replaces it with
     * an object that has no phone number set.
     */
    private CheckPhoneNumberRegiested phoneCheckResult;
    /**
     * Height of contentLayout, captured in showPhoneEditing before the panel is stretched to full
     * height; resetToPhoneInput slides the panel back down by the window height minus this value.
     */
    private int translationOffset;
    /**
     * Zhima authorization data built from the redirect URI in onNewIntent. Its access token is
     * filled in after the token request, and the same object is reused by loginWithZhima and by
     * the credit-info request after sign-in.
     */
    private AliPayZhimaInfo zhimaInfo;

    // Status
    private static final int STEP_WELCOME = 1;
    /**
     * Step values follow the flow. STEP_PROTOCOL is the agreement page reached from the code step,
     * and STEP_ZHIMA is the same page reached from the Zhima redirect.
     */
    private static final int STEP_PHONE_INPUT = 2;
    private static final int STEP_CODE_INPUT = 3;
    private static final int STEP_PROTOCOL = 4;
    private static final int STEP_ZHIMA = 5;
    /**
     * Current screen state, read by the login button, back button, back key, submitSignIn and
     * restoreLoginUi. It is changed by the step transition methods and by the end of the
     * phone-editing animation.
     */
    private int currentStep = STEP_WELCOME;

    /**
     * Set when the fourth code box receives its digit. It lets the fourth box's delete handler
     * swallow one delete event before it starts clearing the third box (traced in
     * setupKeyListeners).
     */
    private boolean codeFilled = false;
    private final int initialStep = STEP_WELCOME;

    @Override
    public int getToolbarTitleRes() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    public Drawable getNavigationIcon() {
        return getResources().getDrawable(R.color.f6f6f6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the launching intent asked for it, the re-login notice is shown before the startup
        // permission check. The grant callback adds nothing beyond the default behaviour.
        registerNetworkListeners();
        boolean granted = PermissionManager.getInstance().hasStartupPermissions(this);
        if (!granted) {
            PermissionManager.getInstance().requestStartupPermissions(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    super.onGranted();
                }
            }, true);
        }
    }

    @Override
    public void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.iv_login_background);
        smsCodeLayout = (LinearLayout) findViewById(R.id.ll_login_sms_and_join_code);
        smsSentLayout = (LinearLayout) findViewById(R.id.ll_login_sms_and_join_code_without_sms_sended_lable);
        joinCodeLayout = (LinearLayout) findViewById(R.id.ll_login_join_code_layout);
        protocolLayout = (RelativeLayout) findViewById(R.id.rl_regist_protocl);
        buttonOrProgressLayout = (RelativeLayout) findViewById(R.id.rl_login_button_or_prograss);
        loadingLayout = (LinearLayout) findViewById(R.id.pb_login);
        agreeProgressLayout = (LinearLayout) findViewById(R.id.pb_login_agree_protocl);
        agreeProtocolText = (TextView) findViewById(R.id.tv_agree_procol);
        webView = (WebView) findViewById(R.id.web_view);
        registerLabel = (TextView) findViewById(R.id.tv_login_regist);
        smsCodeLabel = (TextView) findViewById(R.id.tv_login_sms_code_lable);
        smsSentLabel = (TextView) findViewById(R.id.tv_sms_has_sended_lable);
        joinCodeTitle = (TextView) findViewById(R.id.tv_join_code_title);
        phoneClickArea = findViewById(R.id.view_et_login_phone_click);
        otherFunctionText = (TextView) findViewById(R.id.tv_other_some_function);
        // The background bitmap is decoded once and scaled to the full screen width and height.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.login_background_image);
        aboveLine = findViewById(R.id.view_above_line);
        ImageUtils.setScaledBitmap(bmp, backgroundImage, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        phoneInputLayout = (LinearLayout) findViewById(R.id.ll_phone_et_and_other_some_function_layout);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title_back_and_login_lable);
        contentLayout = (LinearLayout) findViewById(R.id.ll_login_content);
        closeButton = (ImageView) findViewById(R.id.iv_close_login_page);
        backButton = (ImageView) findViewById(R.id.iv_back_login_page_content);
        phoneInput = (EditText) findViewById(R.id.et_login_phone);
        codeInput1 = (EditText) findViewById(R.id.et_login_code1);
        codeInput2 = (EditText) findViewById(R.id.et_login_code2);
        codeInput3 = (EditText) findViewById(R.id.et_login_code3);
        codeInput4 = (EditText) findViewById(R.id.et_login_code4);
        inviteCodeInput = (EditText) findViewById(R.id.et_login_join_code);
        sendCodeButton = (TextView) findViewById(R.id.btn_login_phone_code);
        loginButton = (TextView) findViewById(R.id.btn_login);
        // The format watcher is attached before the saved phone is filled in, so the setText below
        // runs through it and enables the login button when the stored number has 11 digits.
        phoneInput.addTextChangedListener(new PhoneNumberFormatWatcher(phoneInput));
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (null != userInfo) {
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                // Regroups a stored number as 3-4-4 with spaces. For example, 13800138000 becomes
                // 138 0013 8000: the second insert uses index 8 because the first space has
                // already shifted the digits by one. getPhoneNumber strips the spaces again.
                StringBuffer phoneStringBuffer = new StringBuffer(userInfo.getPhone());
                phoneStringBuffer.insert(3, " ");
                phoneStringBuffer.insert(8, " ");
                phoneInput.setText(phoneStringBuffer.toString());
            }
        }
        // The countdown is bound to the send-code button. The phone step reads isCounting to
        // decide whether a code already sent for the same number can be reused.
        codeCountdown = new CodeCountDownTimer(sendCodeButton);
        OperatorInfo info = UserDataHelper.getInstance(this).getOperatorInfo();
        // The Zhima entry gets an icon here only when the feature is enabled and operator info is
        // already cached. Otherwise the operator listener registered in initData sets it once
        // operator info arrives.
        if (null != info && AppConfig.isZhimaLoginEnabled()) {
            if (info.isAllowedFreeDesposit()) {
                otherFunctionText.setText("");
                otherFunctionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_by_zhima_free_disposit_login_image, 0, 0, 0);
            } else {
                otherFunctionText.setText("");
                otherFunctionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_auth_by_alipay_zhima, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles a redirect URI carrying app_id, auth_code, state and scope query parameters. An
        // intent without data is ignored.
        Uri data = intent.getData();
        if (data != null) {
            String appId = data.getQueryParameter("app_id");
            String authCode = data.getQueryParameter("auth_code");
            String state = data.getQueryParameter("state");
            String scope = data.getQueryParameter("scope");
            zhimaInfo = new AliPayZhimaInfo(appId, authCode, state, scope);
            showProgress("");
            // Exchanges the auth code for an access token. The progress shown above is dismissed
            // on failure, on an unsuccessful response, or after the agreement page has loaded.
            UserDataHelper.getInstance(this).loadZhimaAccessToken(zhimaInfo, new UserDataHelper.OnAlipayZhimaAccessTokenGetCompletedListener() {
                @Override
                public void onAlipayZhimaAccessTokenGetCompleted(AlipayZhimaAccessTokenResponse response) {
                    if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null) {
                        zhimaInfo.setAccessToken(response.getData().getAccessToken());
                        // Builds a registration result from the token response's exists flag, so
                        // sign-in and navigation can treat this user as new or existing, just as
                        // on the phone path.
                        phoneCheckResult = new CheckPhoneNumberRegiested();
                        phoneCheckResult.setExists(response.getData().getExists());
                        // Unregistered users must see and accept the agreement page first; tapping
                        // the agree text then calls loginWithZhima. Registered users are signed in
                        // at once.
                        if (!phoneCheckResult.hasPhoneNumberRegiest()) {
                            loadAgreementPage(new CompletionListener() {
                                @Override
                                public void onComplete() {
                                    dismissProgress();
                                    showProtocolPage();
                                }
                            });
                        } else {
                            loginWithZhima(zhimaInfo);
                        }
                    } else {
                        dismissProgress();
                    }
                }

                @Override
                public void onAlipayZhimaAccessTokenGetFaild() {
                    dismissProgress();
                }
            });
        }
    }

    private void registerNetworkListeners() {
        // Shows a notice only when the intent carries a LoginAnomaly extra. The default re-login
        // text is replaced by a formatted message when both the login time and the device system
        // are present, and the device system text is overwritten with a fixed label before
        // formatting.
        Intent intent = getIntent();
        LoginAnomaly loginAnomaly = (LoginAnomaly) intent.getSerializableExtra("loginAnomaly");
        if (loginAnomaly != null) {
            String notityContent = getResources().getString(R.string.please_relogin);
            if (!TextUtils.isEmpty(loginAnomaly.getLoginTime()) && !TextUtils.isEmpty(loginAnomaly.getLoginEquipmentSystem())) {
                loginAnomaly.setLoginEquipmentSystem("另一台");
                notityContent = String.format(getString(R.string.login_anomaly_notity_str), loginAnomaly.getLoginTime(), loginAnomaly.getLoginEquipmentSystem());
            }
            new IosDialogBuilder(this).builder().setTitle(getString(R.string.notify_title_str)).setCancelable(false).setMessage(notityContent).setPositiveButton(
                    getResources().getString(R.string.sure_str), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManager manager = AppManager.getInstance();
                            if (manager.getLoginAnomalyListener() != null) {
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void initData() {
        // The delete-backwards key listeners go on first. The text watchers below handle forward
        // movement between the four code boxes.
        setupWebView();
        setupKeyListeners();

        codeInput1.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                // A single character arriving in box 1 makes box 2 the only touch-focusable box
                // and moves focus to it. Boxes 2 and 3 repeat this for the box after them.
                if (lengthAfter == 1) {
                    focusCodeInput(codeInput2);
                    codeInput2.requestFocus();
                }
                updateCodeCharGravity(codeInput1);
            }
        });

        codeInput2.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                if (lengthAfter == 1) {
                    focusCodeInput(codeInput3);
                    codeInput3.requestFocus();
                }
                updateCodeCharGravity(codeInput2);
            }
        });

        codeInput3.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                if (lengthAfter == 1) {
                    focusCodeInput(codeInput4);
                    codeInput4.requestFocus();
                }
                updateCodeCharGravity(codeInput3);
            }
        });

        codeInput4.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start,
                                      int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                // The last box has no next box. A digit here marks the code as filled and enables
                // login, and emptying it disables login again.
                if (lengthAfter == 1) {
                    codeFilled = true;
                    loginButton.setEnabled(true);
                }
                if (lengthAfter == 0) {
                    loginButton.setEnabled(false);
                }
                updateCodeCharGravity(codeInput4);
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send-code button acts as a resend. The true flag keeps the success callback
                // from switching steps, because the code step is already on screen.
                if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    setTranslucentStatus(true);
                } else {
                    ToastUtils.show(LoginActivity.this, getString(R.string.network_error_message));
                }
            }
        });

        // 登陆按钮点击
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone step: validate the number, then either send a new code through the
                // registration check or reuse a code whose countdown is still running.
                if (STEP_PHONE_INPUT == currentStep) {  // 输入电话号码
                    final String phone = getPhoneNumber();
                    if (!StringUtils.isPhoneNumber(phone)) {
                        ToastUtils.show(LoginActivity.this, getString(R.string.phone_number_error_str));
                    } else if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                        boolean mSendCode = true;
                        // 是否已经发送验证码
                        if (phoneCheckResult != null && phone.equals(phoneCheckResult.getPhoneNumber())) { // 验证码已经发送过
                            // 倒计时是否仍在进行, true 验证码未失效
                            boolean counting = codeCountdown.isCounting();
                            // 未失效，则不重新发送
                            if (counting) {
                                mSendCode = false;
                            }
                        }
                        // 需要重新发送时先重置倒计时
                        if (mSendCode) {
                            // Clears the counting flag and stops the timer before a new code is
                            // requested for this or another number.
                            codeCountdown.setCounting(false);
                            codeCountdown.cancel();
                        }
                        // 检查手机号是否注册并发送验证码
                        if (mSendCode && codeCountdown != null && !codeCountdown.isCounting()) {
                            smsSentLabel.setVisibility(View.GONE);
                            // The registration check leaves the spinner showing.
                            // setTranslucentStatus(false) then requests the code, and on success
                            // it moves to the code step and restores the button. The invite-code
                            // prompt is shown only for numbers that are not yet registered.
                            checkPhoneRegistered(new PhoneCheckedListener() {
                                @Override
                                public void onPhoneChecked(CheckPhoneNumberRegiested registion) {
                                    phoneCheckResult = registion;
                                    phoneCheckResult.setPhoneNumber(phone);
                                    setTranslucentStatus(false);
                                    if (registion.hasPhoneNumberRegiest()) {
                                        joinCodeTitle.setVisibility(View.GONE);
                                    } else {
                                        joinCodeTitle.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // 验证码未失效，直接切换到验证码输入
                        } else {
                            // Same phone with a live countdown: go straight to the code step
                            // without a new request.
                            showCodeInputStep();
                        }
                    } else {
                        ToastUtils.show(LoginActivity.this, getString(R.string.network_error_message));
                    }
                } else if (STEP_CODE_INPUT == currentStep) {
                    // 验证验证码
                    if (StringUtils.isBlank(getVerificationCode())) { // 验证码为空
                        ToastUtils.show(LoginActivity.this, getString(R.string.please_input_verification_code));
                    } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        // Existing users sign in directly. New users are sent to the agreement
                        // page first, and submitLoginWithCode runs only when they tap agree there.
                        if (phoneCheckResult != null && phoneCheckResult.hasPhoneNumberRegiest()) {
                            submitLoginWithCode();
                        } else {
                            loadAgreementPage(new CompletionListener() {
                                @Override
                                public void onComplete() {
                                    StringUtils.hideSoftInput(LoginActivity.this, phoneInput);
                                    showJoinCodeStep();
                                }
                            });
                        }
                    } else {
                        ToastUtils.show(LoginActivity.this, getString(R.string.network_error_message));
                    }
                }
            }
        });

        agreeProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agree text is enabled only after the agreement page has finished loading.
                // Which login it triggers depends on how the page was reached.
                if (currentStep == STEP_ZHIMA) {
                    if (zhimaInfo != null) {
                        loginWithZhima(zhimaInfo);
                    }
                } else if (currentStep == STEP_PROTOCOL) {
                    submitLoginWithCode();
                }
            }
        });

        // 关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close acts only on the welcome step; on the other steps the back button takes
                // over.
                if (STEP_WELCOME == currentStep) {
                    finish();
                    overridePendingTransition(R.anim.activity_stay,
                            R.anim.activity_top_to_bottom);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the back-key handling in onKeyDown. Leaving an agreement step asks for
                // confirmation, phone entry returns to welcome, and the code step returns to phone
                // entry.
                if (STEP_PROTOCOL == currentStep || STEP_ZHIMA == currentStep) {
                    showExitRegistDialog();
                } else if (STEP_PHONE_INPUT == currentStep) {
                    resetToPhoneInput();
                } else if (STEP_CODE_INPUT == currentStep) {
                    showPhoneInputStep();
                } else if (STEP_PROTOCOL == currentStep) {
                    showProtocolStep();
                } else if (STEP_ZHIMA == currentStep) {
                    hideProtocolPage();
                }
            }
        });

        AutoInputVaildtionCode.getInstance(this).startListening(new AutoInputVaildtionCode.OnSmsCodeReceivedListener() {
            @Override
            public void onSmsCodeReceived(String code) {
                // Auto-filled SMS codes are used only when they are exactly four characters long.
                // Each setText runs that box's watcher, which moves focus along and, on the last
                // box, enables login.
                if (!TextUtils.isEmpty(code)) {
                    if (code.length() == 4) {
                        char[] codes = code.toCharArray();
                        codeInput1.setText(String.valueOf(codes[0]));
                        codeInput2.setText(String.valueOf(codes[1]));
                        codeInput3.setText(String.valueOf(codes[2]));
                        codeInput4.setText(String.valueOf(codes[3]));
                        codeInput4.setSelection(codeInput4.getText().length());
                    }
                }
            }
        });

        otherFunctionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches a URL from the server and opens it through UserDataHelper, but only when
                // the response succeeded and the URL is non-empty. A returning URI with auth_code
                // parameters is handled in onNewIntent.
                if (AppConfig.isZhimaLoginEnabled()) {
                    showProgress("");
                    UserDataHelper.getInstance(LoginActivity.this).loadZhimaSchameUrl(AppConstants.ZHIMA_LOGIN_SCENE, new UserDataHelper.OnAlipayZhimaSchameUrlGetCompletedListener() {
                        @Override
                        public void onAlipayZhimaSchameUrlGetCompleted(AlipayZhimSchameResponse response) {
                            dismissProgress();
                            if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null && !StringUtils.isEmpty(response.getData().getCallbackUrl())) {
                                UserDataHelper.getInstance(LoginActivity.this).openAlipayUrl(LoginActivity.this, response.getData().getCallbackUrl());
                            }
                        }

                        @Override
                        public void onAlipayZhimaSchameUrlGetFaild() {
                            dismissProgress();
                        }
                    });
                }
            }
        });

        phoneClickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the collapsed phone field expands the panel into phone editing.
                showPhoneEditing();
            }
        });

        joinCodeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinCodeLayout.getVisibility() == View.GONE) {
                    showJoinCodeInput();
                }
            }
        });

        // One-shot listener: it removes itself on the first callback, then picks the Zhima entry
        // icon from the operator's free-deposit flag, matching the choice made in initViews.
        UserDataHelper.getInstance(this).addInitOperatorListener(new UserDataHelper.OnInitOperatorCompletedListener() {
            @Override
            public void initOperatorCompleted(OperatorInfo operatorInfo) {
                UserDataHelper.getInstance(LoginActivity.this).removeInitOperatorListener(this);
                if (operatorInfo.isAllowedFreeDesposit()) {
                    otherFunctionText.setText("");
                    otherFunctionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_by_zhima_free_disposit_login_image, 0, 0, 0);
                } else {
                    otherFunctionText.setText("");
                    otherFunctionText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.login_auth_by_alipay_zhima, 0, 0, 0);
                }
            }
        });
    }

    /**
     * Swaps the login button for the spinner while the check runs. On success the spinner stays,
     * because the listener goes on to request a code and setTranslucentStatus restores the button.
     * On an error or a response without data, the button is restored here.
     */
    private void checkPhoneRegistered(final PhoneCheckedListener onPhoneCheckedCompletedListener) {
        CheckPhoneNumberRegiestedRequest request = new CheckPhoneNumberRegiestedRequest();
        request.setPhone(getPhoneNumber());
        loginButton.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        NetworkManager.getInstance().requestForm(request, ApiUrls.CHECK_PHONE_REGISTERED, CheckPhoneNumberRegiestedResponse.class, new ResultCallBack<CheckPhoneNumberRegiestedResponse>() {
            @Override
            public void onDataReturn(CheckPhoneNumberRegiestedResponse response) {
                if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null && onPhoneCheckedCompletedListener != null) {
                    onPhoneCheckedCompletedListener.onPhoneChecked(response.getData());
                } else {
                    loginButton.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                loginButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private String getPhoneNumber() {
        // Strips the display spaces, so 138 0013 8000 becomes 13800138000.
        // StringUtils.isPhoneNumber and the 11-digit checks work on this form.
        return phoneInput.getText().toString().replace(" ", "");
    }

    private String getVerificationCode() {
        // Joins the four boxes in order, so 1, 2, 3, 4 gives 1234. An empty box adds nothing, so
        // the result can be shorter than four characters.
        return codeInput1.getText().toString()
                + codeInput2.getText().toString()
                + codeInput3.getText().toString()
                + codeInput4.getText().toString();
    }

    private String getInviteCode(){
        // Empty when the invite field was never filled in; sent as it stands with the phone login.
        return inviteCodeInput.getText().toString();
    }

    private void updateCodeCharGravity(EditText cahrInput) {
        String text = cahrInput.getText().toString();
        // A box holding its digit centres it, and an empty box is left-aligned. Other lengths
        // leave the gravity unchanged.
        if (text.length() == 1) {
            cahrInput.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else if (text.length() == 0) {
            cahrInput.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        }
    }

    private void showJoinCodeInput() {
        // Reveals the invite-code field. The code layout is brought to the front and lifted by the
        // height of the sent label while that label fades out, so the invite field takes the freed
        // space. showPhoneInputStep later snaps the translation back to 0.
        smsCodeLayout.bringToFront();
        PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0, -ScreenUtils.getViewHeight(
                getApplicationContext(), smsSentLabel));
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                smsCodeLayout, propertyValuesHolder).setDuration(animationDuration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        Animation hideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_out);
        Animation showAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_in);
        hideAnim.setDuration(animationDuration);
        showAnim.setDuration(animationDuration);
        smsSentLabel.startAnimation(hideAnim);
        objectAnimator.start();

        joinCodeLayout.setVisibility(View.VISIBLE);
        joinCodeLayout.startAnimation(showAnim);
    }

    private void showPhoneInputStep() {
        // Returning from the code step, the button is enabled only for an 11-digit number. For
        // example, 138 0013 8000 strips to 11 digits and enables it, but 138 0013 does not.
        String phone = getPhoneNumber();
        if (TextUtils.isEmpty(phone) || (!TextUtils.isEmpty(phone) && phone.length() != 11)) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
        loginButton.setText(getResources().getString(R.string.next_step_str));
        phoneInput.requestFocus();
        currentStep = STEP_PHONE_INPUT;

        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        slideOut.setDuration(animationDuration);
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideIn.setDuration(animationDuration);

        smsCodeLayout.startAnimation(slideOut);
        // After the code layout slides out, it and the invite field are hidden. A zero-length
        // animator then resets its translationY to 0, undoing any lift from showJoinCodeInput.
        slideOut.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                smsCodeLayout.setVisibility(View.GONE);
                joinCodeLayout.setVisibility(View.GONE);
                PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat

                        ("translationY", 0, 0);
                ObjectAnimator.ofPropertyValuesHolder(
                        smsCodeLayout, propertyValuesHolder).setDuration(0).start();
            }
        });

        phoneInputLayout.setVisibility(View.VISIBLE);
        phoneInputLayout.startAnimation(slideIn);

        Animation hideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_out);
        Animation showAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_in);
        // The labels cross-fade in two halves: with the default duration the old label fades out
        // over 200 ms, then the other fades in over 200 ms, for 400 ms in total.
        showAnim.setDuration(animationDuration / 2);
        hideAnim.setDuration(animationDuration / 2);
        smsCodeLabel.startAnimation(hideAnim);
        hideAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                smsCodeLabel.setVisibility(View.GONE);
                registerLabel.setVisibility(View.VISIBLE);
                registerLabel.startAnimation(showAnim);
            }
        });

    }

    private void showCodeInputStep() {
        // The login button stays disabled until the fourth box gets a digit. Clearing the boxes
        // first also resets their alignment, and box 1 becomes the only box reachable by touch.
        loginButton.setEnabled(false);
        phoneInput.clearFocus();
        clearCodeInputs();
        focusCodeInput(codeInput1);
        currentStep = STEP_CODE_INPUT;

        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideIn.setDuration(animationDuration);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideOut.setDuration(animationDuration);

        phoneInputLayout.startAnimation(slideIn);
        Animation alphaIn = AnimationUtils.loadAnimation(
                this, R.anim.alpha_in);
        alphaIn.setDuration(animationDuration * 3);
        // Once the phone layout has slid out, the sent label is restored (the phone step hid it
        // before requesting a code). Registered users then see the login label on the button,
        // while new users keep the next-step text because the agreement step is still ahead.
        slideIn.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                phoneInputLayout.setVisibility(View.GONE);
                if (smsSentLabel.getVisibility() == View.GONE) {
                    smsSentLabel.setVisibility(View.VISIBLE);
                }
                if (phoneCheckResult != null && phoneCheckResult.hasPhoneNumberRegiest()) {
                    loginButton.setText(getResources().getString(R.string.login));
                }
            }
        });

        smsCodeLayout.setVisibility(View.VISIBLE);
        smsCodeLayout.startAnimation(slideOut);

        Animation hideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_out);
        Animation showAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_in);
        showAnim.setDuration(animationDuration / 2);
        hideAnim.setDuration(animationDuration / 2);
        registerLabel.startAnimation(hideAnim);
        hideAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                registerLabel.setVisibility(View.GONE);
                smsCodeLabel.setVisibility(View.VISIBLE);
                smsCodeLabel.startAnimation(showAnim);
            }
        });

    }

    private void showJoinCodeStep() {
        // Agreement step for a new phone user. The code layout slides out while the agreement page
        // slides in, and the button area slides out with them.
        currentStep = STEP_PROTOCOL;
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        slideIn.setDuration(animationDuration);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideOut.setDuration(animationDuration);

        smsCodeLayout.startAnimation(slideIn);
        // The button is restored here because onPageStarted in loadAgreementPage swapped it for
        // the spinner.
        slideIn.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                smsCodeLayout.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        });
        protocolLayout.setVisibility(View.VISIBLE);
        protocolLayout.startAnimation(slideOut);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
        animation.setDuration(animationDuration);
        buttonOrProgressLayout.startAnimation(animation);
    }

    private void setupWebView() {
        // The agreement view runs JavaScript and scales the page to fit the view. On API 21 and
        // later it refuses insecure content inside a secure page.
        WebSettings webSettings = webView.getSettings();
        webView.setBackgroundColor(Color.parseColor("#000000"));
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void loadAgreementPage(final CompletionListener listener) {
        // Loads the agreement URL for the current operator, built from the base path plus the
        // operator ID. The client shows the spinner when loading starts, enables the agree text
        // when it finishes and then calls the listener; on an SSL error the load is cancelled.
        webView.loadUrl(RequestHelper.resolveUrl(ApiUrls.REGIST_PROTOCOL + AppConfig.getOperatorId()));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                agreeProtocolText.setEnabled(true);
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loginButton.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    private void showProtocolStep() {
        // Reverse of showJoinCodeStep: it returns to the code step, with the agreement page
        // sliding out to the right and the code layout and button area sliding back in.
        currentStep = STEP_CODE_INPUT;
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        slideIn.setDuration(animationDuration);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideOut.setDuration(animationDuration);

        protocolLayout.startAnimation(slideIn);
        slideIn.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                protocolLayout.setVisibility(View.GONE);
            }
        });
        smsCodeLayout.setVisibility(View.VISIBLE);
        smsCodeLayout.startAnimation(slideOut);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        animation.setDuration(animationDuration);
        buttonOrProgressLayout.startAnimation(animation);
    }

    private void showProtocolPage() {
        // Zhima agreement step. Only the agreement page slides in, and once it is in place the
        // close button is swapped for back.
        currentStep = STEP_ZHIMA;
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
        slideOut.setDuration(animationDuration);
        protocolLayout.setVisibility(View.VISIBLE);
        protocolLayout.startAnimation(slideOut);
        slideOut.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                hideHeaderButtons(animationDuration);
            }
        });
    }

    private void hideProtocolPage() {
        // Leaves the Zhima agreement page for the welcome step and swaps the back button for
        // close.
        currentStep = STEP_WELCOME;
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        slideIn.setDuration(animationDuration);
        protocolLayout.startAnimation(slideIn);
        slideIn.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                protocolLayout.setVisibility(View.GONE);
            }
        });
        animateHeaderButtons(animationDuration);
    }

    private void clearCodeInputs() {
        // Each setText runs the box watchers with empty text. Nothing moves focus, the fourth
        // box's watcher disables login, and every box returns to left alignment.
        codeInput1.setText("");
        codeInput2.setText("");
        codeInput3.setText("");
        codeInput4.setText("");
        codeInput1.clearFocus();
        codeInput2.clearFocus();
        codeInput3.clearFocus();
        codeInput4.clearFocus();
    }

    private void focusCodeInput(EditText editText) {
        // Makes exactly one box touch-focusable, so a tap cannot land in a box out of order.
        // Callers still call requestFocus themselves.
        for (EditText input : new ArrayList<EditText>() {{
            add(codeInput1);
            add(codeInput2);
            add(codeInput3);
            add(codeInput4);
        }}) {
            if (editText == input) {
                input.setFocusableInTouchMode(true);
            } else {
                input.setFocusableInTouchMode(false);
            }
        }

    }

    private void resetToPhoneInput() {
        // Collapses phone editing back to the welcome view. The number is cleared, the keyboard is
        // hidden, and the panel slides down from 0 to the window height minus translationOffset.
        // For example, a 1920 px window and a panel measured at 600 px give a 1320 px slide, the
        // reverse of showPhoneEditing.
        currentStep = STEP_WELCOME;
        registerLabel.setVisibility(View.GONE);
        phoneInput.getText().clear();
        phoneInput.setHintTextColor(getResources().getColor(R.color.color_3E5975));
        StringUtils.hideSoftInput(this, phoneInput);
        PropertyValuesHolder translate = PropertyValuesHolder
                .ofFloat("translationY", 0,
                        ScreenUtils.getWindowHeight(this) - translationOffset);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                contentLayout, translate).setDuration(animationDuration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();

        // Hide title
        Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        hideAnim.setDuration(animationDuration);
        titleLayout.startAnimation(hideAnim);
        // When the title has faded out, the spinner is hidden and the button shown. The slide's
        // end listener below hides the button and its area again once the panel is down.
        hideAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                titleLayout.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
            }
        });

        animateHeaderButtons(animationDuration);

        // After the slide, the panel returns to wrap_content height and its translation is reset
        // to 0, so it rests in its laid-out place. The tap area is shown again so that another tap
        // reopens editing.
        objectAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                phoneInput.setCursorVisible(false);
                ViewGroup.LayoutParams layoutParam = contentLayout.getLayoutParams();
                layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentLayout.setLayoutParams(layoutParam);
                phoneClickArea.setVisibility(View.VISIBLE);
                phoneInputLayout.setBackgroundColor(getResources().getColor(R.color.white));
                contentLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                buttonOrProgressLayout.setVisibility(View.GONE);
                loginButton.setVisibility(View.GONE);
                resetContentTranslation();
            }
        });

        Animation showAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_in);
        otherFunctionText.setVisibility(View.VISIBLE);
        otherFunctionText.startAnimation(showAnim);
        Animation aboveLineAnim = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        aboveLine.setVisibility(View.VISIBLE);
        aboveLine.startAnimation(aboveLineAnim);
        AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_out).setDuration(animationDuration);
    }

    /**
     * Shows the close button and fades the back button out, hiding it when the fade ends.
     * hideHeaderButtons does the opposite.
     */
    private void animateHeaderButtons(long duration) {
        Animation animIn = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_in);
        animIn.setDuration(duration);

        Animation animOut = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_out);
        animOut.setDuration(duration);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.startAnimation(animIn);
        backButton.startAnimation(animOut);
        animOut.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                backButton.setVisibility(View.GONE);
            }
        });
    }

    private void showPhoneEditing() {
        phoneInput.setHintTextColor(getResources().getColor(R.color.black_999999));
        // The panel must be measured before it is set to match_parent, because resetToPhoneInput
        // needs its collapsed height. The slide then starts where the collapsed panel sat, at the
        // window height minus that height, and rises to 0. For example, a 1920 px window and a 600
        // px panel give a translationY running from 1320 to 0.
        translationOffset = ScreenUtils.getViewHeight(this, contentLayout);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(params);
        phoneInputLayout.setBackgroundColor(getResources().getColor(R.color.color_fAfAf9));
        int screenHeight = ScreenUtils.getWindowHeight(this);

        phoneInput.setSelection(phoneInput.getText().length());
        PropertyValuesHolder translate = PropertyValuesHolder.ofFloat("translationY",
                screenHeight - translationOffset, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                contentLayout, translate).setDuration(animationDuration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
        objectAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                phoneInput.setCursorVisible(true);
                phoneClickArea.setVisibility(View.GONE);
                // The keyboard opens and the step advances only from welcome; reaching this point
                // at any other step leaves the step unchanged.
                if (STEP_WELCOME == currentStep) {
                    StringUtils.showSoftInput(LoginActivity.this, phoneInput);
                    currentStep = STEP_PHONE_INPUT;
                }
            }
        });

        hideHeaderButtons(animationDuration);

        Animation aboveLineAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_out);
        aboveLineAnim.setDuration(animationDuration);
        aboveLine.startAnimation(aboveLineAnim);
        aboveLineAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                aboveLine.setVisibility(View.GONE);
            }
        });

        Animation hideAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_out);
        hideAnim.setDuration(animationDuration);
        otherFunctionText.startAnimation(hideAnim);
        hideAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                otherFunctionText.setVisibility(View.GONE);
            }
        });
        Animation showAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_in);
        showAnim.setDuration(animationDuration);
        buttonOrProgressLayout.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.startAnimation(showAnim);

        // Show title
        Animation showTitle = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_in);
        showTitle.setDuration(animationDuration);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.startAnimation(showTitle);

        // Show register label
        Animation showRegisterLabel = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_in);
        showTitle.setDuration(animationDuration);
        registerLabel.setVisibility(View.VISIBLE);
        registerLabel.setAnimation(showRegisterLabel);
    }

    private void hideHeaderButtons(long duration) {
        Animation animIn = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_in);
        animIn.setDuration(duration);
        Animation animOut = AnimationUtils.loadAnimation(getApplication(), R.anim.alpha_out);
        animOut.setDuration(duration);
        // Back is made visible before its fade-in starts, while close is hidden only when its
        // fade-out ends.
        backButton.setVisibility(View.VISIBLE);
        backButton.startAnimation(animIn);
        closeButton.startAnimation(animOut);
        animOut.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                closeButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 重置位置
     */
    private void resetContentTranslation() {
        // A zero-length animator running from 0 to 0 sets translationY to 0 at once.
        PropertyValuesHolder translate = PropertyValuesHolder.ofFloat("translationY", 0, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                contentLayout, translate).setDuration(0);
        objectAnimator.start();
    }

    /**
     * 得到验证码
     *
     * @param isReSendMole 是否是重新发送
     */
    private void setTranslucentStatus(final boolean isReSendMole) {
        // Requests an SMS code for the stripped phone number. The countdown starts before the
        // request, so the send button is locked while the request is in flight. Both the success
        // and error paths swap the spinner back for the login button.
        String url;
        url = ApiUrls.GET_VERIFICATION_CODE;
        VerificationRequest request = new VerificationRequest();
        request.phone = getPhoneNumber();
        request.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN);
        codeCountdown.startCountDown();
        NetworkManager.getInstance().requestGet(request, url, VerificationCondeResponseBean.class, new ResultCallBack<VerificationCondeResponseBean>() {
            @Override
            public void onDataReturn(VerificationCondeResponseBean bean) {
                loginButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // 验证码已发送,则切换至验证码页 (验证码由服务端在登录时校验)
                if (NetworkManager.getInstance().isSuccess(bean)) {
                    // 如果是重新发送则不处理
                    if (!isReSendMole) {
                        showCodeInputStep();
                    }
                    // 请求失败
                } else {
                    // 退出倒计时
                    codeCountdown.cancel();
                    // 设置是否可以点击
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(R.string.get_verification_code_str);
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                loginButton.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                // A network error also stops the countdown and makes the send button clickable
                // again with its original text.
                if (codeCountdown != null) {
                    codeCountdown.cancel();
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(R.string.get_verification_code_str);
                }
            }
        });
    }

    private void loginWithZhima(AliPayZhimaInfo alipayZhimaInfo) {
        // Builds a sign-in request from the access token and the last known coordinates, with no
        // phone or code. Without a push device token, a fixed literal is sent instead.
        // submitSignIn picks the login type from whether this token is present.
        SignInRequestParams request = new SignInRequestParams();
        String url = ApiUrls.ZHIMA_LOGIN;
        request.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN);
        request.setAccessToken(alipayZhimaInfo.getAccessToken());
        LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
        request.setLatitude(String.valueOf(lastLocation.getLastLat()));
        request.setLongitude(String.valueOf(lastLocation.getLastLon()));
        if (!TextUtils.isEmpty(PushHelper.getInstance().getDeviceToken())) {
            request.setDeviceToken(PushHelper.getInstance().getDeviceToken());
        } else {
            request.setDeviceToken("1234567890");
        }
        submitSignIn(url, request);
    }

    private void submitLoginWithCode() {
        // Phone sign-in carrying the phone, code, invite code, coordinates and device token. The
        // request is built in full before the blank-phone check, and it is submitted only when the
        // phone is not blank.
        String phoneNumber = getPhoneNumber();
        String vcode = getVerificationCode();
        SignInRequestParams request = null;
        String url = ApiUrls.PHONE_LOGIN;
        request = new SignInRequestParams();
        request.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN);
        request.setPhone(phoneNumber);
        request.setCode(vcode);
        request.setInviteCode(getInviteCode());
        LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
        request.setLatitude(String.valueOf(lastLocation.getLastLat()));
        request.setLongitude(String.valueOf(lastLocation.getLastLon()));
        if (!TextUtils.isEmpty(PushHelper.getInstance().getDeviceToken())) {
            request.setDeviceToken(PushHelper.getInstance().getDeviceToken());
        } else {
            request.setDeviceToken("1234567890");
        }
        if (StringUtils.isBlank(phoneNumber)) {
            ToastUtils.show(LoginActivity.this, getString(R.string.please_input_phone_number));
        } else {
            submitSignIn(url, request);
        }
    }

    private void submitSignIn(final String url, final SignInRequestParams request) {
        // The progress indicator depends on the step: the spinner replaces the button on the code
        // step, and the progress view replaces the agree text on the agreement steps. On other
        // steps, such as a registered Zhima login from welcome, nothing is toggled here.
        // restoreLoginUi undoes the same choice.
        if (currentStep == STEP_CODE_INPUT) {
            loadingLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
        } else if (currentStep == STEP_ZHIMA || currentStep == STEP_PROTOCOL) {
            agreeProtocolText.setVisibility(View.GONE);
            agreeProgressLayout.setVisibility(View.VISIBLE);
        }
        // 正在登陆
        NetworkManager.getInstance().requestGet(request, url, SignInResponse.class, new ResultCallBack<SignInResponse>() {
            @Override
            public void onDataReturn(SignInResponse response) {
                if (response != null && NetworkManager.getInstance().isSuccess(response)) {
                    if (phoneCheckResult != null) {
                        // The new-user flag comes from the registration check, so the saved user
                        // and navigateAfterLogin both know whether the account was just created.
                        response.getData().setNewRegistUser(!phoneCheckResult.hasPhoneNumberRegiest());
                    }
                    // Login type: an access token means a Zhima login, 1 when the operator allows
                    // free deposit and 2 otherwise; no token means a phone login, 0.
                    if (!StringUtils.isEmpty(request.getAccessToken())) {
                        if (UserDataHelper.getInstance(getApplicationContext()).getOperatorInfo().isAllowedFreeDesposit()) {
                            response.getData().setLoginType(1);
                        } else {
                            response.getData().setLoginType(2);
                        }
                    } else {
                        response.getData().setLoginType(0);
                    }
                    // The user is saved before the address and order loads start and before the
                    // login-success listener runs.
                    UserManager.getInstance().saveUserInfo(response.getData());
                    AddressManager.getInstance().loadCommonAddresses();
                    AddressManager.getInstance().loadHistoryAddresses();
                    if (AppManager.getInstance().getLoginSuccessListener() != null) {
                        AppManager.getInstance().getLoginSuccessListener().onLoginSuccess();
                    }
                    // 刷新未完成订单数据
                    OrderManager.getInstance().requestUncompletedOrders();
                    // 登陆,只有芝麻信用登陆才会去获取信用信息
                    if (response.getData().getLoginType() == 1) {
                        // For type 1, navigation waits for the credit info and happens only when
                        // that request returns data. If the request fails, the progress is
                        // dismissed and the page stays open.
                        UserDataHelper.getInstance(getApplicationContext()).loadZhimaCreditInfo(false, zhimaInfo, new UserDataHelper.OnAlipayZhimaCreditInfoListener() {
                            @Override
                            public void onAlipayZhimaCreditInfoCheckded(AlipayZhimaGetZhimaCreditInfoResponse reponse) {
                                if (NetworkManager.getInstance().isSuccess(reponse) && reponse.getData() != null) {
                                    UserDataHelper.getInstance(getApplicationContext()).setZhimaCreditInfo(reponse.getData());
                                    navigateAfterLogin();
                                }
                            }

                            @Override
                            public void onAlipayZhimaCreditInfoGetFaild() {
                                dismissProgress();
                            }

                            @Override
                            public void onCertAuthSucess(boolean state) {

                            }
                        });
                    } else {
                        navigateAfterLogin();
                    }
                } else { // 返回不成功
                    restoreLoginUi();
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                restoreLoginUi();
            }
        });
    }

    private void restoreLoginUi() {
        // Undoes submitSignIn's indicator for the current step, so the step has to be the same as
        // when the sign-in started.
        if (currentStep == STEP_CODE_INPUT) {
            loadingLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        } else if (currentStep == STEP_ZHIMA || currentStep == STEP_PROTOCOL) {
            agreeProtocolText.setVisibility(View.VISIBLE);
            agreeProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转页面
     */
    private void navigateAfterLogin() {
        // Refreshes user info first, then decides whether to open AuthenticationActivity before
        // finishing.
        UserDataHelper.getInstance(getApplication()).refreshUserInfo(new UserDataHelper.OnDataUpDateFinishedListener() {
            @Override
            public void onDataUpdateFinished() {
                UserInfo info = UserManager.getInstance().getUserInfo();
                ChargeDespositInfo chargeDepositInfo = UserDataHelper.getInstance(getApplicationContext()).getChargeDepositInfo();
                boolean allowRent = false;
                // The deposit counts as not required when the deposit string parses to zero, so
                // 0.00 gives 0.0 and allows renting. An empty or missing value leaves allowRent
                // false.
                if (chargeDepositInfo != null && !StringUtils.isEmpty(chargeDepositInfo.getDeposit())
                        && Double.valueOf(chargeDepositInfo.getDeposit()) == 0) {
                    allowRent = true;
                }
                // Real-name auth is needed unless both the real-name check and the certificate
                // upload are done.
                boolean needRealNameAuth = info.getRentalCertificationStatusMap().hasDoRealAuth()
                        && info.getRentalCertificationStatusMap().hasUploadCert() ? false : true;
                boolean needChargeDesposit = !info.getRentalCertificationStatusMap().hasChargeDesposit();
                boolean isNewRegistUser = phoneCheckResult != null && !phoneCheckResult.hasPhoneNumberRegiest();

                // New users always go to authentication. Existing phone-login users (type 0) go
                // when they still need auth, or when they owe a deposit the operator charges. For
                // example, auth done, no deposit paid and a deposit of 50 opens it, but a deposit
                // of 0 does not. Zhima logins that are not new skip it. The login page finishes
                // either way.
                if (isNewRegistUser
                        || (info.getLoginType() == 0
                        && (needRealNameAuth || (needChargeDesposit && !allowRent)))) {
                    // 没有实名认证或没有缴纳押金
                    Intent intent = new Intent(LoginActivity.this, AuthenticationActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    Uri uri = Uri.parse("bqqx://zm");
                    intent.setData(uri);
                    startActivity(intent);
                }
                // 登陆成功，结束登录页面
                finish();
            }
        }, true);
    }

    /**
     * 退出注册
     */
    private void showExitRegistDialog() {
        // Confirmation shown when leaving an agreement step. Cancel only dismisses progress and
        // keeps the step; confirm closes the whole login page with the slide-down transition.
        IosDialogBuilder dialog = new IosDialogBuilder(this).builder();
        dialog.setCancelable(false);
        dialog.setTitle(getResources().getString(R.string.notify_title_str));
        dialog.setMessage(getString(R.string.notice_sure_exit_regist_str));
        dialog.setNegativeButton(getString(R.string.cancle_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
            }
        });
        dialog.setPositiveButton(getString(R.string.sure_str), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissProgress();
                finish();
                overridePendingTransition(R.anim.activity_stay,
                        R.anim.activity_top_to_bottom);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so the activity's default back handling never runs. Back
        // steps through the same states as the back button, and on welcome it closes the page with
        // the slide-down transition. Only ACTION_DOWN events are acted on.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下回退键
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (STEP_PROTOCOL == currentStep || STEP_ZHIMA == currentStep) {
                    showExitRegistDialog();
                } else {
                    if (STEP_PHONE_INPUT == currentStep) {
                        resetToPhoneInput();
                    } else if (STEP_CODE_INPUT == currentStep) {
                        showPhoneInputStep();
                    } else if (STEP_PROTOCOL == currentStep) {
                        showProtocolStep();
                    } else if (STEP_ZHIMA == currentStep) {
                        hideProtocolPage();
                    } else {
                        finish();
                        overridePendingTransition(R.anim.activity_stay,
                                R.anim.activity_top_to_bottom);
                    }
                }
            }
        }
        return true;
    }

    private void setupKeyListeners() {
        // Delete on an empty box clears the previous box and moves focus there, so deletion steps
        // backwards one digit per press. Returning false lets the box still handle the key itself.
        codeInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        if (codeInput2.isFocused() && codeInput2.getText().length() == 0) {
                            codeInput1.setText("");
                            focusCodeInput(codeInput1);
                            codeInput1.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        codeInput3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        if (codeInput3.isFocused() && codeInput3.getText().length() == 0) {
                            codeInput2.setText("");
                            focusCodeInput(codeInput2);
                            codeInput2.requestFocus();
                        }
                    }
                }
                return false;
            }
        });

        codeInput4.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Unlike boxes 2 and 3, this handler has no ACTION_DOWN check, so both down and up
                // events arrive. Trace with 5 in box 4: on key down the box still holds 5, so
                // nothing happens and the box deletes the digit. On key up the box is empty and
                // codeFilled is true, so only the flag is cleared. The next delete then clears box
                // 3 on key down and moves focus to it.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (codeInput4.isFocused()) {
                        // First delete after the last digit was entered only resets the flag
                        if (codeFilled && codeInput4.getText().length() == 0) {
                            codeFilled = false;
                        } else if (codeInput4.getText().length() == 0) {
                            codeInput3.setText("");
                            focusCodeInput(codeInput3);
                            codeInput3.requestFocus();
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The SMS listener started in initData is stopped before the base class teardown.
        AutoInputVaildtionCode.getInstance(this).stopListening(this);
        super.onDestroy();
    }

    /**
     * Keeps the phone field grouped 3-4-4 as the user types, and enables login only for 11 digits.
     * It calls setText on its own field, which re-enters the watcher; the new lengths of 5 and 10
     * don't match 4 or 9, so the re-entry stops after one level.
     */
    public class PhoneNumberFormatWatcher implements TextWatcher {
        int befLength = 0;
        int curLength = 0;
        private EditText phoneEditText;

        public PhoneNumberFormatWatcher(EditText phoneEditText) {
            this.phoneEditText = phoneEditText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String curString = s.toString();
            // Reaching 4 or 9 characters means a digit was typed where a space belongs, so a space
            // is placed before that digit: 1381 becomes 138 1, and 138 00131 becomes 138 0013 1.
            if (curString.length() == 4 || curString.length() == 9) {
                curString = new StringBuffer(curString).insert(curString.length() - 1, " ").toString();
                phoneEditText.setText(curString.trim());
                phoneEditText.setSelection(phoneEditText.getText().length());
            }
            String phone = getPhoneNumber();
            if (TextUtils.isEmpty(phone) || (!TextUtils.isEmpty(phone) && phone.length() != 11)) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Length before the edit; afterTextChanged compares against it to tell typing from
            // deleting.
            befLength = s.length();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String curString = phoneEditText.getText().toString();
            curLength = curString.length();
            if (curLength > befLength) {
                if (curString.length() == 4 || curString.length() == 9) {
                    curString = new StringBuffer(curString).insert(curString.length() - 1, " ").toString();
                    phoneEditText.setText(curString.trim());
                    phoneEditText.setSelection(phoneEditText.getText().length());
                }
            } else {
                // On deletion a trailing space is dropped too, so removing the digit after a group
                // gap also removes the gap. Deleting 1 from 138 1 leaves 138, with no trailing
                // space.
                if (curString.endsWith(" ")) {
                    curString = new StringBuffer(curString).delete(curLength - 1, curLength).toString();
                    phoneEditText.setText(curString.trim());
                    phoneEditText.setSelection(phoneEditText.getText().length());
                }
            }
        }
    }

    /**
     * Called once the agreement page has finished loading.
     */
    private interface CompletionListener {
        void onComplete();
    }

    /**
     * Receives the registration result only when the check succeeded and returned data.
     */
    private interface PhoneCheckedListener {
        void onPhoneChecked(CheckPhoneNumberRegiested registion);
    }
}
