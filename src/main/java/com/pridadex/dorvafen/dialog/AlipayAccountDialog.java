/*
 * Shows a two-step dialog that collects a real name and an account, has the user confirm them, and
 * then submits them with HttpApi.bindAccount. The first panel holds the inputs, and its next
 * button is enabled only while both trimmed fields are non-empty. The second panel echoes the
 * values and keeps submit disabled during a short countdown run by a java.util.Timer, which posts
 * its UI updates back through the button. The close icon opens a ConfirmPopup before the dialog is
 * dismissed. The fromRefund flag chooses the request's refund type, the screen opened on success,
 * and whether the host activity finishes.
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

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Desc Alipay account dialog
 */
public class AlipayAccountDialog {

    private Dialog dialog;

    private BaseActivity activity;

    TextView titleText;
    TextView messageText;

    EditText nameEdit;
    EditText alipayAccountEdit;
    Button nextStepButton;
    LinearLayout dialog1Layout;

    TextView msg2Text;
    TextView name2Text;
    TextView alipayAccount2Text;
    Button prevStepButton;
    Button submitButton;
    LinearLayout buttonLayout;
    LinearLayout dialog2Layout;

    ImageView closeImage;
    LinearLayout contentLayout;

    /**
     * Created again on each tap of the close icon, so the popup's button handlers always refer to
     * the popup that is currently showing.
     */
    private ConfirmPopup confirmPopup;
    /**
     * Non-null only while a confirm-step countdown is running; each path that leaves that step
     * cancels it and sets it back to null.
     */
    private Timer countdownTimer;
    /**
     * Seconds left before submit is enabled; showConfirmStep resets it to 3 each time the confirm
     * step is entered.
     */
    private int countdown = 3;

    private boolean fromRefund;

