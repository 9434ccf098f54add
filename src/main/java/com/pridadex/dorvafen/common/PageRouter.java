package com.pridadex.dorvafen.common;

import android.content.Context;
import android.text.TextUtils;

import com.pridadex.dorvafen.ui.web.CommonWebActivity;

/**
 * Opens pages the server names by URL.
 */
public class PageRouter {

    /** Opens the web page in the app's web screen. */
    public void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        CommonWebActivity.start(context, url);
    }
}
