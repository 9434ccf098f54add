/*
 * Wraps a plain Dialog that shows a phone number and calls it when the operation button is tapped.
 * The constructor inflates the layout, writes the number into tv_telNum and binds a ViewHolder. On
 * API 23 and above, the holder's onClick checks the call permission before callPhone starts an
 * ACTION_CALL intent and closes the dialog. showDialog, isDialogShowing and dismissDialog all act
 * on the single dialog created in the constructor.
 */
package com.pridadex.dorvafen.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.common.PermissionChecker;
import com.pridadex.dorvafen.base.baseui.BaseActivity;

public class NewCallPhoneDialog {
    private Dialog         dialog;
    private ViewHolder     holder;
    private BaseActivity   activity;
    /**
     * Both constructors assign this field, so the initializer is always replaced by the number
     * passed in or by the default.
     */
    private String phoneNumber="4006661999";

    public NewCallPhoneDialog(BaseActivity activity, String strMessage) {
        phoneNumber=strMessage;
        this.activity = activity;
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_new_call_phone, null);
        ((TextView)view.findViewById(R.id.tv_telNum)).setText(strMessage);
        holder = new ViewHolder(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        setupViewHolder(holder);
    }
    public NewCallPhoneDialog(BaseActivity activity) {
       this(activity,"4006661999");
    }
    public boolean isDialogShowing() {
        if (activity != null && dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    public Dialog showDialog() {
        // Shows the dialog only while the activity is alive but returns it either way, so the
        // caller cannot tell from the result whether it appeared.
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

    private void requestCallPermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            new PermissionChecker(activity).checkCallPermission();
        }
    }

    /**
     * Lint's permission warning is suppressed because the check happens in onClick before this
     * method is reached.
     */
    @SuppressLint("MissingPermission")
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        activity.startActivity(intent);
        dialog.dismiss();
    }

    private void setupViewHolder(ViewHolder holder) {
        if (holder == null) {
            return;
        }
    }

    class ViewHolder {

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick (R.id.btn_operation1)
        public void onClick(View view) {
            if(view.getId()==R.id.btn_operation1){
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionChecker permissionChecker = new PermissionChecker(activity);
                    // Without the permission, the request is raised and the call is skipped, so
                    // the user must tap again after granting it.
                    if (!permissionChecker.checkCallPermission()) {
                        requestCallPermission();
                        return;
                    }
                }
                callPhone(phoneNumber);
            }
        }
    }
}