    /**
     * The dialog ignores the back key and touches outside it, so it closes only through the close
     * popup or after a successful submit.
     */
    public AlipayAccountDialog(BaseActivity context, boolean formRefunded) {
        this.fromRefund = formRefunded;
        activity = context;
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_input_alipay_account, null);
        bindViews(v);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        initData();
    }

    private void bindViews(View v) {

        titleText = (TextView) v.findViewById(R.id.txt_title);
        messageText = (TextView) v.findViewById(R.id.tv_msg);
        nameEdit = (EditText) v.findViewById(R.id.et_name);
        alipayAccountEdit = (EditText) v.findViewById(R.id.et_alipay_account);
        nextStepButton = (Button) v.findViewById(R.id.btn_next_step);
        dialog1Layout = (LinearLayout) v.findViewById(R.id.ll_dialog1);

        msg2Text = (TextView) v.findViewById(R.id.tv_msg2);
        name2Text = (TextView) v.findViewById(R.id.tv_name2);
        alipayAccount2Text = (TextView) v.findViewById(R.id.tv_alipay_account2);
        prevStepButton = (Button) v.findViewById(R.id.btn_pre_step);
        submitButton = (Button) v.findViewById(R.id.btn_submit_alipay_account);
        buttonLayout = (LinearLayout) v.findViewById(R.id.ll_button);
        dialog2Layout = (LinearLayout) v.findViewById(R.id.ll_dialog2);

        closeImage = (ImageView) v.findViewById(R.id.iv_close);
        contentLayout = (LinearLayout) v.findViewById(R.id.ll_content);

        nextStepButton.setOnClickListener(clickListener);
        prevStepButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all four clickable views and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next_step:
                    showConfirmStep();
                    break;
                case R.id.btn_pre_step:
                    // Going back stops the countdown; entering the confirm step again restarts it
                    // at 3 with a new Timer.
                    dialog2Layout.setVisibility(View.GONE);
                    dialog1Layout.setVisibility(View.VISIBLE);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    break;
                case R.id.btn_submit_alipay_account:
                    // The trimmed values are read again at submit time, and the confirm step shows
                    // the same values because the inputs are hidden while it is visible.
                    final String realName = nameEdit.getText().toString().trim();
                    final String alipayAccount = alipayAccountEdit.getText().toString().trim();
                    // Stays -1 unless the dialog was opened from the refund flow, in which case 4
                    // is sent.
                    int refundType = -1;
                    if (fromRefund) {
                        refundType = 4;
                    }
                    new HttpApi().bindAccount(activity, realName, alipayAccount, refundType, new JsonCallback<CommonBean>(CommonBean.class) {

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            activity.dismissProgressDialog();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            activity.showProgressDialog();
                        }

                        @Override
                        public void onSuccess(CommonBean data) {
                            if (fromRefund) {
                                PayDepositSuccessActivity.start(activity, 33);
                            } else {
                                PayDepositSuccessActivity.start(activity, 28);
                            }
                            // The dialog is dismissed after the success screen has been started.
                            // In the refund flow the host activity is also finished, but only if
                            // it is still alive.
                            AlipayAccountDialog.this.dismissDialog();
                            if (fromRefund && activity.isActivityAlive()) {
                                activity.finish();
                            }
                        }
                    });

                    break;
                case R.id.iv_close:
                    showCloseConfirm();
                    // The inputs stay disabled while the close popup is up, and both popup buttons
                    // enable them again.
                    nameEdit.setEnabled(false);
                    alipayAccountEdit.setEnabled(false);
                    break;
            }
        }
    };

    private void initData() {
        dialog2Layout.setVisibility(View.GONE);
        // Only the first panel is visible at first. The next button's state is first recalculated
        // when either input changes.
        titleText.setText("重输账号");
        String msg = "请输入<font color='#0083F1'>乐行账号本人支付宝账号信息</font>，我们将尽快为您处理！";
        messageText.setText(Html.fromHtml(msg));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });
        alipayAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });
    }

    /**
     * Swaps to the confirm panel, copies the trimmed inputs into it, and starts a one-second Timer
     * whose first tick runs at once.
     */
    private void showConfirmStep() {
        countdown = 3;
        String msg = "请确认您填写的账户信息是否正确";
        msg2Text.setText(Html.fromHtml(msg));
        dialog2Layout.setVisibility(View.VISIBLE);
        dialog1Layout.setVisibility(View.GONE);

        final String realName = nameEdit.getText().toString().trim();
        final String alipayAccount = alipayAccountEdit.getText().toString().trim();
        name2Text.setText(realName);
        alipayAccount2Text.setText(alipayAccount);
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the Timer thread, so the view changes are posted to the
                // button's UI thread. Trace with countdown = 3: ticks at 0, 1000 and 2000 ms show
                // 3, 2 and 1, each followed by a decrement. The tick at 3000 ms finds 0,
                // re-enables submit and cancels the timer.
                if (countdown > 0) {
                    submitButton.post(new Runnable() {
                        @Override
                        public void run() {
                            submitButton.setText(String.format("提交(%s)s", countdown));
                            submitButton.setEnabled(false);
                            countdown--;
                        }
                    });
                } else {
                    submitButton.post(new Runnable() {
                        @Override
                        public void run() {
                            submitButton.setText("提交");
                            submitButton.setEnabled(true);
                        }
                    });
                    // The timer cancels itself from its own task, so no further ticks run after
                    // submit is enabled.
                    countdownTimer.cancel();
                    countdownTimer = null;
                }

            }
        }, 0, 1000);
    }

    /**
     * Called after every edit of either input. A value made only of whitespace counts as empty
     * after trimming and keeps the button disabled.
     */
    private void updateNextButtonState() {
        final String realName = nameEdit.getText().toString().trim();
        final String alipayAccount = alipayAccountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(alipayAccount)) {
            nextStepButton.setEnabled(false);
        } else {
            nextStepButton.setEnabled(true);
        }
    }

    private void showCloseConfirm() {
        // The popup is sized to the content layout's current width and a fixed height of 130 dp.
        // It is created on each call, so it picks up the current layout width.
        confirmPopup = new ConfirmPopup(activity, contentLayout, contentLayout.getWidth(),
            activity.dp2px(130));
        confirmPopup.setMessage("关闭将退出重新退款流程，确认关闭吗？")
            .setLeftButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmPopup.dismiss();
                    dialog.dismiss();
                    dialog = null;
                    nameEdit.setEnabled(true);
                    alipayAccountEdit.setEnabled(true);
                }
            }).setRightButton("保留", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPopup.dismiss();
                nameEdit.setEnabled(true);
                alipayAccountEdit.setEnabled(true);
            }
        }, true);
        confirmPopup.show();
    }

    public boolean isDialogShowing() {
        // Returns false once the close popup has set the dialog to null, and also before the
        // dialog is shown.
        if (activity == null || dialog == null || !dialog.isShowing()) {
            return false;
        }
        return true;
    }

    /**
     * The dialog is shown only while the host activity is alive, but it is returned either way.
     */
    public Dialog showDialog() {
        if (activity.isActivityAlive()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Also stops any running countdown so the Timer thread does not keep posting to views of a
     * dismissed dialog.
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

}
