/*
 * Runs a phone-number login screen: it requests an SMS code, runs a resend countdown and exchanges
 * a code for a token. After a token is stored, it loads the member profile and saves it. Network
 * results come back through JsonCallback overrides, which enable and disable the view's buttons.
 * The countdown runs on messages posted to handler, and countdownSeconds and countingDown are
 * shared between sending, ticking and button refresh.
 */
package com.pridadex.dorvafen.ui.presenter;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.async.AsyncExecutor;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.mvp.BasePresenter;
import com.dorvafen.base.mvp.IBaseView;
import com.pridadex.dorvafen.base.umeng.UmengHelper;
import com.pridadex.dorvafen.bean.AliUrl;
import com.pridadex.dorvafen.bean.LoginToken;
import com.pridadex.dorvafen.bean.MemberInfo;
import com.pridadex.dorvafen.bean.SmsCodeBean;
import com.pridadex.dorvafen.common.PageRouter;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.push.PushManager;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.manager.InputValidator;
import com.pridadex.dorvafen.utils.SignUtils;

/**
 * 登录P层
 */

public class LoginPresenter extends BasePresenter<LoginPresenter.LoginView> {

  /**
   * Created with the view in the constructor; cancelCountdown clears every pending message on it.
   */
  private WeakHandler<LoginView> handler;
  /**
   * Seconds still to show on the code button; set back to 60 once the countdown reaches zero.
   */
  private int countdownSeconds = 60;
  /**
   * True while a countdown runs; it blocks a new SMS request and keeps the code button disabled in
   * refreshButtonStates.
   */
  private boolean countingDown = false;

  public LoginPresenter(LoginView view) {
    super(view);

    handler = new WeakHandler<LoginView>(view);
  }

  /**
   * Builds the profile callback used after a token is saved, so the code and auth-code login paths
   * finish the same way.
   */
  @NonNull private JsonCallback<MemberInfo> buildLoginCallback() {
    return new JsonCallback<MemberInfo>(MemberInfo.class) {
      @Override
      public void onFinish() {
        if (view != null) {
          view.setLoginButtonEnabled(true);
        }
      }

      @Override
      public void onSuccess(MemberInfo t) {
        // An empty response counts as a failed login, so the code field is cleared and the view is
        // told it failed.
        if (t == null || t.getMemberInfo() == null) {
          LoginPresenter.this.showToast("登录失败：用户信息为空");
          resetLoginForm();
        } else {
          // Copies the totals and the account from the outer response onto the nested member
          // object, so the saved user carries them.
          t.getMemberInfo().setTotalTimes(t.getTotalTimes());
          t.getMemberInfo().setTotalReduce(t.getTotalReduce());
          t.getMemberInfo().setMemberAccount(t.getMemberAccount());
          t.getMemberInfo().setTotalKiloms(t.getTotalKiloms());
          UserManager.getInstance().saveUser(t.getMemberInfo());
          view.onLoginResult(true);
          // Push alias binding happens only after the user is saved and only when the config does
          // not disable it.
          if (!AppConfig.getInstance().isPushAliasDisabled()) {
            // 推送绑定别名
            PushManager.getInstance().bindAlias(LoginPresenter.this.getContext(),
                AppConfig.getInstance().getPushAlias());
          }
        }
      }

      @Override
      public void onError(HttpError error) {
        // Shows a toast only if the error has a message, but always resets the form.
        if (!TextUtils.isEmpty(error.getErrorMsg())) {
          LoginPresenter.this.showToast(error.getErrorMsg());
        }
        resetLoginForm();
      }
    };
  }

  /**
   * Clears the entered code and reports failure to the view, so the user must type a new code.
   */
  private void resetLoginForm() {
    view.onClearCodeText();
    view.onLoginResult(false);
  }

  /**
   * Sends a request only when no countdown is running. After either branch, it clears any typed
   * code and, if the number fails validation, clears the number too.
   */
  public void sendVerifyCode(String telNo) {
    if (countingDown) {
      view.setTelVisiable(false);
    } else {
      HttpApi api = new HttpApi();
      JsonCallback<SmsCodeBean> callback = new JsonCallback<SmsCodeBean>(SmsCodeBean.class) {

        @Override public void onFinish() {
          super.onFinish();
          view.setNextButtonEnabled(true);
        }

        @Override public void onStart() {
          super.onStart();
          view.setNextButtonEnabled(false);
          view.setCodeButtonEnabled(false);
        }

        @Override
        public void onSuccess(SmsCodeBean t) {
          UmengHelper.getINSTANCE().onEvent("sms_api_succ");
          LoginPresenter.this.showToast("验证码已发送");
          // On success, the first countdown message is posted from AsyncExecutor; onCountdownTick
          // then reposts it every second.
          view.setTelVisiable(false);
          // 开始60秒倒计时
          AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
              Message message = Message.obtain();
              message.what = 61444;
              handler.sendMessage(message);
            }
          });
        }

