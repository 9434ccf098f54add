/*
 * Tells the user the car is outside the return area and cannot be returned yet. The confirm button
 * or a tap outside closes the dialog, and nothing is reported back.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.view.View;

import com.android.applibrary.ui.view.BaseDialog;
import com.pridadex.dorvafen.R;

/**
 * 还车判断的结果：车辆不在还车区域内，暂不能还车
 */
public class ReturnCarResultDialog extends BaseDialog {

    public ReturnCarResultDialog(Context context) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupDialog);
        setCanceledOnTouchOutside(true);
        View v = View.inflate(mContext, R.layout.return_car_result_dialog_layout, null);
        setContentView(v);
        v.findViewById(R.id.tv_return_car_result_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
