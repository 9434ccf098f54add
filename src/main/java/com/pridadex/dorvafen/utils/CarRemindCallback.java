/*
 * Handles the server's reply to a request that sets a car-available reminder for a given id, and
 * drives the host activity's progress dialog and follow-up prompts. onStart shows the progress
 * dialog, and onFinish hides it only while the activity is still active. On success it runs
 * callBack.clickMap and shows a toast, then offers to open notification settings if notifications
 * are off. On failure, one specific error code opens a dialog that must be answered, and its
 * positive button resends the request through ChangeBookingClickListener. Any other error runs
 * clickMap and hands the error to the parent's handling.
 */
package com.pridadex.dorvafen.utils;

import android.view.View;

import com.dorvafen.frame.http.HTTPCode;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.util.ActivityUtils;
import com.pridadex.dorvafen.bean.CarRemind;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.NewAlertDialog;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

final class CarRemindCallback extends JsonCallback<CarRemind> {

    /**
     * These fields are package-private so ChangeBookingClickListener can resend the request with
     * the same activity, callback and id.
     */
    final BaseActivity activity;
    final CarRemindUtil.CallBack callBack;
    final long id;

    CarRemindCallback(Type type, BaseActivity activity, CarRemindUtil.CallBack callBack, long id) {
        super(type);
        this.activity = activity;
        this.callBack = callBack;
        this.id = id;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The activity may have finished while the request was running, so dismissing its dialog
        // is skipped then.
        if (activity.isActive())
            activity.dismissProgressDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.showProgressDialog();
    }

    @Override
    public void onSuccess(CarRemind data) {
        // If the activity is gone, nothing runs, not even clickMap.
        if (activity.isActive()) {
            callBack.clickMap();
            activity.showToast("已成功设置有车提醒！");
            //吐司提示
            if (!ActivityUtils.isNotificationEnabled(activity)) {
                new NewAlertDialog(activity)
                        .build()
                        .setTitle("提醒")
                        .setMessage("为保证该网点有车辆上线时，及时通知到您，请开启通知。")
                        .setPositiveButton("开启通知", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.openNotificationSettings(activity);
                            }
                        }, true)
                        .setNegativeButton("不开启", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        })
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .show();
            }
        }
    }

    @Override
    public void onFailure(HttpError error) {
        if (!activity.isActive()) {
            return;
        }
        // The dialog cannot be cancelled, so the user must choose. Changing the booking resends
        // the request, and the negative button only runs clickMap.
        if (error.getCode() == HTTPCode.CHANGE_YYYC_CODE) {
            //当前有预约中订单
            CommonDialog actionDialog = new CommonDialog(activity);
            actionDialog.builder()
                    .setTitle("有车提醒")
                    .setMsg(error.getMessage())
                    .setPositiveButton("更改预约", new ChangeBookingClickListener(this), true)
                    .setNegativeButton(activity.getString(R.string.cancle_think_again_str), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callBack.clickMap();
                        }
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show();
        } else {
            // Every failure path except the change-booking choice calls clickMap before the parent
            // handles the error.
            callBack.clickMap();
            super.onFailure(error);
        }
    }
}
