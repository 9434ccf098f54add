/*
 * Note dialog with one confirm button. Touching outside cancels it; the confirm button calls
 * onChargeDecriptionSure and then dismisses.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.applibrary.ui.view.BaseDialog;
import com.pridadex.dorvafen.R;

public class ChargingDecriptionDialog extends BaseDialog {

    private OnChargeDecriptionListener listener;

    public ChargingDecriptionDialog(Context context) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupDialog);
        // Touching outside is the only way this class itself closes the dialog without a listener.
        setCanceledOnTouchOutside(true);
        initView();
    }
    private void initView(){
        View v = View.inflate(mContext, R.layout.charging_decription_note_dialog_layout, null);
        setContentView(v);
        TextView sure = (TextView)v.findViewById(R.id.tv_charge_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a confirm tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onChargeDecriptionSure();
                    dismiss();
                }
            }
        });
    }
    public OnChargeDecriptionListener getListener() {
        return listener;
    }

    public void setListener(OnChargeDecriptionListener listener) {
        this.listener = listener;
    }

    public interface OnChargeDecriptionListener{
        void onChargeDecriptionSure();
    }
}
