/*
 * Lists document titles in a CommonDialog that the back key and outside touches cannot close, so
 * only the accept or refuse button ends it. Each button forwards to the matching CallBack method.
 */
package com.pridadex.dorvafen.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The safety terms the user accepts before using the app; refusing closes the app.
 */
public class SafeDialog {
    private final CommonDialog dialog;

    public interface CallBack {
        void Accept();

        void refuse();
    }

    /** @param documents the terms to accept, shown by their titles */
    public SafeDialog(Context context, List<ShortRentOrder.DocumentList> documents, final CallBack callBack) {
        List<String> titles = new ArrayList<>();
        if (documents != null) {
            for (ShortRentOrder.DocumentList document : documents) {
                // A title X becomes 《X》, and the titles are joined one per line. A null or empty
                // list gives an empty message.
                titles.add("《" + document.getTitle() + "》");
            }
        }
        // TextUtils.join puts no separator after the last title, so a single document gives just
        // its bracketed title.
        String text = TextUtils.join("\n", titles);
        dialog = new CommonDialog(context).builder()
                .setTitle(context.getString(R.string.safe_title))
                .setMsg(text)
                .setPositiveButton(context.getString(R.string.safe_accept), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is called on every tap with no null check, so a caller must
                        // pass one.
                        callBack.Accept();
                    }
                }, true)
                .setNegativeButton(context.getString(R.string.safe_refuse), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.refuse();
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        dialog.show();
    }
}
