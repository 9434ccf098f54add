/*
 * Shows a centered dialog with the service phone number and two buttons. Cancel closes the dialog.
 * Call first checks the phone permission on API 23 and above, then places the call directly with
 * an ACTION_CALL intent and closes the dialog. The number is held in a static field that every
 * constructor overwrites, so all instances show and dial the most recently supplied number.
 */
package com.pridadex.dorvafen.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.base.baseui.BaseActivity;

public class CallPhoneDialog {
    /**
     * Static, so each new dialog replaces the number used by every instance.
     */
    public static String servicePhone = "4000000000";
    private ViewHolder holder;
    private Dialog dialog;
    private BaseActivity activity;

    class ViewHolder {
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.cancel, R.id.call})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.call:
                    // When the check fails, the permission is requested and the tap ends without
                    // calling; the user must tap call again after granting.
                    if(Build.VERSION.SDK_INT >= 23)
                        if(!new PermissionChecker(activity).checkPermission()){
                            requestCallPermission();
                            return;
                        }
                    callPhone(servicePhone);
                    break;
                case R.id.cancel:
                    dismissDialog();
                    break;
            }
        }
    }

    public boolean isDialogShowing() {
        // Reports false whenever the activity or dialog is missing, so callers need not check for
        // null themselves.
        if (activity != null && dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public CallPhoneDialog(BaseActivity activity) {
        this(activity, "4000000000");
    }

    public CallPhoneDialog(BaseActivity activity, String servicePhone) {
        CallPhoneDialog.servicePhone = servicePhone;
        this.activity = activity;
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//这行一定要写在前面
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_call_hone, null);
        TextView phoneTV = (TextView) dialogView.findViewById(R.id.tv_serverTel);
        phoneTV.setText(CallPhoneDialog.servicePhone);
        holder = new ViewHolder(dialogView);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        bindHolder(holder);
    }

    public Dialog showDialog() {
        // A finished activity cannot host a window, so nothing is shown then, but the dialog is
        // still returned.
        if (activity.isActivityAlive())
            dialog.show();
        return dialog;
    }

    public void dismissDialog() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    private void requestCallPermission() {
        if(Build.VERSION.SDK_INT >= 23)
            new PermissionChecker(activity).checkPermission();
    }

    @SuppressLint("MissingPermission")
    public void callPhone(String phone) {
        // ACTION_CALL dials straight away and needs the CALL_PHONE permission checked in onClick;
        // the lint annotation silences the missing-permission warning.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
        dialog.dismiss();
    }

    private void bindHolder(ViewHolder holder) {
        if (holder == null) {
            return;
        }
    }
}
