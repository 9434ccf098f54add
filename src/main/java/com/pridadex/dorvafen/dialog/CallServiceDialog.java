package com.pridadex.dorvafen.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pridadex.dorvafen.R;

/**
 * Offers to call the customer service line; the call opens the dialer with the number filled in.
 */
public class CallServiceDialog {
    private final Activity activity;
    private final CommonDialog dialog;

    public CallServiceDialog(Activity activity) {
        this(activity, activity.getString(R.string.service_phone));
    }

    /** offers to call the given number (e.g. a company's administrator) instead of the service line */
    public CallServiceDialog(Activity activity, final String phone) {
        this.activity = activity;
        dialog = new CommonDialog(activity).builder()
                .setTitle(activity.getString(R.string.call_service_title))
                .setMsg(phone)
                .setPositiveButton(activity.getString(R.string.call_str), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(phone);
                    }
                }, true)
                .setNegativeButton(activity.getString(R.string.cancle_str), null)
                .setCanceledOnTouchOutside(true);
    }

    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    public void showDialog() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
