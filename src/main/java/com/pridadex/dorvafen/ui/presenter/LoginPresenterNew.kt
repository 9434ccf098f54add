/*
 * Runs the phone login screen through three routes: an SMS code, the carrier one-key login from
 * PhoneNumberAuthHelper, and a web login opened from a URL fetched from the server. Each login
 * request returns a LoginToken. saveTokenAndFetchUser stores that token and loads member info
 * through userInfoCallback, which saves the user and VIP data and reports the result to the
 * LoginView. The SMS resend countdown lives in isCountDown and countDown and advances one step per
 * message posted to mHandler and handled in onHandleMessage. configAuthUi and getLoginToken act
 * only after initAuthHelper has created mPhoneNumberAuthHelper.
 */
package com.pridadex.dorvafen.ui.presenter

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.async.AsyncExecutor
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.base.log.Logger
import com.pridadex.dorvafen.base.handler.WeakHandler
import com.dorvafen.base.handler.IHandlerMessage
import com.pridadex.dorvafen.base.http.HttpError
import com.pridadex.dorvafen.base.mvp.BasePresenter
import com.dorvafen.base.mvp.IBaseView
import com.pridadex.dorvafen.base.umeng.UmengHelper
import com.pridadex.dorvafen.base.util.ConnectionChecker
import com.pridadex.dorvafen.base.util.DensityUtils
import com.pridadex.dorvafen.bean.AliUrl
import com.pridadex.dorvafen.bean.LoginToken
import com.pridadex.dorvafen.bean.MemberInfo
import com.pridadex.dorvafen.bean.SmsCodeBean
import com.pridadex.dorvafen.common.UserManager
import com.pridadex.dorvafen.common.PageRouter
import com.pridadex.dorvafen.vip.VipInfoManager
import com.pridadex.dorvafen.http.ApiUrls
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.push.PushManager
import com.pridadex.dorvafen.ui.BaseViewActivity
import com.pridadex.dorvafen.ui.manager.InputValidator
import com.pridadex.dorvafen.utils.SignUtils
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.CustomInterface
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate

/**
 * The view given here goes both to BasePresenter and to mHandler, so countdown messages and
 * callbacks reach the same LoginView.
 */
class LoginPresenterNew(view: LoginView?) : BasePresenter<LoginPresenterNew.LoginView>(view) {

    /**
     * Carries the countdown message; clearMsg empties its queue.
     */
    private val mHandler: WeakHandler<LoginView> = WeakHandler<LoginView>(view)


    /**
     * The custom getter builds a new callback object on every read, so each member-info request
     * gets its own instance.
     */
    private val userInfoCallback: JsonCallback<MemberInfo>
        get() = object : JsonCallback<MemberInfo>(MemberInfo::class.java) {
            // Re-enables the login button whatever the outcome, and closes the authorization page
            // only when the request came from the one-key login route.
            override fun onFinish() {
                view?.setLoginButtonEnabled(true)
                if (isLoginOneKey) {
                    mPhoneNumberAuthHelper?.quitLoginPage()
                }
            }

            // The totals, account and score arrive on the outer bean, so they are copied onto
            // memberInfo before saving, because saveUser receives only the inner object.
            override fun onSuccess(bean: MemberInfo?) {
                if (bean != null && bean.memberInfo != null) {
                    bean.memberInfo.setTotalTimes(bean.totalTimes)
                    bean.memberInfo.totalReduce = bean.totalReduce
                    bean.memberInfo.setMemberAccount(bean.memberAccount)
                    bean.memberInfo.totalKiloms = bean.totalKiloms
                    bean.memberInfo.setScore(bean.score)
                    UserManager.getInstance().saveUser(bean.memberInfo)
//                    如果有vip就保存vip信息
                    if (bean!!.vipInfoVo != null) {
                        UserManager.getInstance().saveVipInfo(bean.vipInfoVo)
                        VipInfoManager.getInstance().saveVipInfo(bean.vipInfoVo)
                    }

                    view?.onLoginResult(true)

                    //如果push绑定alias未成功，发起绑定
                    val sp = SharedPreferencesManager.getInstance()
                    // Push alias binding is retried after each successful login until the stored
                    // flag reports it bound, using the stored user id.
                    if (!sp.isPushBound()) {
                        PushManager.getInstance().bindAlias(getActivity(), sp.getUserId())
                    }
                } else {
                    // A response without memberInfo is treated like a failed login: toast, then
                    // reset.
                    showToast("登录失败：用户信息为空")
                    resetLoginViews()
                }
            }

            // The server message is shown only when non-empty, but the views are reset in every
            // case.
            override fun onFailure(failBean: HttpError) {
                if (!TextUtils.isEmpty(failBean.message)) {
                    showToast(failBean.message)
                }
                resetLoginViews()
            }
        }