        @Override public void onError(HttpError error) {
          super.onError(error);
          view.setCodeButtonEnabled(true);
          if (!TextUtils.isEmpty(error.getErrorMsg())) {
            LoginPresenter.this.showToast(error.getErrorMsg());
          }
        }
      };
      // Seconds since the epoch, used both as the request value and as input to the signature, so
      // the two strings match.
      long timestamp = System.currentTimeMillis() / 1000;
      api.verifySmsCode(getContext(), telNo, timestamp + "",
          SignUtils.sign(telNo, timestamp + ""), callback);
    }
    if (!TextUtils.isEmpty(view.getCodeNum())) {
      view.onClearCodeText();
    }
    // 判断手机号码是否合法
    if (!InputValidator.validatePhoneNumber(telNo, (BaseViewActivity) view)) {
      view.onClearTelText();
    }
  }

  /**
   * An empty token in the response is ignored without any message to the user.
   */
  public void requestLoginToken(String authCode) {
    HttpApi api = new HttpApi();
    api.loginByAuthCode(getContext(), authCode, new JsonCallback<LoginToken>(LoginToken.class) {
      @Override
      public void onSuccess(LoginToken t) {
        if (!TextUtils.isEmpty(t.getToken())) {
          saveTokenAndLoadMember(t, new HttpApi());
        }
      }
    });
  }

  public void onViewDetached() {

  }

  /**
   * Removes every pending message, including the next tick. countingDown and countdownSeconds keep
   * their current values.
   */
  public void cancelCountdown() {
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Loading is hidden in onFinish, so it ends on both success and error.
   */
  public void openAgreementUrl() {
    showLoading();
    new HttpApi().getAliUrl(getContext(), new JsonCallback<AliUrl>(AliUrl.class) {
      @Override public void onFinish() {
        super.onFinish();
        LoginPresenter.this.hideLoading();
      }

      @Override public void onSuccess(AliUrl t) {
        new PageRouter().openUrl(LoginPresenter.this.getContext(), t.getViewUrl());
      }

      @Override public void onError(HttpError error) {
        LoginPresenter.this.showToast(error.getErrorMsg());
      }
    });
  }

  public void refreshButtonStates() {
    // The Next button needs a phone value with length exactly 11, and the login button needs a
    // code with length exactly 4.
    boolean validTel = InputValidator.isByteLengthInRange(view.getTel(), 11, 11);
    boolean validCode = InputValidator.isByteLengthInRange(view.getCodeNum(), 4, 4);
    // The code button stays disabled while a countdown is running.
    view.setCodeButtonEnabled(!countingDown);
    view.setLoginButtonEnabled(validCode);
    view.setNextButtonEnabled(validTel);
  }

  /**
   * A bad phone number clears only the phone field; a bad code clears only the code field; a
   * request is made only when both pass.
   */
  public void login(String telNo, String code) {
    // 判断手机号码是否合法
    boolean validatePhoneNumber = InputValidator.validatePhoneNumber(telNo, (BaseViewActivity) view);
    boolean validPassword = InputValidator.isValidCode(code);
    if (!validatePhoneNumber) {
      view.onClearTelText();
    } else if (!validPassword) {
      view.onClearCodeText();
    } else {
      final HttpApi api = new HttpApi();
      final JsonCallback<LoginToken> callback = new JsonCallback<LoginToken>(LoginToken.class) {

        @Override public void onFinish() {
          super.onFinish();
        }

        @Override public void onStart() {
          super.onStart();
          view.setLoginButtonEnabled(false);
        }

        // The same api instance is reused to load the member info.
        @Override public void onSuccess(LoginToken result) {
          if (result != null && !TextUtils.isEmpty(result.getToken())) {
            saveTokenAndLoadMember(result, api);
          }
        }

        // Re-enables the login button that onStart disabled, then resets the form.
        @Override public void onError(final HttpError error) {
          if (view != null) {
            view.setLoginButtonEnabled(true);
          }
          if (!TextUtils.isEmpty(error.getErrorMsg())) {
            LoginPresenter.this.showToast(error.getErrorMsg());
          }
          resetLoginForm();
        }
      };
      api.loginByCode(getContext(), telNo, code, callback);
    }
  }

  /**
   * The token must be stored before getMemberInfo runs, since that request follows right after on
   * the same call path.
   */
  private void saveTokenAndLoadMember(LoginToken result, HttpApi api) {
    AppConfig.getInstance().setToken(result.getToken());
    // Starts loading common data with a separate HttpApi; its result is not awaited.
    new HttpApi().loadCommonData(getContext());
    // 获取用户信息
    JsonCallback<MemberInfo> callback = buildLoginCallback();
    api.getMemberInfo(getContext(), callback);
  }

  /**
   * Postfix decrement shows the value before decrementing: the first tick shows 60 and leaves 59,
   * so ticks show 60 down to 1, one second apart, and the next tick resets.
   */
  public void onCountdownTick(Message message) {
    if (message.what == 61444) {
      if (countdownSeconds > 0) {
        countingDown = true;
        view.setCodeButtonEnabled(false);
        view.setCodeButtonText(
            getContext().getResources().getString(R.string.login_reget_code, (countdownSeconds--) + ""));
        handler.sendEmptyMessageDelayed(61444, 1000);
      } else {
        // The counter is reset here so the next SMS send starts again at 60.
        countdownSeconds = 60;
        countingDown = false;
        view.setCodeButtonText(getContext().getResources().getString(R.string.resend_code));
        view.setCodeButtonEnabled(true);
      }
    }
  }

  /**
   * Any visibility change also clears the entered code.
   */
  public void updateTelVisibility(boolean visible) {
    view.setTelVisiable(visible);
    view.onClearCodeText();
  }

  /**
   * The view contract the presenter drives; it also extends IHandlerMessage for the handler's
   * messages.
   */
  public interface LoginView extends IBaseView, IHandlerMessage {

    String getTel();

    void onClearTelText();

    String getCodeNum();

    void onClearCodeText();

    void setNextButtonEnabled(boolean enabled);

    void setCodeButtonEnabled(boolean enabled);

    /**
     * 更新获取验证码按钮的文本显示内容
     *
     * @param text 显示文本
     */
    void setCodeButtonText(String text);

    void setLoginButtonEnabled(boolean enabled);

    void setTelVisiable(boolean visiable);

    void onLoginResult(boolean flag);
  }
}
