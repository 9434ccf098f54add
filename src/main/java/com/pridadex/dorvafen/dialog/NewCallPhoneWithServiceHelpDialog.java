/*
 * Builds the help dialog from dialog_call_phone_with_service_help. Its title, content and help
 * link hide themselves whenever they are given empty or null text. Its operation button either
 * dials the service number or calls a listener. Setters return this so a screen can chain them and
 * end with show, which opens the dialog only while the activity reports itself alive. A tap on the
 * operation, the help link or the close icon first dismisses the dialog and then acts.
 */
package com.pridadex.dorvafen.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.ui.user_center.HelpActivity;

/**
 * The using-car screens' help dialog: a title, a text, one operation (a return by customer service through the
 * listener, or with setShowCallPhone a call to the service line) and a link to the help page. Empty parts stay hidden.
 */
public class NewCallPhoneWithServiceHelpDialog {

    public interface OnOperationClickListener {
        void click();
    }

    /**
     * Used to dial, to open HelpActivity and for the alive check before showing.
     */
    private final BaseActivity activity;
    private final Dialog dialog;
    private final TextView titleText;
    private final TextView contentText;
    private final TextView operationButton;
    private final TextView helpText;
    /**
     * When true the operation button dials, and the listener is ignored even if set.
     */
    private boolean showCallPhone;
    private OnOperationClickListener operationClickListener;

    public NewCallPhoneWithServiceHelpDialog(BaseActivity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_call_phone_with_service_help, null);
        titleText = view.findViewById(R.id.tv_service_help_title);
        contentText = view.findViewById(R.id.tv_service_help_content);
        operationButton = view.findViewById(R.id.btn_service_help_operation);
        helpText = view.findViewById(R.id.tv_service_help);
        dialog = new Dialog(activity, R.style.loading_dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // These stay hidden until a setter gives them non-empty text. The operation button starts
        // visible and is hidden only through setHideOperation(true).
        titleText.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
        operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog whichever branch runs, including when neither
                // branch runs.
                dialog.dismiss();
                // Dialing takes precedence. With showCallPhone false and no listener, the tap only
                // closes the dialog.
                if (showCallPhone) {
                    callService();
                } else if (operationClickListener != null) {
                    operationClickListener.click();
                }
            }
        });
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NewCallPhoneWithServiceHelpDialog.this.activity.openActivity(HelpActivity.class);
            }
        });
        view.findViewById(R.id.iv_service_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * TextUtils.isEmpty counts null as empty, so setTitle(null) or setTitle("") hides the title,
     * and any other text shows it.
     */
    private static void showText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public NewCallPhoneWithServiceHelpDialog setTitle(String title) {
        showText(titleText, title);
        return this;
    }

    public NewCallPhoneWithServiceHelpDialog setContent(String content) {
        showText(contentText, content);
        return this;
    }

    /**
     * Unlike the other text setters, this leaves the button's visibility unchanged.
     */
    public NewCallPhoneWithServiceHelpDialog setOperationText(String text) {
        operationButton.setText(text);
        return this;
    }

    public NewCallPhoneWithServiceHelpDialog setHelpText(String text) {
        showText(helpText, text);
        return this;
    }

    public NewCallPhoneWithServiceHelpDialog setHideOperation(boolean hide) {
        operationButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        return this;
    }

    /** the operation calls the service line */
    public NewCallPhoneWithServiceHelpDialog setShowCallPhone(boolean showCallPhone) {
        this.showCallPhone = showCallPhone;
        return this;
    }

    public NewCallPhoneWithServiceHelpDialog setOnOperationClickListener(OnOperationClickListener listener) {
        this.operationClickListener = listener;
        return this;
    }

    private void callService() {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still has to place
        // the call, so no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.service_phone)));
        activity.startActivity(intent);
    }

    public void show() {
        // When the activity does not report itself alive, show does nothing and the dialog is
        // never attached.
        if (activity.isAlive()) {
            dialog.show();
        }
    }
}
