/*
 * Runs a two-step form in a dialog the user cannot cancel, for entering a name and an Alipay
 * account. Step one (llDialog1) enables next only when both trimmed fields are non-empty. Step two
 * (llDialog2) shows the values back and keeps submit disabled during a short countdown run by a
 * Timer. A successful HttpApi.bindAccount opens PayDepositSuccessActivity and dismisses the
 * dialog. The close icon locks the inputs and asks for confirmation in a popup.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.base.baseui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SubmitAliPayAccountDialog {

    /**
     * Set to null when the user confirms closing.
     */
    private Dialog dialog;
    private BaseActivity activity;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.tv_msg)
    TextView tvMsg;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.et_alipay_account)
    EditText etAlipayAccount;
    @Bind(R.id.btn_next_step)
    Button btnNextStep;
    @Bind(R.id.ll_dialog1)
    LinearLayout llDialog1;
    @Bind(R.id.tv_msg2)
    TextView tvMsg2;
    @Bind(R.id.tv_name2)
    TextView tvName2;
    @Bind(R.id.tv_alipay_account2)
    TextView tvAlipayAccount2;
    @Bind(R.id.btn_pre_step)
    Button btnPreStep;
    @Bind(R.id.btn_submit_alipay_account)
    Button btnSubmitAlipayAccount;
    @Bind(R.id.ll_button)
    LinearLayout llButton;
    @Bind(R.id.ll_dialog2)
    LinearLayout llDialog2;

    /**
     * Non-null only while a countdown runs; every path that ends one cancels it and sets it to
     * null.
     */
    private Timer countdownTimer;

    /**
     * Read on the Timer thread but decremented on the UI thread inside posted runnables.
     */
    private int countdown = 3;

    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.ll_content)
    LinearLayout llContent;

    private ConfirmPopup confirmPopup;

    /**
     * ButterKnife.bind must run before initViews, which uses the bound fields. Back presses and
     * outside taps are ignored.
     */
    public SubmitAliPayAccountDialog(BaseActivity activityView) {
        activity = activityView;
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_alipay_account, null);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        initViews();
    }

    /**
     * Starts a Timer that fires at once and then every 1000 ms. From 3, the ticks at 0, 1 and 2 s
     * show 3, 2, then 1 with submit disabled, decrementing after each; the tick at 3 s sees 0,
     * restores the plain label with submit enabled, and cancels the timer.
     */
    private void startCountdown() {
        // Reset so that going back and pressing next again counts from 3.
        countdown = 3;
        tvMsg2.setText(Html.fromHtml("请确认您填写的账户信息是否正确"));
        llDialog2.setVisibility(View.VISIBLE);
        llDialog1.setVisibility(View.GONE);
        final String name = etName.getText().toString().trim();
        final String mAlipayAccount = etAlipayAccount.getText().toString().trim();
        tvName2.setText(name);
        tvAlipayAccount2.setText(mAlipayAccount);

        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdown > 0) {
                    // TimerTask runs on a background thread, so view updates are posted to the UI
                    // thread.
                    btnSubmitAlipayAccount.post(new Runnable() {
                        @Override
                        public void run() {
                            btnSubmitAlipayAccount.setText(String.format("提交(%s)s", countdown));
                            btnSubmitAlipayAccount.setEnabled(false);
                            countdown -= 1;
                        }
                    });
                } else {
                    btnSubmitAlipayAccount.post(new Runnable() {
                        @Override
                        public void run() {
                            btnSubmitAlipayAccount.setText("提交");
                            btnSubmitAlipayAccount.setEnabled(true);
                        }
                    });
                    // Cancelling from inside the task stops later ticks; null tells the other
                    // cancel paths nothing is left to stop.
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
        }, 0, 1000);
    }

    /**
     * Step two starts hidden. Both watchers call the same check, so next reflects both fields
     * after every edit.
     */
    private void initViews() {
        llDialog2.setVisibility(View.GONE);
        txtTitle.setText("重输账号");
        tvMsg.setText(Html.fromHtml("请输入<font color='#0083F1'>示例账号本人支付宝账号信息</font>，我们将尽快为您处理！"));

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });

        etAlipayAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
    }

    /**
     * Trimming makes whitespace-only input such as "  " count as empty, which keeps next disabled.
     */
    private void updateNextButton() {
        String name = etName.getText().toString().trim();
        String mAlipayAccount = etAlipayAccount.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mAlipayAccount)) {
            btnNextStep.setEnabled(false);
        } else {
            btnNextStep.setEnabled(true);
        }
    }

    public boolean isDialogShowing() {
        if (activity != null && dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Skips show when the activity is no longer alive but still returns the dialog.
     */
    public Dialog showDialog() {
        if (activity.isActivityAlive()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Also stops a running countdown so its ticks stop posting to the dismissed button.
     */
    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Anchors a popup on llContent at its width and 130 dp tall. Both buttons re-enable the
     * inputs; only the left one dismisses the dialog and drops it.
     */
    private void showCloseConfirm() {
        confirmPopup = new ConfirmPopup(activity, llContent, llContent.getWidth(), activity.dpToPx(130.0F));
        confirmPopup.setMessage("关闭将退出重新退款流程，确认关闭吗？")
                .setLeftButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmPopup.dismiss();
                        dialog.dismiss();
                        dialog = null;
                        etName.setEnabled(true);
                        etAlipayAccount.setEnabled(true);
                    }
                })
                .setRightButton("保留", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmPopup.dismiss();
                        etName.setEnabled(true);
                        etAlipayAccount.setEnabled(true);
                    }
                }, true);
        confirmPopup.show();
    }

    @OnClick({R.id.btn_next_step, R.id.btn_pre_step, R.id.btn_submit_alipay_account, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                startCountdown();
                break;
            // Returning to step one stops the countdown so that the next step starts a fresh one.
            case R.id.btn_pre_step:
                llDialog2.setVisibility(View.GONE);
                llDialog1.setVisibility(View.VISIBLE);
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                break;
            case R.id.btn_submit_alipay_account:
                String name = etName.getText().toString().trim();
                String mAlipayAccount = etAlipayAccount.getText().toString().trim();
                // Sends the same trimmed values shown in step two; the progress dialog is shown in
                // onStart and hidden in onFinish.
                new HttpApi().bindAccount(activity, name, mAlipayAccount, -1, new JsonCallback<CommonBean>(CommonBean.class) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        activity.showProgressDialog();
                    }

                    @Override
                    public void onSuccess(CommonBean bean) {
                        PayDepositSuccessActivity.start(activity, 28);
                        dismissDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        activity.dismissProgressDialog();
                    }
                });

                break;
            // The inputs stay disabled while the confirm popup is open.
            case R.id.iv_close:
                showCloseConfirm();
                etName.setEnabled(false);
                etAlipayAccount.setEnabled(false);
                break;
        }
    }
}
