/*
 * Extends CommonDialog with a message and a detail that are merged into one CharSequence and
 * passed to setMsg, so any spans survive. Each setter rebuilds the merged text, so message and
 * detail may be set in either order or one alone. The overridden CommonDialog setters only narrow
 * the return type, so a chain keeps returning DialogBuilder.
 */
package com.pridadex.dorvafen.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

/**
 * The app's alert (CommonDialog) whose message may carry markup (Html spans) and a detail paragraph under it,
 * as the VIP centre explains a privilege.
 */
public class DialogBuilder extends CommonDialog {
    /**
     * Both parts start empty, so showText works when only one of them has been set.
     */
    private CharSequence message = "";
    private CharSequence detail = "";

    public DialogBuilder(Context context) {
        super(context);
    }

    @Override
    public DialogBuilder builder() {
        super.builder();
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return showText();
    }

    public DialogBuilder setDetail(CharSequence detail) {
        this.detail = detail;
        return showText();
    }

    private DialogBuilder showText() {
        SpannableStringBuilder text = new SpannableStringBuilder(message);
        // Message "A" with detail "B" gives "A\nB". An empty message with detail "B" gives "B"
        // with no leading newline. An empty detail gives the message alone.
        if (detail.length() > 0) {
            text.append(message.length() > 0 ? "\n" : "").append(detail);
        }
        super.setMsg(text);
        return this;
    }

    @Override
    public DialogBuilder setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public DialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public DialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }
}