    /**
     * 登录失败时重置登录相关视图
     */
    private fun resetLoginViews() {
        view?.onClearCodeText()
        view?.onLoginResult(false)
    }

    /**
     * Returns the same secret that initAuthHelper passes to setAuthSDKInfo.
     */
    fun getAuthSecret(): String {
        return AUTH_SECRET
    }

    private var mLoginPresenter: LoginPresenterNew? = null
    /**
     * Stays null until initAuthHelper runs, and stays null when auth is disabled; every use goes
     * through ?. so earlier calls do nothing.
     */
    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    private var mTokenResultListener: TokenResultListener? = null

    private val AUTH_SECRET: String = "YOUR_AUTH_SDK_SECRET"

    /**
     * Removes the XML and view configs registered earlier before adding new ones, so repeated
     * calls do not stack duplicate custom views on the authorization page.
     */
    fun configAuthUi() {
        mPhoneNumberAuthHelper?.removeAuthRegisterXmlConfig()
        mPhoneNumberAuthHelper?.removeAuthRegisterViewConfig()

        // Only API 26 gets SCREEN_ORIENTATION_BEHIND; every other version uses sensor portrait.
        val screenOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_BEHIND else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

        // Captured once, so the back arrow below finishes the activity that was current when the
        // page was configured.
        val activity = getActivity()
        mPhoneNumberAuthHelper?.addAuthRegisterXmlConfig(AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.activity_login, object : AbstractPnsViewDelegate() {
                    override fun onViewCreated(view: View) {
                        // 监听控件，获取点击事件并完成自定义跳转等
                        val shield: RelativeLayout = view.findViewById(R.id.layout_content)!!
                        shield.visibility = View.GONE
                        //授权页返回
                        view.findViewById<ImageView>(R.id.iv_login_finish)!!.setOnClickListener(object : View.OnClickListener {
                            // Closes the authorization page and also finishes the activity, so the
                            // user leaves the login screen entirely.
                            override fun onClick(v: View?) {
                                mPhoneNumberAuthHelper?.quitLoginPage()
                                activity.finish()
                            }
                        })

                        //授权页点击登录
                        view.findViewById<LinearLayout>(R.id.ll_ali_login)!!.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Starts the web login route from inside the authorization page.
                                aliLogin()
                            }
                        })
                    }
                })
                .build())

        //在授权页新增切换按钮
        mPhoneNumberAuthHelper?.addAuthRegistViewConfig("switch_msg", AuthRegisterViewConfig.Builder()
                .setView(initSwitchView(420)) // View类型
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY) // 指定容器
                .setCustomInterface(object : CustomInterface {
                    override fun onClick(context: Context?) {
                        mPhoneNumberAuthHelper?.quitLoginPage()
                    }
                }).build())

        //自定义授权页UI配置
        mPhoneNumberAuthHelper?.setAuthUIConfig(AuthUIConfig.Builder()
                .setAppPrivacyOne("《用户协议》", ApiUrls.USER_AGREEMENT_URL) //隐私条款1
                .setAppPrivacyTwo("《隐私政策》", ApiUrls.PRIVACY_POLICY_URL) //隐私条款2
                .setNavHidden(true) //隐藏导航栏
                .setLogoHidden(true) //是否隐藏logo
                .setSwitchAccHidden(true) //是否隐藏切换按钮
                .setPrivacyState(false) //隐私条款是否默认勾选
                .setStatusBarColor(Color.TRANSPARENT) //顶部状态栏颜色
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) //状态栏UI
                .setWebNavTextSize(20)
                .setNumberSize(28) // 号码栏字体大小
                .setNumFieldOffsetY(200) //号码栏相对于屏幕左上角Y轴偏移
                .setNumberColor(Color.BLACK)
                .setSloganOffsetY(240) //slogan栏相对于屏幕左上角Y轴偏移
                .setPrivacyOffsetY(280)
                .setLogBtnText("本机一键登录")
                .setLogBtnOffsetY(340)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setUncheckedImgPath("unchecked_login")
                .setCheckedImgPath("checked_login")
                .setScreenOrientation(screenOrientation)
                .create())
    }

    /**
     * 更新按钮可用状态
     * 1. 倒计时中禁用CODE_BT，否则手机号有效时启用
     * 2. 验证码有效时启用LOGIN_BT，否则禁用
     * 3. 手机号有效时启用NEXT_BT，否则禁用
     */
    fun updateButtonStates() {
        val phone = view?.tel
        val code = view?.codeNum

        // Both checks require an exact byte length: a phone must be 11 and a code 4. For example,
        // a 10-digit phone disables both the code button and the next button.
        val phoneValid = InputValidator.isByteLengthInRange(phone, 11, 11)
        val codeValid = InputValidator.isByteLengthInRange(code, 4, 4)

        // The code button stays off for the whole countdown, even when the phone is valid.
        view?.setCodeButtonEnabled(!isCountDown && phoneValid)
        view?.setLoginButtonEnabled(codeValid)
        view?.setNextButtonEnabled(phoneValid)
    }

    /**
     * True from the first countdown tick until the tick that finds countDown at zero.
     */
    private var isCountDown = false
    /**
     * The number of seconds shown on the code button; it is reset to 60 when a countdown ends.
     */
    private var countDown = 60
    private var isLoginOneKey = false

    /**
     * 一键登录
     */
    fun initAuthHelper() {

        // When auth is disabled the method returns before the helper is created, which turns
        // configAuthUi and getLoginToken into no-ops.
        if (ApiUrls.AUTH_DISABLED) {
            return
        }
        mTokenResultListener = object : TokenResultListener {
            // The result string is parsed, and the activity is finished only for code "700000".
            // Parse errors are printed, and the listener is detached in every case, so no further
            // token callbacks arrive.
            override fun onTokenFailed(s: String) {
                Logger.log("获取token失败：" + s)
                try {
                    val tokenRet = TokenRet.fromJson(s)

                    if ("700000" == tokenRet?.code) {
                        getActivity().finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                mPhoneNumberAuthHelper?.setAuthListener(null)
            }

            override fun onTokenSuccess(s: String) {
                // Shows the one-key UI on every success callback, including the "600001" case,
                // which only logs.
                view?.showYjdl(true)
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    if ("600001" == tokenRet.code) {
                        Logger.log("唤起授权页成功：" + s)
                    }
                    // Only "600000" carries a token; that token is passed on and the listener is
                    // detached so later callbacks are ignored.
                    if ("600000" == tokenRet.code) {
                        Logger.log("获取token成功：")
                        getResultWithToken(tokenRet.getToken())
                        mPhoneNumberAuthHelper?.setAuthListener(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The SDK secret is set before the token request, and the page UI is configured right
        // after the request is started.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getActivity(), mTokenResultListener)
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true)
        mPhoneNumberAuthHelper?.setAuthSDKInfo(AUTH_SECRET)
        getLoginToken(5000)
        configAuthUi()
    }

    fun aliLogin() {
        // Returns silently when offline, with no loading indicator and no toast.
        if (!ConnectionChecker.getInstance(getActivity()).isConnected()) {
            return
        }
        showLoading()
        HttpApi().getAliUrl(getActivity(), object : JsonCallback<AliUrl>(AliUrl::class.java) {
            override fun onFinish() {
                super.onFinish()
                // Hiding the loading indicator in onFinish clears it after both success and
                // failure.
                hideLoading()
            }

            override fun onSuccess(bean: AliUrl?) {
                PageRouter().openUrl(getActivity(), bean?.viewUrl)
            }

            override fun onFailure(failBean: HttpError) {
                showToast(failBean.message)
            }
        })
    }

    fun getCode(tel: String?) {
        // While a countdown runs, no request is sent; the phone input is only hidden.
        if (isCountDown) {
            view?.setTelVisiable(false)
        } else {
            val httpRequest = HttpApi()
            val callback = object : JsonCallback<SmsCodeBean>(SmsCodeBean::class.java) {
                // Disables both buttons while the request is in flight; onFinish restores only the
                // next button, so the code button stays off on success until the countdown ends
                // and comes back only through onFailure.
                override fun onStart() {
                    super.onStart()
                    view?.setNextButtonEnabled(false)
                    view?.setCodeButtonEnabled(false)
                }

                override fun onFinish() {
                    super.onFinish()
                    view?.setNextButtonEnabled(true)
                }

                override fun onSuccess(bean: SmsCodeBean?) {
                    UmengHelper.getINSTANCE().onEvent("sms_api_succ")
                    showToast("验证码已发送")
                    view?.setTelVisiable(false)
                    // The first countdown message is posted from a background task; each later
                    // tick is reposted by onHandleMessage itself.
                    AsyncExecutor.execute(Runnable {
                        val msg = Message.obtain()
                        msg.what = 61444
                        mHandler.sendMessage(msg)
                    })
                }

                override fun onFailure(failBean: HttpError?) {
                    super.onFailure(failBean)
                    view?.setCodeButtonEnabled(true)
                    if (!TextUtils.isEmpty(failBean?.message)) {
                        showToast(failBean?.message)
                    }
                }

            }

            // t is whole seconds as text, for example 12345678 ms gives "12345"; the same t is
            // sent as a parameter and signed together with tel.
            val mills = System.currentTimeMillis()
            val t = "" + mills / 1000
            httpRequest.verifySmsCode(getActivity(), tel, t, SignUtils.sign(tel, t), callback)
        }

        val code = view?.codeNum
        // Any code already typed is cleared whether or not a request was sent.
        if (!TextUtils.isEmpty(code)) {
            view?.onClearCodeText()
        }

        // An invalid phone number clears the phone field.
        if (!InputValidator.validatePhoneNumber(tel, view as BaseViewActivity?)) {
            view?.onClearTelText()
            return
        }

    }

    /**
     * 初始化一键登录切换按钮的自定义view
     *
     * @param marginTop 顶部margintop
     */
    fun initSwitchView(marginTop: Int): View? {
        // Builds a 16 sp, 50 dp tall text view, centered horizontally, with marginTop converted
        // from dp to pixels through dp2px; it always returns a view despite the nullable type.
        val mSwitchAccTv = TextView(getActivity())
        val mSwitchAccTvLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getActivity(), 50.0))
        mSwitchAccTvLayoutParams.setMargins(0, DensityUtils.dp2px(getActivity(), marginTop.toDouble()), 0, 0)
        mSwitchAccTvLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        mSwitchAccTv.text = "其他手机号码登录  >"
        mSwitchAccTv.setTextColor(getActivity().resources.getColor(R.color.color_333))
        mSwitchAccTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        mSwitchAccTv.layoutParams = mSwitchAccTvLayoutParams
        return mSwitchAccTv
    }

    fun clearMsg() {
        // Removes every pending message, which stops further countdown ticks.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun onHandleMessage(msg: Message) {
        when (msg.what) {
            61444 -> {
                // countDown-- passes the value before decrementing. Starting at 60, the button
                // shows 60, 59, ... 1, one per second; the next tick finds 0, resets to 60, clears
                // isCountDown and re-enables the button with the resend text.
                if (countDown > 0) {
                    isCountDown = true
                    view?.setCodeButtonEnabled(false)
                    view?.setCodeButtonText(getActivity().resources.getString(R.string.login_reget_code, "" + countDown--))
                    mHandler.sendEmptyMessageDelayed(61444, 1000)
                } else {
                    countDown = 60
                    isCountDown = false
                    view?.setCodeButtonText(getActivity().resources.getString(R.string.resend_code))
                    view?.setCodeButtonEnabled(true)
                }

            }
        }
    }

    /**
     * Changing the phone input visibility also clears the code field, which removes the last code
     * error.
     */
    fun toggleTelVisible(visible: Boolean) {
        view?.setTelVisiable(visible)
        //清除上一次验证码短信错误的提示
        view?.onClearCodeText()
    }

    fun getResultWithToken(token: String?) {
        // Hands this presenter and the token to a UiThreadPoster run on AsyncExecutor.
        AsyncExecutor.execute(UiThreadPoster(this, token))
    }

    /**
     * 仅拉取认证服务的授权页
     *
     * @param timeout 超时时间
     */
    fun getLoginToken(timeout: Int) {
        mPhoneNumberAuthHelper?.getLoginToken(getActivity(), timeout)
    }

    /**
     * Uses the same loginByAuthCode endpoint as login, but leaves isLoginOneKey unchanged and
     * handles no failure; a response with an empty token is ignored.
     */
    fun getTokenByAuthCode(authCode: String?) {
        val httpRequest = HttpApi()
        httpRequest.loginByAuthCode(getActivity(), authCode, object : JsonCallback<LoginToken>(LoginToken::class.java) {
            override fun onSuccess(bean: LoginToken?) {
                if (!TextUtils.isEmpty(bean?.token)) {
                    saveTokenAndFetchUser(bean, HttpApi())
                }
            }
        })
    }


    fun login(accessToken: String?) {
        // Set before the request so that userInfoCallback's onFinish later quits the authorization
        // page.
        isLoginOneKey = true
        val httpRequest = HttpApi()
        val callback = object : JsonCallback<LoginToken>(LoginToken::class.java) {
            override fun onStart() {
                super.onStart()
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onSuccess(bean: LoginToken?) {
                if (bean != null && !TextUtils.isEmpty(bean.token)) {
                    saveTokenAndFetchUser(bean, httpRequest)
                }
            }

            override fun onFailure(failBean: HttpError) {
                if (!TextUtils.isEmpty(failBean.message)) {
                    showToast(failBean.message)
                }
                resetLoginViews()
            }
        }
        httpRequest.loginByAuthCode(getActivity(), accessToken, callback)
    }

    /**
     * 登录接口
     * 调用登录接口前做简单的前端验证，验证电话号码及短信验证码的有效性
     */
    fun loginWithTelAndCode(tel: String?, code: String?) {
        // Cleared so that userInfoCallback does not try to close an authorization page for this
        // route.
        isLoginOneKey = false

        val isTelValid = InputValidator.validatePhoneNumber(tel, view as BaseViewActivity?)
        val isCodeValid = InputValidator.isValidCode(code)

        //验证失败时清空对应输入框
        if (!isTelValid) {
            view?.onClearTelText()
            return
        }

        if (!isCodeValid) {
            view?.onClearCodeText()
            return
        }

        val httpRequest = HttpApi()
        val callback = object : JsonCallback<LoginToken>(LoginToken::class.java) {
            override fun onStart() {
                super.onStart()
                // Disabled at start and re-enabled either here on failure or by userInfoCallback's
                // onFinish after the member-info request.
                view?.setLoginButtonEnabled(false)
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onSuccess(bean: LoginToken?) {
                if (bean != null && !TextUtils.isEmpty(bean.token)) {
                    saveTokenAndFetchUser(bean, httpRequest)
                }
            }

            override fun onFailure(failBean: HttpError) {
                view?.setLoginButtonEnabled(true)
                if (!TextUtils.isEmpty(failBean.message)) {
                    showToast(failBean.message)
                }
                resetLoginViews()
            }
        }
        httpRequest.loginByCode(getActivity(), tel, code, callback)
    }

    fun backToTel() {
    }

    /**
     * 使用token获取用户信息并保存
     */
    private fun saveTokenAndFetchUser(token: LoginToken?, httpRequest: HttpApi) {
        val sp = SharedPreferencesManager.getInstance()
        sp.setToken(token?.token)

        HttpApi().loadCommonData(getActivity())
//                获得用户信息
        val userInfoCallback = userInfoCallback
        httpRequest.getMemberInfo(getActivity(), userInfoCallback)
    }

    /**
     * The view contract the presenter drives: input getters, button states, field clearing, login
     * result and visibility toggles; it also extends IHandlerMessage.
     */
    interface LoginView : IBaseView, IHandlerMessage {
        val tel: String?
        val codeNum: String
        fun setNextButtonEnabled(enabled: Boolean)
        fun setCodeButtonEnabled(enabled: Boolean)
        fun setLoginButtonEnabled(enabled: Boolean)
        fun onLoginResult(result: Boolean)
        fun onClearTelText()
        fun onClearCodeText()
        fun setCodeButtonText(text: String)
        fun setTelVisiable(visiable: Boolean)

        fun showYjdl(isDisplay: Boolean)

    }
}
