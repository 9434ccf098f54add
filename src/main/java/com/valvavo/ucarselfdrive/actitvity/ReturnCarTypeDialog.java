/*
 * Lets the user choose a direct return or a return with charging, and forwards the choice to the
 * listener set through setListener.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.view.View;

import com.android.applibrary.ui.view.BaseDialog;
import com.pridadex.dorvafen.R;

/**
 * 还车方式：直接还车或充电还车
 */
public class ReturnCarTypeDialog extends BaseDialog {

    /**
     * Null until setListener is called; each tap reads it at that moment, so it can be set after
     * the dialog is shown.
     */
    private OnReturnCarTypeChooseListener listener;

    public ReturnCarTypeDialog(Context context) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupDialog);
        setCanceledOnTouchOutside(true);
        View v = View.inflate(mContext, R.layout.return_car_type_dialog_layout, null);
        setContentView(v);
        // Neither choice dismisses the dialog, so it stays open for the listener to close, and
        // with no listener a tap does nothing. A tap outside closes the dialog without a choice.
        v.findViewById(R.id.tv_return_car_direct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReutrnCar();
                }
            }
        });
        v.findViewById(R.id.tv_return_car_by_charging).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReturnCarByCharging();
                }
            }
        });
    }

    public void setListener(OnReturnCarTypeChooseListener listener) {
        this.listener = listener;
    }

    public interface OnReturnCarTypeChooseListener {
        void onReutrnCar();

        void onReturnCarByCharging();
    }
}
