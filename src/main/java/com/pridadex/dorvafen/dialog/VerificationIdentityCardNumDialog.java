/*
 * Asks for the last four digits of the user's ID card through a VerificationCodeEditView and, once
 * the server accepts them, replaces itself with a SubmitAliPayAccountDialog. The code view calls
 * inputFinish on a complete entry, which stores the digits and enables next. It calls unFinish on
 * a partial entry, which disables next and hides the error icon. Next sends the stored digits
 * through HttpApi.getIdCardInfo, and the close icon locks the input and asks for confirmation
 * first.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.pridadex.dorvafen.view.VerificationCodeEditView;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
/**
 * Acts as the code view's listener, so the view calls back into inputFinish and unFinish.
 */
public class VerificationIdentityCardNumDialog implements VerificationCodeEditView.inputCallbackListener {

    private Dialog dialog;
    private BaseActivity activity;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.tv_msg)
    TextView tvMsg;
    @Bind(R.id.middle_line)
    View middleLine;
    @Bind(R.id.codeEditView)
    VerificationCodeEditView verificationCodeEditView;
    @Bind(R.id.ic_identity_check_error)
    ImageView icIdentityCheckError;
    @Bind(R.id.btn_next_step)
    Button btnNextStep;
    @Bind(R.id.iv_close)
    ImageView ivClose;
    @Bind(R.id.ll_content)
    LinearLayout llContent;

    /**
     * Set by inputFinish and kept until a later complete entry replaces it.
     */
    private String lastFourDigits;

    private ConfirmPopup confirmPopup;

    /**
     * Built like the account dialog: bind runs before initViews, and back presses and outside
     * touches do not close it.
     */
    public VerificationIdentityCardNumDialog(BaseActivity activityView) {
        activity = activityView;
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_verification_identity_card_num, null);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        initViews();
    }

    /**
     * Registers this object as the code view's listener before any input arrives.
     */
    private void initViews() {
        verificationCodeEditView.setOnInputTextChangedListener(this);
        txtTitle.setText("重输账号");
        tvMsg.setText(Html.fromHtml("为了确保是本人进行操作，请填写您在资料审核时所上传"
                + "<font color='#0083F1'>身份证的号码后四位</font>，进行身份真实性认证"));
    }

    public boolean isDialogShowing() {
        if (activity != null && dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public Dialog showDialog() {
        if (activity.isActivityAlive()) {
            dialog.show();
        }
        return dialog;
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick({R.id.btn_next_step, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                // The progress dialog is shown in onStart and hidden in onFinish.
                new HttpApi().getIdCardInfo(activity, lastFourDigits, new JsonCallback<CommonBean>(CommonBean.class) {

                    @Override
                    public void onStart() {
                        activity.showProgressDialog();
                    }

                    @Override
                    public void onSuccess(CommonBean bean) {
                        // Opens the next step only if the activity is still alive, showing the new
                        // dialog before dismissing this one.
                        if (activity.isActivityAlive()) {
                            new SubmitAliPayAccountDialog(activity).showDialog();
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        // Only code 1030 clears the entry and shows the error icon; super.onError
                        // runs for every error, 1030 included.
                        if (error.getCode() == 1030) {
                            verificationCodeEditView.clearInput();
                            icIdentityCheckError.setVisibility(View.VISIBLE);
                        }
                        super.onError(error);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        activity.dismissProgressDialog();
                    }
                });
                break;
            case R.id.iv_close:
                showCloseConfirm();
                // Locks every input box while the confirm popup is open; both popup buttons unlock
                // them.
                verificationCodeEditView.setAllEditTextStatus(false);
                break;
        }
    }

    /**
     * The left button dismisses the dialog and drops it, and the right button keeps it; both
     * re-enable the code view's inputs.
     */
    private void showCloseConfirm() {
        confirmPopup = new ConfirmPopup(activity, llContent, llContent.getWidth(), activity.dpToPx(130.0F));
        confirmPopup.setMessage("关闭将退出重新退款流程，确认关闭吗？")
                .setLeftButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmPopup.dismiss();
                        dialog.dismiss();
                        verificationCodeEditView.setAllEditTextStatus(true);
                        dialog = null;
                    }
                })
                .setRightButton("保留", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmPopup.dismiss();
                        verificationCodeEditView.setAllEditTextStatus(true);
                    }
                }, true);
        confirmPopup.show();
    }

    /**
     * Stores the completed digits for the next request and enables next; the toast shows the
     * input.
     */
    @Override
    public void inputFinish(String input) {
        lastFourDigits = input;
        btnNextStep.setEnabled(true);
        ToastUtils.show(activity, input);
    }

    /**
     * Any edit that leaves the entry incomplete disables next and clears an error icon left by a
     * rejected attempt.
     */
    @Override
    public void unFinish() {
        btnNextStep.setEnabled(false);
        icIdentityCheckError.setVisibility(View.GONE);
    }
}
