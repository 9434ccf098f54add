/*
 * Shows a centred dialog that cannot be cancelled, with a title, a description and two buttons,
 * and sends each tap to an UpGradeInterface that decides whether to download or close. The dialog
 * listens to both buttons itself and passes itself to the callback, so the callback can dismiss it
 * or reach its upgrade button. setProgress writes download progress onto that same button.
 */
package com.pridadex.dorvafen.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pridadex.dorvafen.R;

public class UpGradeDialog implements View.OnClickListener {
    private Dialog dialog;

    private TextView titleView;
    private TextView descView;
    private TextView noButton;
    /**
     * Package-visible so UpGradeDialogListener can hand this button to downloadApk, which disables
     * it for the length of the download.
     */
    TextView upgradeButton;
    private UpGradeInterface listener;

    public void show(Context context, String title, String desc, UpGradeInterface listener) {
        this.listener = listener;
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);
        titleView = rootView.findViewById(R.id.upgrade_title);
        descView = rootView.findViewById(R.id.upgrade_desc);
        noButton = rootView.findViewById(R.id.no_upgrade);
        upgradeButton = rootView.findViewById(R.id.upgrade_now);
        titleView.setText(""+title);
        descView.setText(""+desc);
        noButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id selects the callback: upgrade_now goes to UpGradeNow and no_upgrade
        // goes to cancelUpGrade.
        int id = v.getId();
        if (id == R.id.upgrade_now) {
            if (listener != null)
                listener.UpGradeNow(this);
        } else if (id == R.id.no_upgrade) {
            listener.cancelUpGrade(this);
        }
    }



    /**
     * Does nothing before show has run or once the dialog is already dismissed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface UpGradeInterface {
        void UpGradeNow(UpGradeDialog dialog);

        void cancelUpGrade(UpGradeDialog dialog);
    }

    public void setProgress(int progress) {
        try {
            // A value of 0 clears the button text, and any other value is shown with the suffix;
            // exceptions, such as a call before show, are swallowed.
            upgradeButton.setText(progress == 0 ? "" : progress + "%)");
        } catch (Exception e) {
        }
    }
}
