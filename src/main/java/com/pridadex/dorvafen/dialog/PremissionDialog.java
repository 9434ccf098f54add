/*
 * Shows a non-cancelable dialog from the permission layout whose two buttons report the user's
 * choice through CallBack. The positive button always closes the dialog before calling Accept. The
 * negative button calls refuse and closes the dialog only when a callback was given.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;

public class PremissionDialog {

  private CallBack callBack;
  private BaseActivity activity;
  private Dialog dialog;

  public PremissionDialog(BaseActivity activity, final CallBack callBack) {
    this.callBack = callBack;
    this.activity = activity;
    dialog = new Dialog(activity, R.style.loading_dialog);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    View v = LayoutInflater.from(activity).inflate(R.layout.premission_layout, null);
    dialog.setContentView(v);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    // With a null callBack this button does nothing and the dialog stays open.
    v.findViewById(R.id.btn_neg).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (callBack != null) {
          callBack.refuse();
          dialog.dismiss();
        }
      }
    });
    v.findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismissDialog();
        if (callBack != null) {
          callBack.Accept();
          dialog.dismiss();
        }
      }
    });
  }

  public boolean isDialogShowing() {
    // Returns false without an activity, even if the dialog is open.
    return (activity != null
        && dialog != null
        && dialog.isShowing());
  }

  public Dialog showDialog() {
    // The dialog is shown only when the activity's canShowDialog() allows it, but it is returned
    // either way.
    if (activity.canShowDialog()) {
      dialog.show();
    }
    return dialog;
  }

  public void dismissDialog() {
    if (dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  public interface CallBack {
    void Accept();

    void refuse();
  }
}
