/*
 * Shows the paid order's id in a dialog that closes on its confirm button; it does not itself set
 * cancel-on-outside-touch.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.applibrary.ui.view.BaseDialog;
import com.pridadex.dorvafen.R;

/** Tells the user that the order is paid. */
public class PaySuccessDialog extends BaseDialog {

    public PaySuccessDialog(Context context, String orderId) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupDialog);
        View v = View.inflate(mContext, R.layout.pay_success_dialog_layout, null);
        setContentView(v);
        ((TextView) v.findViewById(R.id.tv_pay_order_id)).setText(orderId);
        // Confirm only dismisses the dialog; nothing is reported to the caller.
        v.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
