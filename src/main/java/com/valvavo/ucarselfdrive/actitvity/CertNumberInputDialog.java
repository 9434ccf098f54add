/*
 * Dialog that collects an ID card number (type 2) or a driving licence number (type 1). The title
 * and description follow the type. The next button stays disabled in the half-transparent colour
 * until the field holds at least 18 characters. On click, getCertNumber validates the text and
 * shows a toast on failure, so only a number accepted by StringUtils.isValidCertNumber reaches
 * onInputCertCompleted. The on-screen back button and the hardware back key both branch on whether
 * anything was typed: with text they call showDialog(false) and leave this dialog open; with an
 * empty field they report onInputCancle(type).
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.applibrary.ui.view.BaseDialog;
import com.android.applibrary.ui.view.SimpleTextWatcher;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;

public class CertNumberInputDialog extends BaseDialog {

    private TextView backView, nextView;
    private TextView titleView;
    private EditText certNumberEdit;
    private InputCertCompleted listener;
    // 2: 身份证, 1: 驾驶证
    private int type;
    private TextView descriptionView;

    public CertNumberInputDialog(Context context, int type) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupDialog);
        this.type = type;
        initView();
    }

    private void initView() {
        View v = View.inflate(mContext, R.layout.cert_number_input_dialog, null);
        setContentView(v);
        certNumberEdit = (EditText) v.findViewById(R.id.et_cert_number);
        backView = (TextView) v.findViewById(R.id.tv_dialog_back);
        // These lookups use the dialog's findViewById, so they must follow setContentView above.
        titleView = (TextView) findViewById(R.id.tv_title_cert_type);
        nextView = (TextView) v.findViewById(R.id.tv_dialog_next);
        // The field starts empty, so the initial disabled state matches the length rule in the
        // text watcher.
        nextView.setEnabled(false);
        nextView.setTextColor(getContext().getResources().getColor(R.color.theme_color_half_tran));
        descriptionView = (TextView) findViewById(R.id.tv_cert_input_description);
        if (type == 2) {
            titleView.setText(getContext().getResources().getString(R.string.please_input_idcard_number));
            descriptionView.setText(getContext().getResources().getString(R.string.input_cert_id_number_description_str));
        }
        if (type == 1) {
            titleView.setText(getContext().getResources().getString(R.string.please_input_driver_number));
            descriptionView.setText(getContext().getResources().getString(R.string.input_cert_drive_id_number_description_str));
        }
        initListener();
    }

    private void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed text means the dialog is not dismissed here; the listener is asked to act
                // through showDialog(false).
                if (!TextUtils.isEmpty(certNumberEdit.getText().toString())) {
                    if (listener != null) {
                        listener.showDialog(false);
                    }
                } else {
                    if (listener != null) {
                        listener.onInputCancle(type);
                    }
                    // Dismissal happens even when no listener is set, unlike the next button.
                    CertNumberInputDialog.this.dismiss();
                }
            }
        });
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCertNumber runs once to check and again to pass the value, and each failed
                // run shows its own toast. With a null listener the check short-circuits, so no
                // toast appears and nothing happens.
                if (listener != null && !TextUtils.isEmpty(getCertNumber())) {
                    listener.onInputCertCompleted(type, getCertNumber());
                    CertNumberInputDialog.this.dismiss();
                }
            }
        });
        certNumberEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Only length decides enabling: 17 characters disables the button and 18 or more
                // enables it. Format checks wait for getCertNumber.
                if (certNumberEdit.getText().toString().length() < 18) {
                    nextView.setEnabled(false);
                    nextView.setTextColor(getContext().getResources().getColor(R.color.theme_color_half_tran));
                } else {
                    nextView.setEnabled(true);
                    nextView.setTextColor(getContext().getResources().getColor(R.color.theme_color));
                }
            }
        });
    }

    /**
     * Returns the typed number when it is non-empty and valid; otherwise shows a type-specific
     * toast and returns "", which the next button treats as failure.
     */
    private String getCertNumber() {
        String number = certNumberEdit.getText().toString();
        if (TextUtils.isEmpty(number)) {
            if (type == 2) {
                ToastUtils.show(mContext, getContext().getResources().getString(R.string.please_input_idcard_number));
            }
            if (type == 1) {
                ToastUtils.show(mContext, getContext().getResources().getString(R.string.please_input_driver_number));
            }
            return "";
        } else if (!StringUtils.isValidCertNumber(number)) {
            if (type == 2) {
                ToastUtils.show(mContext, getContext().getResources().getString(R.string.error_input_idcard_number));
            }
            if (type == 1) {
                ToastUtils.show(mContext, getContext().getResources().getString(R.string.error_input_driver_number));
            }
            return "";
        } else {
            return number;
        }
    }

    public InputCertCompleted getListener() {
        return listener;
    }

    public void setListener(InputCertCompleted listener) {
        this.listener = listener;
    }

    public interface InputCertCompleted {
        void onInputCertCompleted(int type, String number);

        void onInputCancle(int type);

        void showDialog(boolean is);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN event of the back key is handled here; every other key or action
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(certNumberEdit.getText().toString())) {
                    if (listener != null) {
                        listener.showDialog(false);
                    }
                    // Returning true consumes the key, so the dialog stays open while the listener
                    // handles showDialog(false).
                    return true;
                } else {
                    if (listener != null) {
                        listener.onInputCancle(type);
                    }
                    // With an empty field the cancel is reported first, then the default back
                    // handling takes over.
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
