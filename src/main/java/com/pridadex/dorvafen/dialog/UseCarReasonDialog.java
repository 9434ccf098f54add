/*
 * Collects a trip reason in a custom dialog. Cancel closes it. Submit trims the text: an empty
 * reason is refused with a toast and the dialog stays open; otherwise the dialog closes and the
 * trimmed reason is passed on.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pridadex.dorvafen.R;

/**
 * Asks an enterprise user for the reason of a trip before the order goes to approval; the reason is handed to the
 * call back, an empty one is refused.
 */
public class UseCarReasonDialog extends Dialog {

    public interface CallBack {
        void call(String reason);
    }

    public UseCarReasonDialog(Context context, final CallBack callBack) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_use_car_reason);
        final EditText reasonEdit = (EditText) findViewById(R.id.et_use_car_reason);
        findViewById(R.id.tv_use_car_reason_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_use_car_reason_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a reason made only of spaces counts as empty.
                String reason = reasonEdit.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(getContext(), R.string.pay_use_car_reason_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Closes before calling back, so a null callback still closes the dialog; the
                // callback gets the trimmed text.
                dismiss();
                if (callBack != null) {
                    callBack.call(reason);
                }
            }
        });
    }
}
