/*
 * Reads a code typed into a VerificationCodeEditView and checks it with HttpApi.getIdCardInfo
 * before moving on to AlipayAccountDialog. The view reports through inputFinish and unFinish,
 * which store the code and toggle the Next button. On success, a new AlipayAccountDialog with the
 * same refund flag is shown and this dialog is dismissed. On error code 1030 the input takes its
 * error style and an error icon appears. The close icon opens a ConfirmPopup that either ends the
 * flow or returns to input.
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

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ToastUtils;
import com.pridadex.dorvafen.bean.CommonBean;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.view.VerificationCodeEditView;

/**
 * The dialog registers itself as the code view's listener in initViews, so inputCode holds the
 * last complete entry.
 */
public class IdentityCardDialog implements VerificationCodeEditView.inputCallbackListener {

    private Dialog dialog;

    private BaseActivity activity;

    TextView titleText;
    TextView messageText;

    VerificationCodeEditView codeEditView;
    Button nextStepButton;

    View middleLine;

    ImageView closeImage;
    ImageView errorIcon;
    LinearLayout contentLayout;

    private ConfirmPopup confirmPopup;

    private boolean fromRefund;

    /**
     * Holds the last complete code from inputFinish. It is null until the first complete entry and
     * is not cleared by unFinish, which disables Next instead.
     */
    private String inputCode;

    /**
     * Binds the views inline, sets the listeners before setContentView, and makes the dialog
     * immune to back presses and outside touches.
     */
    public IdentityCardDialog(BaseActivity context, boolean formRefunded) {
        this.fromRefund = formRefunded;
        activity = context;
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_verification_identity_card_num, null);

        titleText = (TextView) v.findViewById(R.id.txt_title);
        messageText = (TextView) v.findViewById(R.id.tv_msg);

        middleLine = v.findViewById(R.id.middle_line);
        codeEditView = (VerificationCodeEditView) v.findViewById(R.id.codeEditView);
        errorIcon = (ImageView) v.findViewById(R.id.ic_identity_check_error);
        nextStepButton = (Button) v.findViewById(R.id.btn_next_step);

        closeImage = (ImageView) v.findViewById(R.id.iv_close);
        contentLayout = (LinearLayout) v.findViewById(R.id.ll_content);

        nextStepButton.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        initViews();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next_step:
                    // Sends the stored code; inputFinish enables this button only after storing
                    // it.
                    new HttpApi().getIdCardInfo(
                        activity, inputCode,
                        new JsonCallback<CommonBean>(CommonBean.class) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                activity.dismissProgressDialog();
                            }

                            @Override
                            public void onStart() {
                                activity.showProgressDialog();
                            }

                            @Override
                            public void onSuccess(CommonBean data) {
                                // The next dialog is opened only if the activity is alive, and it
                                // is shown before this one is dismissed.
                                if (activity.isActivityAlive()) {
                                    new AlipayAccountDialog(activity, fromRefund).showDialog();
                                    dismissDialog();
                                }
                            }

                            @Override
                            public void onError(HttpError e) {
                                // Code 1030 marks the input inline; every error, including 1030,
                                // then goes to the default handling in super.onError.
                                if (e.getCode() == 1030) {
                                    codeEditView.setErrorStyle();
                                    errorIcon.setVisibility(View.VISIBLE);
                                }
                                super.onError(e);
                            }
                        });
                    break;
                case R.id.iv_close:
                    showCloseConfirm();
                    // The input boxes stay disabled until one of the popup buttons enables them
                    // again.
                    codeEditView.setAllEditTextStatus(false);
                    break;
            }
        }
    };

    @Override
    public void inputFinish(String inputCode) {
        this.inputCode = inputCode;
        nextStepButton.setEnabled(true);
        ToastUtils.show(activity, inputCode);
    }

    @Override
    public void unFinish() {
        nextStepButton.setEnabled(false);
        errorIcon.setVisibility(View.GONE);
    }

    private void initViews() {
        codeEditView.setOnInputTextChangedListener(this);
        titleText.setText("重输账号");
        String msg = "为了确保是本人进行操作，请填写您在资料审核时所上传<font color='#0083F1'>身份证的号码后四位</font>，进行身份真实性认证";
        messageText.setText(Html.fromHtml(msg));
    }

    private void showCloseConfirm() {
        confirmPopup = new ConfirmPopup(activity, contentLayout, contentLayout.getWidth(),
            activity.dp2px(130));
        confirmPopup.setMessage("关闭将退出重新退款流程，确认关闭吗？")
            .setLeftButton("关闭", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmPopup.dismiss();
                    dialog.dismiss();
                    codeEditView.setAllEditTextStatus(true);
                    dialog = null;
                }
            }).setRightButton("保留", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPopup.dismiss();
                codeEditView.setAllEditTextStatus(true);
            }
        }, true);
        confirmPopup.show();
    }

    public boolean isDialogShowing() {
        // Returns false when either reference is null, which covers the case where the close popup
        // has already cleared the dialog.
        if (activity == null || dialog == null || !dialog.isShowing()) {
            return false;
        }
        return true;
    }

    public Dialog showDialog() {
        // The dialog is shown only while the host activity is alive, but it is returned in either
        // case.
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

}
