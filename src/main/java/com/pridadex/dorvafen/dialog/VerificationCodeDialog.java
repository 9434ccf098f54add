/*
 * Shows a modal captcha dialog: it displays a code image from either a byte array or a Uri,
 * enables the commit button once enough text is typed, and passes the key and typed code to
 * RedeemCouponManager. Both constructors build the Dialog and then call bindViews, which registers
 * this object as the text watcher and click listener and starts the image load. Tapping the image
 * downloads a fresh image and resets the input styling, while showError turns the input red and
 * shows a message.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.dorvafen.base.http.DownloadListener;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.ui.manager.RedeemCouponManager;

/**
 * @Desc 验证码对话框
 */
public class VerificationCodeDialog implements TextWatcher, View.OnClickListener {

    private Dialog dialog;

    private BaseActivity activity;

    private EditText codeEdit;

    private Button commitButton;

    private TextView errorText;

    private ImageView closeImage;

    private ImageView codeImage;

    private Uri imageUri;

    /**
     * Passed unchanged, together with the typed code, to redeemCoupon on commit.
     */
    private String key;

    /**
     * When non-null, it takes precedence over imageUri in loadCodeImage; each constructor sets
     * only one of the two.
     */
    private byte[] imageBytes;

    public VerificationCodeDialog(BaseActivity context, Uri uri, String key) {
        this.activity = context;
        this.imageUri = uri;
        this.key = key;
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_verification_code, null);
        dialog.setContentView(v);
        // Outside taps don't close the dialog; the iv_close icon dismisses it in onClick.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        bindViews(v);
    }

    public VerificationCodeDialog(BaseActivity context, byte[] imageBytes, String key) {
        this.activity = context;
        this.imageBytes = imageBytes;
        this.key = key;
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_verification_code, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        bindViews(v);
    }

    private void bindViews(View v) {
        codeEdit = (EditText) v.findViewById(R.id.et_intput_code);
        commitButton = (Button) v.findViewById(R.id.btn_commit);
        errorText = (TextView) v.findViewById(R.id.tv_error_desc);
        closeImage = (ImageView) v.findViewById(R.id.iv_close);
        codeImage = (ImageView) v.findViewById(R.id.iv_verification_code);
        codeEdit.addTextChangedListener(this);
        closeImage.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Loading starts during construction, before showDialog, so the image may arrive before
        // the dialog is visible.
        loadCodeImage();
    }

    private void loadCodeImage() {
        try {
            if (imageBytes != null) {
                Glide.with(activity).load(imageBytes).into(codeImage);
            } else {
                Glide.with(activity).load(imageUri).into(codeImage);
            }
        } catch (Exception e) {

        }
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public Dialog showDialog() {
        // When the activity isn't alive the dialog is not shown, but it is still returned, so
        // callers may get an unshown dialog.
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

    public void showError(String msg) {
        // This red styling remains while the user edits the text; only a successful image refresh
        // in onClick restores the neutral look.
        codeEdit.setBackgroundResource(R.drawable.shape_corner_20_f05327);
        codeEdit.setTextColor(0xFFF05327);
        errorText.setText(msg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length is counted after trimming, so "  12 " counts as 2 and keeps the button disabled,
        // while "ab 12" counts as 5 and enables it.
        if (s.toString().trim().length() >= 4) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.btn_commit:
                // Uses the same trimmed text that enabled the button; the dialog is not dismissed
                // here.
                final String capcha = codeEdit.getText().toString().trim();
                RedeemCouponManager.getInstance(activity).redeemCoupon(key, capcha);
                break;
            case R.id.iv_verification_code:
                // Downloads a new image, and the listener callbacks update this dialog's views
                // directly.
                new HttpApi().downloadFile(activity, new DownloadListener() {
                    @Override
                    public void onDownloadSuccess(byte[] bytes) {
                        Glide.with(activity).load(bytes).apply(RequestOptions.noAnimation()).into(codeImage);
                        // Clearing the text triggers afterTextChanged, which disables commit until
                        // four characters are typed again.
                        codeEdit.setText("");
                        codeEdit.setBackgroundResource(R.drawable.shape_corner_20_e4e5e6);
                        codeEdit.setTextColor(0xFF333333);
                        errorText.setText("");
                    }

                    @Override
                    public void onDownloadFailed() {
                        // On failure the old image, typed text and error state are left as they
                        // were.
                        activity.showToast("刷新失败");
                    }

                    @Override
                    public void onDownloading(int progress) {

                    }
                });
                break;
        }
    }
}
