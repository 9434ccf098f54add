package com.pridadex.dorvafen.dialog;

import android.content.Context;
import android.view.View;

import com.pridadex.dorvafen.R;

/**
 * Tells the user that the booked car's keep time runs and the fee starts when it ends; the answer says whether
 * to keep reminding ({@link CallBack#Call} gets 1 to remind again, 0 not to).
 */
public class UseCarNoticeDialog {
    private final CommonDialog dialog;

    public interface CallBack {
        void Call(int countdownStrategy);
    }

    public UseCarNoticeDialog(Context context, final CallBack callBack) {
        dialog = new CommonDialog(context).builder()
                .setTitle(context.getString(R.string.notify_title_str))
                .setMsg(context.getString(R.string.use_car_notice_msg))
                .setPositiveButton(context.getString(R.string.use_car_notice_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.Call(1);
                    }
                }, false)
                .setNegativeButton(context.getString(R.string.use_car_notice_never), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.Call(0);
                    }
                })
                .setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
