/*
 * Runs a two-step SMS login: the phone step validates the number and asks LoginPresenter to send a
 * code, and the code step sends the phone and code to log in. The activity is the presenter's
 * passive view. The presenter reads input through getTel and getCodeNum and drives the buttons'
 * enabled state, the code button's text and the visible step through the setter callbacks.
 * LoginPresenterNew is created after it and initialised alongside. A successful login posts
 * LoginSucc, sets RESULT_OK and closes. Destroying the screen cancels the count-down, clears the
 * one-click presenter's messages and detaches the SMS presenter.
 */
package com.pridadex.dorvafen.ui.login;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.bean.eventbus.LoginSucc;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.manager.InputValidator;
import com.pridadex.dorvafen.ui.presenter.LoginPresenter;
import com.pridadex.dorvafen.ui.presenter.LoginPresenterNew;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录: the phone step (number, then "get code") and the code step (the code sent by SMS, resend with a count-down,
 * login). LoginPresenter does the requests; a login tells the screens (LoginSucc) and closes this one. First the newer
 * build's LoginPresenterNew asks the one-click sign-in for a token; without one the SMS login stays.
 */
public class LoginActivity extends BaseViewActivity implements LoginPresenter.LoginView, LoginPresenterNew.LoginView {

    private LoginPresenter presenter;
    private LoginPresenterNew oneClickPresenter;
    private View telLayout;
    private View codeLayout;
    private EditText telEdit;
    private EditText codeEdit;
    private Button nextButton;
    private Button loginButton;
    private TextView codeButton;
    private TextView codeTelText;

    /**
     * Any edit in either field makes the presenter re-check the buttons; only afterTextChanged is
     * used.
     */
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            presenter.refreshButtonStates();
        }
    };

    @Override
    protected void initTitleBar(ViewConfig viewConfig) {
        viewConfig.showTitleBar = false;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {
        // Created first because refreshButtonStates below and the text watchers call into it.
        presenter = new LoginPresenter(this);
        telLayout = findViewById(R.id.ll_login_tel);
        codeLayout = findViewById(R.id.ll_login_code);
        telEdit = (EditText) findViewById(R.id.et_login_tel);
        codeEdit = (EditText) findViewById(R.id.et_login_code);
        nextButton = (Button) findViewById(R.id.btn_login_next);
        loginButton = (Button) findViewById(R.id.btn_login);
        codeButton = (TextView) findViewById(R.id.tv_login_get_code);
        codeTelText = (TextView) findViewById(R.id.tv_login_code_tel);
        telEdit.addTextChangedListener(inputWatcher);
        codeEdit.addTextChangedListener(inputWatcher);
        findViewById(R.id.iv_login_finish).setOnClickListener(this);
        findViewById(R.id.ll_ali_login).setOnClickListener(this);
        findViewById(R.id.tv_login_change_tel).setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Sets the buttons' initial state for the still-empty fields before any typing.
        presenter.refreshButtonStates();
        oneClickPresenter = new LoginPresenterNew(this);
        oneClickPresenter.initAuthHelper();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_login_finish:
                finish();
                break;
            // The next button and the resend text share this branch, so a resend goes through the
            // same validation.
            case R.id.btn_login_next:
            case R.id.tv_login_get_code:
                // 先校验手机号, 不合法时不发请求
                if (!InputValidator.validatePhoneNumber(getTel(), this)) {
                    // An invalid number is wiped so the user types it again; InputValidator got
                    // the activity for any message.
                    onClearTelText();
                } else {
                    presenter.sendVerifyCode(getTel());
                }
                break;
            case R.id.btn_login:
                // The result of the login request comes back through onLoginResult.
                presenter.login(getTel(), getCodeNum());
                break;
            case R.id.tv_login_change_tel:
                // Returns to the phone step, the same as pressing back while the code step is
                // visible.
                presenter.updateTelVisibility(true);
                break;
            case R.id.ll_ali_login:
                presenter.openAgreementUrl();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the code step, back returns to the phone step instead of closing the screen.
        if (codeLayout.getVisibility() == View.VISIBLE) {
            presenter.updateTelVisibility(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getTel() {
        return telEdit.getText().toString().trim();
    }

    @Override
    public void onClearTelText() {
        telEdit.setText("");
    }

    @Override
    public String getCodeNum() {
        return codeEdit.getText().toString().trim();
    }

    @Override
    public void onClearCodeText() {
        codeEdit.setText("");
    }

    @Override
    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    @Override
    public void setCodeButtonEnabled(boolean enabled) {
        codeButton.setEnabled(enabled);
    }

    @Override
    public void setCodeButtonText(String text) {
        codeButton.setText(text);
    }

    @Override
    public void setLoginButtonEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
    }

    /**
     * Exactly one of the two step layouts is visible at a time. Switching to the code step shows
     * the number masked by CommonUtils.maskMiddle and moves focus to the code field. Switching
     * back leaves the code text as it is.
     */
    @Override
    public void setTelVisiable(boolean visiable) {
        telLayout.setVisibility(visiable ? View.VISIBLE : View.GONE);
        codeLayout.setVisibility(visiable ? View.GONE : View.VISIBLE);
        if (!visiable) {
            codeTelText.setText(getString(R.string.login_code_sent_to, CommonUtils.maskMiddle(getTel())));
            codeEdit.requestFocus();
        }
    }

    @Override
    public void onLoginResult(boolean flag) {
        // A false result does nothing here, and the screen stays open.
        if (flag) {
            // The event reaches subscribed screens; RESULT_OK matters only to a caller that
            // started this screen for a result.
            EventBus.getDefault().post(new LoginSucc());
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void showYjdl(boolean isDisplay) {
        // the one-click page is the sign-in SDK's own; this screen stays as it is
    }

    @Override
    public void handlerCallback(Message msg) {
        // Handler messages delivered to this view are passed to the SMS presenter's
        // onCountdownTick.
        presenter.onCountdownTick(msg);
    }

    @Override
    protected void onDestroy() {
        // Guards a destroy that happens before initView ran; the count-down is cancelled before
        // the presenter is detached.
        if (presenter != null) {
            presenter.cancelCountdown();
            oneClickPresenter.clearMsg();
            presenter.onViewDetached();
        }
        super.onDestroy();
    }
}
