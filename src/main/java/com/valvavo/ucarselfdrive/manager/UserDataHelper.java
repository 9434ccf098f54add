/*
 * Process-wide singleton that fetches the signed-in user's data from the backend and caches some
 * of the results for later reads. Most loaders build a request from the current UserManager user's
 * id and phone, send it through NetworkManager.requestForm, and pass the parsed response to a
 * listener the caller supplies. Several loaders also store their result in fields (charge deposit
 * info, balance, the Zmxy warning) that getters expose. initOperator chains into
 * loadChargeDepositInfo on success and then notifies the operator listeners, and refreshUserInfo
 * replaces the stored UserInfo before notifying its listeners. It also drives UI flows: opening
 * Alipay links with an install prompt, a confirm-then-call dialog with a permission request, and a
 * share flow in which chooseShareChannel fetches the share config and registerShareListener
 * uploads the share record.
 */
package com.valvavo.ucarselfdrive.manager;

import com.android.applibrary.http.RequestHelper;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.amap.api.maps.model.LatLng;
import com.android.applibrary.base.AppConfig;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.BaseResponse;
import com.android.applibrary.bean.ShareConfig;
import com.android.applibrary.bean.request.UploadSharedInfoRequest;
import com.android.applibrary.bean.response.ShareConfigResponse;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.permission.helper.PermissionCallback;
import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.ui.view.ShareDialog;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.umengshare.UmengShareManager;
import com.android.applibrary.utils.DateUtils;
import com.android.applibrary.utils.IdUtils;
import com.android.applibrary.utils.SharedPrefUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valvavo.ucarselfdrive.bean.AliPayZhimaInfo;
import com.valvavo.ucarselfdrive.bean.AlipayZhimaCreditInfo;
import com.valvavo.ucarselfdrive.bean.ChargeDespositInfo;
import com.valvavo.ucarselfdrive.bean.OperatorInfo;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.ZmxyWarn;
import com.valvavo.ucarselfdrive.bean.request.AlipayZhiMaGetAccessTokenRequest;
import com.valvavo.ucarselfdrive.bean.request.AlipayZhimaGetZhimaCreditInfoRequest;
import com.valvavo.ucarselfdrive.bean.request.AlipayZhimaSchameRequest;
import com.valvavo.ucarselfdrive.bean.request.BackCanclRequest;
import com.valvavo.ucarselfdrive.bean.request.ChargeDepositInfoRequest;
import com.valvavo.ucarselfdrive.bean.request.InitOperatorIdRequest;
import com.valvavo.ucarselfdrive.bean.request.ShareConfigRequest;
import com.valvavo.ucarselfdrive.bean.request.UserInfoRequest;
import com.valvavo.ucarselfdrive.bean.request.WalletRequest;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimSchameResponse;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimaAccessTokenResponse;
import com.valvavo.ucarselfdrive.bean.response.AlipayZhimaGetZhimaCreditInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.BalanceResponse;
import com.valvavo.ucarselfdrive.bean.response.CancelDepositreResponse;
import com.valvavo.ucarselfdrive.bean.response.ChargeDespositInfoResponse;
import com.valvavo.ucarselfdrive.bean.response.GetBalanceResponse;
import com.valvavo.ucarselfdrive.bean.response.InitOperatorResponse;
import com.valvavo.ucarselfdrive.bean.response.ReAliPayZhimaCertResponse;
import com.valvavo.ucarselfdrive.bean.response.SignInResponse;
import com.valvavo.ucarselfdrive.bean.response.ZmxyWarnResponse;
import com.valvavo.ucarselfdrive.utils.ApiUrls;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class UserDataHelper {
    /**
     * Context captured by the first getInstance call and kept for the life of the singleton; it is
     * used for the shared preference reads and for clearing local data.
     */
    private Context context;
    private boolean isRefreshing = false;
    private String cachedPhone;
    private static UserDataHelper instance;
    /**
     * Listeners kept across refreshUserInfo calls. Every successful refresh notifies all of them,
     * and nothing in this class removes entries, so the list only grows.
     */
    private ArrayList<OnDataUpDateFinishedListener> dataUpdateListeners = new ArrayList<OnDataUpDateFinishedListener>();
    /**
     * Notified after each successful initOperator, after the per-call listener. The list is
     * managed through addInitOperatorListener and removeInitOperatorListener.
     */
    private ArrayList<OnInitOperatorCompletedListener> initOperatorListeners = new ArrayList<OnInitOperatorCompletedListener>();
    /**
     * Cached from the last successful loadChargeDepositInfo. It stays null until that call
     * succeeds, and a failed load leaves the previous value in place.
     */
    private ChargeDespositInfo chargeDepositInfo;
    /**
     * Filled only through setZhimaCreditInfo. None of the loaders here write it.
     */
    private AlipayZhimaCreditInfo zhimaCreditInfo;
    /**
     * Stored for other code through its getter and setter. This class never invokes it itself.
     */
    private OnDespositAuthCompletedListener despositAuthListener;
    /**
     * Last balance received by loadBalance. It stays 0 until the first successful response and is
     * read back through getBalance2.
     */
    private double balance = 0;
    /**
     * Cached Zmxy warning. Once it is set, loadZmxyWarn answers from it without a network request
     * whenever a listener is given.
     */
    private ZmxyWarn zmxyWarn;

    public interface OnDespositAuthCompletedListener {
        void onAlipayZhiMaDespositAuthCompleted(AlipayZhimaGetZhimaCreditInfoResponse response);
    }

    private UserDataHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy creation. The first caller's Context is the one kept; on later calls the
     * argument is ignored.
     */
    public static synchronized UserDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataHelper(context);
        }

        return instance;
    }

    /**
     * refresh user info
     */
    public void refreshUserInfo(final OnDataUpDateFinishedListener onDataUpDateFinishedListener, final boolean isClearListener) {
        // When no user is signed in, nothing happens: no listener is stored, no request is sent
        // and no callback runs.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        // With isClearListener false, the listener is kept in dataUpdateListeners and called on
        // this refresh and on every later successful refresh. With true, it is called once for
        // this request only and is not stored.
        if (!isClearListener && onDataUpDateFinishedListener != null) {
            dataUpdateListeners.add(onDataUpDateFinishedListener);
        }

        // The currently stored user's id and phone identify whose info is fetched, so a user must
        // already be stored by UserManager.
        final UserInfo userInfo = UserManager.getInstance().getUserInfo();
        UserInfoRequest infoRequest = new UserInfoRequest();
        infoRequest.setUserId(userInfo.getUserId());
        infoRequest.setPhone(userInfo.getPhone());

        NetworkManager.getInstance().requestForm(infoRequest, ApiUrls.USER_INFO_URL, SignInResponse.class, new ResultCallBack<SignInResponse>() {
            @Override
            public void onDataReturn(SignInResponse response) {
                // A null or unsuccessful response returns here, so no listener hears about the
                // attempt, not even the one passed in.
                if (response == null || !NetworkManager.getInstance().isSuccess(response)) {
                    return;
                }

                UserInfo info = response.getData();
                // The fresh UserInfo replaces the stored one before any listener runs, so
                // listeners reading UserManager see the updated data.
                UserManager.getInstance().setUserInfo(info);

                if (isClearListener && onDataUpDateFinishedListener != null) {
                    onDataUpDateFinishedListener.onDataUpdateFinished();
                }

                // Example: two earlier non-clearing calls registered A and B. A later clearing
                // call with C notifies C first, then A and B, in the order they were added.
                for (OnDataUpDateFinishedListener listener : dataUpdateListeners) {
                    listener.onDataUpdateFinished();
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                // Errors go only to ResultCallBack's default handling, and no listener is
                // notified.
                super.onError(error, msg);
            }
        });
    }

    public void initOperator(LatLng latLng, final OnInitOperatorCompletedListener initOperatorCompletedListener) {
        InitOperatorIdRequest infoRequest = new InitOperatorIdRequest();
        // Coordinates are sent as decimal strings built with String.valueOf.
        infoRequest.setLatitude(String.valueOf(latLng.latitude));
        infoRequest.setLongitude(String.valueOf(latLng.longitude));
        // The operator id configured in AppConfig is sent along with the position.
        infoRequest.operatorId = AppConfig.getConfigValue("OPERATOR_ID");
        // User id and phone are added only when signed in, so this request also works before
        // login.
        if (UserManager.getInstance().isLogin()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            infoRequest.setPhone(userInfo.getPhone());
            infoRequest.setUserId(userInfo.getUserId());
        }

        NetworkManager.getInstance().requestForm(infoRequest, ApiUrls.INIT_OPERATOR_URL, InitOperatorResponse.class, new ResultCallBack<InitOperatorResponse>() {
            @Override
            public void onDataReturn(InitOperatorResponse response) {
                // Success needs a successful response with data and a non-empty operator id.
                // Otherwise no listener runs and the deposit info is not reloaded.
                if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null && !StringUtils.isEmpty(response.getData().getOperatorId())) {
                    // Starts a separate request that refreshes the cached chargeDepositInfo
                    // without a listener. Because that request is asynchronous, the listeners
                    // below may run before the cache is updated.
                    loadChargeDepositInfo(null);

                    // The per-call listener is notified first, then every registered one, each
                    // with the same OperatorInfo from the response.
                    if (initOperatorCompletedListener != null) {
                        initOperatorCompletedListener.initOperatorCompleted(response.getData());
                    }

                    for (OnInitOperatorCompletedListener listener : initOperatorListeners) {
                        listener.initOperatorCompleted(response.getData());
                    }
                }
            }
        });

    }

    // Reads the current operator settings from shared preferences
    public OperatorInfo getOperatorInfo() {
        // The operator id falls back to the app's default operator id, and the free-deposit and
        // hand-id-card flags fall back to "0". The remaining keys are read with getString and have
        // no explicit default here.
        String opid = SharedPrefUtils.getStringWithDefault(context, "operator_id_key", AppConfig.getDefaultOperatorId());
        String despoitFree = SharedPrefUtils.getStringWithDefault(context, "is_allowed_free_desposit", "0");
        String shouldUploadHandIdCard = SharedPrefUtils.getStringWithDefault(context, "should_upload_hander_id_card", "0");
        String activityTabIsOpen = SharedPrefUtils.getString(context, "activityTabIsOpen");
        String akeyUseCar = SharedPrefUtils.getString(context, AppConfig.AKEY_USE_CAR_KEY);
        String prebookTabIsOpen = SharedPrefUtils.getString(context, AppConfig.PREBOOK_TAB_OPEN_KEY);
        String tType = SharedPrefUtils.getString(context, AppConfig.T_TYPE_KEY);
        String jdFree = SharedPrefUtils.getString(context, AppConfig.JD_FREE_KEY);
        String isShowParking = SharedPrefUtils.getString(context, AppConfig.SHOW_PARKING_KEY);

        // A new OperatorInfo is built on every call, so each call rereads preferences. The first
        // four values go through the constructor and the rest are assigned as fields.
        OperatorInfo operatorInfo = new OperatorInfo(opid, despoitFree, shouldUploadHandIdCard, activityTabIsOpen);
        operatorInfo.akeyUseCar = akeyUseCar;
        operatorInfo.prebookTabIsOpen = prebookTabIsOpen;
        operatorInfo.tType = tType;
        operatorInfo.jdFree = jdFree;
        operatorInfo.isShowParking = isShowParking;
        return operatorInfo;
    }

    public void loadWallet(final OnUserWelletGetCompletedListener onUserWelletGetCompletedListener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        WalletRequest balanceRequest = new WalletRequest();
        balanceRequest.setUserId(userInfo.getUserId());
        balanceRequest.setPhone(userInfo.getPhone());
        // The token verification URL travels in the request alongside the user fields.
        balanceRequest.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN_URL);

        String balanceAPI = ApiUrls.WALLET_URL;
        // Unlike loadBalance, the response reaches the listener with no success or null check.
        // Errors fall to ResultCallBack's default handling and do not call the listener.
        NetworkManager.getInstance().requestForm(balanceRequest, balanceAPI, BalanceResponse.class, new ResultCallBack<BalanceResponse>() {
            @Override
            public void onDataReturn(BalanceResponse response) {
                if (onUserWelletGetCompletedListener != null) {
                    onUserWelletGetCompletedListener.onUserWelletgetCompleted(response);
                }
            }
        });

    }

    public void loadZhimaSchameUrl(int payFreezeCredit, final OnAlipayZhimaSchameUrlGetCompletedListener onAlipayZhimaSchameUrlGetCompletedListener) {
        AlipayZhimaSchameRequest request = new AlipayZhimaSchameRequest();
        // The credit type is sent as a string; for example, 1 is sent as "1".
        request.setType(String.valueOf(payFreezeCredit));

        NetworkManager.getInstance().requestForm(request, ApiUrls.ZHIMA_SCHEME_URL, AlipayZhimSchameResponse.class, new ResultCallBack<AlipayZhimSchameResponse>() {
            @Override
            public void onDataReturn(AlipayZhimSchameResponse response) {
                // The response is forwarded without a success check. The failure method below
                // fires only on a network error.
                if (onAlipayZhimaSchameUrlGetCompletedListener != null) {
                    onAlipayZhimaSchameUrlGetCompletedListener.onAlipayZhimaSchameUrlGetCompleted(response);
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                if (onAlipayZhimaSchameUrlGetCompletedListener != null) {
                    onAlipayZhimaSchameUrlGetCompletedListener.onAlipayZhimaSchameUrlGetFaild();
                }
            }
        });
    }

    public boolean openAlipayUrl(Activity activity, String url) {
        WebView view = new WebView(activity);
        // URLs beginning with "alipays:" or "alipay" are handed to the system as a view intent.
        // Any other URL is loaded into a new WebView only when it begins with "http".
        if (!(url.startsWith("alipays:") || url.startsWith("alipay"))) {
            if (url.startsWith("http") || url.startsWith("https")) {

                view.loadUrl(url);

            }
        } else {
            // Final local so the anonymous click handler below can still start an activity from
            // it.
            final Activity act = activity;
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                // If no app can handle the intent, startActivity throws, which leads to the
                // install prompt below.
                act.startActivity(intent);
            } catch (Exception e) {
                // Alipay app is not installed: offer to download it
                final IosDialogBuilder dialog = new IosDialogBuilder(activity).builder();
                dialog.setTitle(activity.getResources().getString(R.string.notify_title_str));
                dialog.setMessage(activity.getResources().getString(R.string.not_install_alipay_app_str));
                dialog.setPositiveButton(activity.getResources().getString(R.string.install_right_now_str), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();

                        Uri uri = Uri.parse("https://d.alipay.com");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        act.startActivity(intent);

                    }
                }, new boolean[0]);
                dialog.setNegativeButton(activity.getResources().getString(R.string.cancle_str), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The dialog cannot be dismissed by back or an outside tap, so the user must
                // choose install or cancel.
                dialog.setCancelable(false);
                dialog.show();
            }

        }

        // The method returns true on every path, including a URL that matched neither prefix.
        return true;
    }

    public void loadZhimaAccessToken(AliPayZhimaInfo info, final OnAlipayZhimaAccessTokenGetCompletedListener onAlipayZhimaAccessTokenGetCompletedListener) {
        AlipayZhiMaGetAccessTokenRequest tokenRequest = new AlipayZhiMaGetAccessTokenRequest();
        // Only the auth code from the Alipay result is sent; no user fields are added.
        tokenRequest.setAuthCode(info.getAuth_code());
        NetworkManager.getInstance().requestForm(tokenRequest, ApiUrls.ZHIMA_ACCESS_TOKEN_URL, AlipayZhimaAccessTokenResponse.class, new ResultCallBack<AlipayZhimaAccessTokenResponse>() {
            @Override
            public void onDataReturn(AlipayZhimaAccessTokenResponse response) {
                // The response is forwarded unchecked. The failure callback runs only on a network
                // error.
                if (onAlipayZhimaAccessTokenGetCompletedListener != null) {
                    onAlipayZhimaAccessTokenGetCompletedListener.onAlipayZhimaAccessTokenGetCompleted(response);
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                if (onAlipayZhimaAccessTokenGetCompletedListener != null) {
                    onAlipayZhimaAccessTokenGetCompletedListener.onAlipayZhimaAccessTokenGetFaild();
                }
            }
        });
    }

    public void loadZhimaCreditInfo(boolean isCheckDisZheng, AliPayZhimaInfo info, final OnAlipayZhimaCreditInfoListener onAlipayZhimaCreditInfoListener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        AlipayZhimaGetZhimaCreditInfoRequest zhimaCreditInfoRequest = new AlipayZhimaGetZhimaCreditInfoRequest();
        // The access token from the earlier token step identifies the Alipay authorization, and
        // the user fields identify the account.
        zhimaCreditInfoRequest.setAccessToken(info.getAccessToken());
        zhimaCreditInfoRequest.setPhone(userInfo.getPhone());
        zhimaCreditInfoRequest.setUserId(userInfo.getUserId());

        String path = ApiUrls.ZHIMA_CREDIT_INFO_URL;
        // isCheckDisZheng switches to the check endpoint instead of the plain credit info
        // endpoint. Both return the same response type and reach the same callback.
        if (isCheckDisZheng) {
            path = ApiUrls.ZHIMA_CREDIT_CHECK_URL;
        }

        NetworkManager.getInstance().requestForm(zhimaCreditInfoRequest, path, AlipayZhimaGetZhimaCreditInfoResponse.class,
                new ResultCallBack<AlipayZhimaGetZhimaCreditInfoResponse>() {
                    @Override
                    public void onDataReturn(AlipayZhimaGetZhimaCreditInfoResponse response) {
                        // The response is passed through without a success check, so the listener
                        // must inspect it itself.
                        if (onAlipayZhimaCreditInfoListener != null) {
                            onAlipayZhimaCreditInfoListener.onAlipayZhimaCreditInfoCheckded(response);
                        }

                    }

                    @Override
                    public void onError(VolleyError error, String msg) {
                        super.onError(error, msg);
                        if (onAlipayZhimaCreditInfoListener != null) {
                            onAlipayZhimaCreditInfoListener.onAlipayZhimaCreditInfoGetFaild();
                        }
                    }
                });

    }

    public void reAuthZhimaCert(AliPayZhimaInfo info, final OnAlipayZhimaCreditInfoListener listener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        AlipayZhimaGetZhimaCreditInfoRequest zhimaCreditInfoRequest = new AlipayZhimaGetZhimaCreditInfoRequest();
        zhimaCreditInfoRequest.setAccessToken(info.getAccessToken());
        zhimaCreditInfoRequest.setPhone(userInfo.getPhone());
        zhimaCreditInfoRequest.setUserId(userInfo.getUserId());

        // Same request body as loadZhimaCreditInfo, sent to the re-certification endpoint and
        // parsed as a different response type.
        String path = ApiUrls.ZHIMA_RE_CERT_URL;
        NetworkManager.getInstance().requestForm(zhimaCreditInfoRequest, path, ReAliPayZhimaCertResponse.class, new ResultCallBack<ReAliPayZhimaCertResponse>() {
            @Override
            public void onDataReturn(ReAliPayZhimaCertResponse response) {
                // An unsuccessful response or missing data returns without calling the listener at
                // all. Only a network error reaches onAlipayZhimaCreditInfoGetFaild.
                if (!NetworkManager.getInstance().isSuccess(response) || response.getData() == null) {
                    return;
                }

                // The data's re-certification result is reported to onCertAuthSucess as true or
                // false.
                if (response.getData().isReAlipayZhimaCertSucess()) {
                    if (listener != null) {
                        listener.onCertAuthSucess(true);
                    }

                } else {
                    if (listener != null) {
                        listener.onCertAuthSucess(false);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                if (listener != null) {
                    listener.onAlipayZhimaCreditInfoGetFaild();
                }
            }
        });
    }

    public void loadZmxyWarn(final OnZmxyWarnDesListener onZmxyWarnDesListener) {
        // The cache is served only when a listener is given. If the listener is null or there is
        // no cache yet, the request is sent, which refreshes the cache in either case.
        if (zmxyWarn != null && onZmxyWarnDesListener != null) {
            onZmxyWarnDesListener.onZmxyWarnDesGetted(zmxyWarn);
        } else {
            BaseRequestParams params = new BaseRequestParams();
            // Works when signed out as well: user fields are added only after login.
            if (UserManager.getInstance().isLogin()) {
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                params.setPhone(userInfo.getPhone());
                params.setUserId(userInfo.getUserId());
            }
            NetworkManager.getInstance().requestForm(params, ApiUrls.ZMXY_WARN_URL, ZmxyWarnResponse.class, new ResultCallBack<ZmxyWarnResponse>() {
                @Override
                public void onDataReturn(ZmxyWarnResponse response) {
                    if (NetworkManager.getInstance().isSuccess(response) && response.getData() != null) {
                        // Only a successful response with data updates the cache. Failures leave
                        // the previous value and call no listener.
                        zmxyWarn = response.getData();
                        if (onZmxyWarnDesListener != null) {
                            onZmxyWarnDesListener.onZmxyWarnDesGetted(response.getData());
                        }
                    }
                }
            });
        }
    }

    public void callPhone(final Activity activity, final String phone) {
        final IosDialogBuilder dialog = new IosDialogBuilder(activity).builder();
        // The dialog cannot be dismissed by back or an outside tap; the user must press cancel or
        // call.
        dialog.setCancelable(false);
        dialog.setTitle(activity.getResources().getString(R.string.call_str));
        // The message shows the number after StringUtils.formatPhoneNumber, while the dial URI
        // below uses the raw phone string.
        dialog.setMessage(StringUtils.formatPhoneNumber(phone));
        dialog.setNegativeButton(activity.getResources().getString(R.string.cancle_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setPositiveButton(activity.getResources().getString(R.string.call_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials directly, which needs the call-phone permission. The intent is
                // built before the check so that both the immediate path and the permission
                // callback start the same one.
                final Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);

                if (PermissionManager.getInstance().hasCallPhonePermission(activity)) {
                    activity.startActivity(intent);
                } else {
                    // Only onGranted is overridden, so the call starts once the permission is
                    // granted. If the permission is refused, nothing is dialed.
                    PermissionManager.getInstance().requestCallPhonePermission(activity, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            super.onGranted();
                            activity.startActivity(intent);
                        }
                    }, true);
                }
            }
        }, new boolean[0]);

        dialog.show();
    }


    public void registerShareListener() {
        UmengShareManager.getInstance().setOnSharedSucessListener(new UmengShareManager.OnSharedSucessListener() {
            @Override
            public void onSharedSucessed(ShareConfig sharedConfig) {
                if (sharedConfig.getShare_media() == SHARE_MEDIA.WEIXIN || sharedConfig.getShare_media() == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    // WeChat shares are uploaded when the share config is fetched
                } else {
                    // Every channel other than WeChat and WeChat Moments is uploaded only after
                    // the share manager reports success, using the config it returns.
                    uploadSharedInfo(sharedConfig);
                }
            }
        });

    }

    public void chooseShareChannel(final Activity activity, ShareDialog shareDialog, final ShareConfig shareConfig, final OnGetShareConfigListner onGetShareConfigListner) {
        shareDialog.setOnShareTypeChoosedListener(new UmengShareManager.OnShareTypeChoosedListener() {
            @Override
            public void onShareTypeChoosed(final SHARE_MEDIA share_media) {
                // For WeChat targets, a missing WeChat app shows a toast and stops before any
                // listener callback or request.
                if (SHARE_MEDIA.WEIXIN == share_media || SHARE_MEDIA.WEIXIN_CIRCLE == share_media) {
                    IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
                    boolean isWxAppInstalled = api.isWXAppInstalled();
                    if (!isWxAppInstalled) {
                        ToastUtils.show(activity, activity.getResources().getString(R.string.not_install_weichat_str));
                        return;
                    }
                }
                // onShareChanleChoosed fires before the config request is sent, and it fires for
                // every channel that passes the WeChat check.
                if (onGetShareConfigListner != null) {
                    onGetShareConfigListner.onShareChanleChoosed();
                }
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                ShareConfigRequest request = new ShareConfigRequest();
                request.setUserId(userInfo.getUserId());
                request.setPhone(userInfo.getPhone());
                // Only the type from the caller's ShareConfig goes to the server. The caller's
                // other share fields are copied onto the server's reply below.
                request.setType(shareConfig.getType());

                NetworkManager.getInstance().requestForm(request, ApiUrls.SHARE_CONFIG_URL, ShareConfigResponse.class, new ResultCallBack<ShareConfigResponse>() {
                    @Override
                    public void onDataReturn(ShareConfigResponse response) {
                        if (NetworkManager.getInstance().isSuccess(response)) {
                            if (onGetShareConfigListner != null) {
                                onGetShareConfigListner.onGetShareConfigSucess();
                            }
                            // The server config is completed with the chosen channel, the resolved
                            // sharer URL, a fresh id from IdUtils.createId, and the caller's share
                            // type, params and take-params flag. That id later becomes the share
                            // number in uploadSharedInfo.
                            response.getData().setShare_media(share_media);
                            response.getData().setSharerUrl(RequestHelper.resolveUrl(ApiUrls.SHARER_URL));
                            response.getData().setSharerId(IdUtils.createId());
                            response.getData().setShareType(shareConfig.getShareType());
                            response.getData().setShareParams(shareConfig.getShareParams());
                            response.getData().setNeedTakeParams(shareConfig.isNeedTakeParams());
                            // WeChat channels are uploaded here, before share is called, and
                            // registerShareListener skips them. This way each channel is uploaded
                            // on exactly one of the two paths.
                            if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                uploadSharedInfo(response.getData());
                            }

                            UmengShareManager.getInstance().share(activity, response.getData(), share_media);
                        } else {
                            // Only an unsuccessful response reaches onGetShareConfigFaild. Network
                            // errors fall to ResultCallBack's default handling, and no listener is
                            // called.
                            if (onGetShareConfigListner != null) {
                                onGetShareConfigListner.onGetShareConfigFaild();
                            }
                        }
                    }
                });
            }
        });
    }

    public void uploadSharedInfo(ShareConfig info) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        UploadSharedInfoRequest request = new UploadSharedInfoRequest();
        request.setPhone(userInfo.getPhone());
        request.setUserId(userInfo.getUserId());
        request.setShareNo(info.getSharerId());
        // For an "order" share, the share params carry the order id. For "invite", the type is
        // set. Any other share type sends only the user fields and the share number.
        if ("order".equals(info.getShareType())) {
            request.setOrderId(info.getShareParams());
        } else if ("invite".equals(info.getShareType())) {
            request.setType("invite");
        }

        // The response is ignored, and failures are left to ResultCallBack's default handling.
        NetworkManager.getInstance().requestForm(request, ApiUrls.UPLOAD_SHARED_INFO_URL, BaseResponse.class, new ResultCallBack<BaseResponse>() {
            @Override
            public void onDataReturn(BaseResponse response) {
            }
        });
    }

    public void loadChargeDepositInfo(final OnDespositChargeInfoListener onDespositChargeInfoListener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        ChargeDepositInfoRequest request = new ChargeDepositInfoRequest();
        request.setPhone(userInfo.getPhone());
        request.setUserId(userInfo.getUserId());

        NetworkManager.getInstance().requestForm(request, ApiUrls.CHARGE_DEPOSIT_INFO_URL, ChargeDespositInfoResponse.class, new ResultCallBack<ChargeDespositInfoResponse>() {
            @Override
            public void onDataReturn(ChargeDespositInfoResponse response) {
                // Returns without calling the listener on an unsuccessful response or missing
                // data, leaving the previous cached value in place.
                if (!NetworkManager.getInstance().isSuccess(response) || !NetworkManager.getInstance().isSuccess(response) || response.getData() == null) {
                    return;
                }

                // The cache is updated before the listener runs, so getChargeDepositInfo inside
                // the callback already returns the new value.
                chargeDepositInfo = response.getData();
                if (onDespositChargeInfoListener != null) {
                    onDespositChargeInfoListener.onDespositChargeInfoGetted(response.getData());
                }
            }
        });
    }

    public void cancelDepositReturn(final DespositCancelReturnListener despositCancelReturnListener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        BackCanclRequest request = new BackCanclRequest();
        request.setPhone(userInfo.getPhone());
        request.setUserId(userInfo.getUserId());

        NetworkManager.getInstance().requestForm(request, ApiUrls.CANCEL_DEPOSIT_RETURN_URL, CancelDepositreResponse.class, new ResultCallBack<CancelDepositreResponse>() {
            @Override
            public void onDataReturn(CancelDepositreResponse response) {
                if (!NetworkManager.getInstance().isSuccess(response) || response.getData() == null) {
                    return;
                }

                // The flag must be the exact string "true" to count as success; any other non-null
                // value reports failure. equals is called on the flag, so it must not be null.
                if (response.getData().getFlag().equals("true")) {
                    if (despositCancelReturnListener != null) {
                        despositCancelReturnListener.onDespositCancelReturnSucesss();
                    }
                } else {
                    if (despositCancelReturnListener != null) {
                        despositCancelReturnListener.onDespositCancelReturnFailed();
                    }
                }
            }

            // Network errors also report failure, but an unsuccessful response or missing data
            // calls neither listener method.
            @Override
            public void onError(VolleyError error, String msg) {
                super.onError(error, msg);
                if (despositCancelReturnListener != null) {
                    despositCancelReturnListener.onDespositCancelReturnFailed();
                }
            }
        });
    }

    public void loadBalance(final OnUserBlanceGettedListener onUserBlanceGettedListener) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        BaseRequestParams balanceRequest = new BaseRequestParams();
        balanceRequest.setUserId(userInfo.getUserId());
        balanceRequest.setPhone(userInfo.getPhone());

        NetworkManager.getInstance().requestForm(balanceRequest, ApiUrls.BALANCE_URL, GetBalanceResponse.class, new ResultCallBack<GetBalanceResponse>() {
            @Override
            public void onDataReturn(GetBalanceResponse response) {
                if (!NetworkManager.getInstance().isSuccess(response) || response.getData() == null) {
                    return;
                }

                // The local variable shadows the field, hence the qualified
                // UserDataHelper.this.balance that updates the value returned by getBalance2.
                double balance = response.getData().getBalance();
                UserDataHelper.this.balance = balance;
                if (onUserBlanceGettedListener != null) {
                    onUserBlanceGettedListener.onUserBlanceGettedSucess(balance);
                }
            }
        });
    }

    public AlipayZhimaCreditInfo getZhimaCreditInfo() {
        return zhimaCreditInfo;
    }

    public void setZhimaCreditInfo(AlipayZhimaCreditInfo zhimaCreditInfo) {
        this.zhimaCreditInfo = zhimaCreditInfo;
    }

    public ChargeDespositInfo getChargeDepositInfo() {
        return chargeDepositInfo;
    }

    /**
     * Null is ignored. Duplicates are not checked, so a listener added twice is notified twice per
     * initOperator.
     */
    public void addInitOperatorListener(OnInitOperatorCompletedListener initOperatorListener) {
        if (initOperatorListener != null) {
            this.initOperatorListeners.add(initOperatorListener);
        }
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice stays
     * registered once.
     */
    public void removeInitOperatorListener(OnInitOperatorCompletedListener initOperatorListener) {
        if (initOperatorListener != null && initOperatorListeners.contains(initOperatorListener)) {
            this.initOperatorListeners.remove(initOperatorListener);
        }
    }

    public OnDespositAuthCompletedListener getDespositAuthListener() {
        return despositAuthListener;
    }

    public void setDespositAuthListener(OnDespositAuthCompletedListener despositAuthListener) {
        this.despositAuthListener = despositAuthListener;
    }

    public boolean shouldUploadHandIdCard() {
        // Both the app-level switch and the operator's stored flag must allow it. Each
        // getOperatorInfo call rereads shared preferences.
        return AppConfig.isHandIdCardUploadEnabled() && getOperatorInfo() != null && getOperatorInfo().shouldUploadHanderIDCar();
    }

    public interface OnInitOperatorCompletedListener {
        void initOperatorCompleted(OperatorInfo info);
    }

    public interface OnAlipayZhimaSchameUrlGetCompletedListener {
        void onAlipayZhimaSchameUrlGetCompleted(AlipayZhimSchameResponse response);

        void onAlipayZhimaSchameUrlGetFaild();
    }

    public interface OnAlipayZhimaAccessTokenGetCompletedListener {
        void onAlipayZhimaAccessTokenGetCompleted(AlipayZhimaAccessTokenResponse response);

        void onAlipayZhimaAccessTokenGetFaild();
    }

    /**
     * Shared by two flows. loadZhimaCreditInfo reports through onAlipayZhimaCreditInfoCheckded and
     * reAuthZhimaCert through onCertAuthSucess, and both use onAlipayZhimaCreditInfoGetFaild for
     * network errors.
     */
    public interface OnAlipayZhimaCreditInfoListener {
        void onAlipayZhimaCreditInfoCheckded(AlipayZhimaGetZhimaCreditInfoResponse response);

        void onCertAuthSucess(boolean isAuthSucess);

        void onAlipayZhimaCreditInfoGetFaild();
    }

    public interface OnUserWelletGetCompletedListener {
        void onUserWelletgetCompleted(BalanceResponse response);
    }

    public interface OnGetShareConfigListner {
        void onShareChanleChoosed();

        void onGetShareConfigSucess();

        void onGetShareConfigFaild();
    }

    /**
     * Returns the balance cached by the last successful loadBalance without sending a request; it
     * is 0 before any load.
     */
    public double getBalance2() {
        return balance;
    }

    /**
     * Clears the stored user and the local data manager's contents. Fields cached in this class,
     * such as the balance, deposit info, Zmxy warning and the listener lists, keep their values.
     */
    public void clearUserData() {
        UserManager.getInstance().clearUserInfo();
        com.android.applibrary.manager.LocalDataManager.getInstance(context).clear();
    }

    public interface OnUserBlanceGettedListener {
        void onUserBlanceGettedSucess(double balance);
    }

    public interface OnDespositChargeInfoListener {
        void onDespositChargeInfoGetted(ChargeDespositInfo info);
    }

    public interface OnZmxyWarnDesListener {
        void onZmxyWarnDesGetted(ZmxyWarn zmxyWarn);
    }

    public interface OnDataUpDateFinishedListener {
        void onDataUpdateFinished();
    }

    public String formatTime(long time) {
        // The time argument is in seconds and is multiplied by 1000 to give milliseconds; for
        // example, 90 becomes 90000. A new SimpleDateFormat is built on every call with a dotted
        // date and 24-hour time.
        return DateUtils.format(time * 1000, new SimpleDateFormat("yyyy.MM.dd HH:mm:ss"));
    }
}
