/*
 * Shows a web page taken from the launching Intent, whose data URI is passed through
 * RequestHelper.resolveUrl before loading and whose "TITLE" extra becomes the toolbar title.
 * JavaScript is enabled, and on API 21 and later mixed content is never allowed. The WebViewClient
 * shows the progress indicator when each page starts and dismisses it when the page finishes. When
 * a finished URL contains the charging help path, the page records that in preferences and
 * notifies the unread-message listener. SSL errors cancel the load.
 */
package com.valvavo.ucarselfdrive.actitvity;

import com.android.applibrary.http.RequestHelper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.utils.SharedPrefUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.manager.MessageManager;

/**
 * 类描述：网页展示
 */
public class WebActivity extends BaseActivity {

    /**
     * 网页视图
     */
    private WebView webView;
    private ImageButton backButton;
    private TextView titleView;


    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initViews() {
        showProgress(null);
        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);

        webView = (WebView) findViewById(R.id.wv_webpage);
        Intent data = getIntent();

        // The Intent must carry a data URI, since uri.toString() below would throw on null.
        Uri uri = data.getData();

        titleView.setText(getIntent().getStringExtra("TITLE"));
        webView.loadUrl(RequestHelper.resolveUrl(uri.toString()));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // With NEVER_ALLOW, an HTTPS page may not load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //覆盖掉帮助页面未读消息
                if (url.contains("/resources/HTML5/charging/charging_help.html")) {
                    // Stores "helpstatus" as "1" so the help page's unread marker is treated as
                    // read from now on.
                    SharedPrefUtils.putString(WebActivity.this, "helpstatus", "1");
                    // The listener is optional, so it is called with 7 only when one is
                    // registered.
                    if (MessageManager.getInstance().getUnReadMessageCountListener() != null) {
                        MessageManager.getInstance().getUnReadMessageCountListener().onUnReadMessageReaded(7);
                    }
                }
                dismissProgress();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page load, including redirects and in-page links, shows the progress
                // indicator again until onPageFinished dismisses it.
                showProgress(null);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses to continue on a certificate error instead of calling
                // proceed.
                handler.cancel();
            }
        });
    }

}
