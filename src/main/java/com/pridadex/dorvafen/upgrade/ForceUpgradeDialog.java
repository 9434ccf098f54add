/*
 * Builds and shows a centred dialog that cannot be cancelled, with a title, a description and one
 * upgrade button, and lets download progress be written onto that button.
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

public class ForceUpgradeDialog {
    private Dialog dialog;

    private TextView titleView;
    private TextView descView;
    private TextView upgradeButton;

    /**
     * show must run before setProgress, which uses the button found here; a null title or
     * description is displayed as the text "null" because of the string concatenation.
     */
    public void show(Context context, String title, String desc, View.OnClickListener listener) {
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_force_upgrade, null);
        titleView = rootView.findViewById(R.id.upgrade_title);
        descView = rootView.findViewById(R.id.upgrade_desc);
        upgradeButton = rootView.findViewById(R.id.upgrade_now);
        titleView.setText(""+title);
        descView.setText(""+desc);
        // A null listener leaves the only button with no action, and the dialog cannot be
        // cancelled and offers no dismiss method.
        if (listener != null)
            upgradeButton.setOnClickListener(listener);
        dialog.setContentView(rootView);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    public void setProgress(int progress) {
        try {
            // A value of 0 clears the button text, and any other value is shown as the number
            // followed by the suffix; exceptions, such as a null button before show, are
            // swallowed.
            upgradeButton.setText(progress == 0 ? "" : progress + "%)");
        } catch (Exception e) {
        }
    }
}
