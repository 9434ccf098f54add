/*
 * Shows a dialog that loads a web page into a WebView on construction and tells an optional
 * listener whether the load worked. The client's callbacks share one failure flag: errors report
 * false at once, and a finished page reports true unless its main frame failed.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.applibrary.ui.view.BaseDialog;
import com.pridadex.dorvafen.R;

public class CarCostDetailDialog extends BaseDialog {

    private WebView webView;
    private String url;
    private OnPageLoadListener listener;

    /**
     * Fields must be set before initView, which starts loading url at once; initWebClient needs
     * the WebView that initView finds.
     */
    public CarCostDetailDialog(Context context, String url, OnPageLoadListener listener) {
        super(context, R.style.custom_dialog, R.style.NavigatePopupDialog);
        this.listener = listener;
        this.url = url;
        setCanceledOnTouchOutside(true);
        initView();
        initWebClient();
    }

    private void initView() {
        setContentView(View.inflate(mContext, R.layout.dialog_service_detail_layout, null));
        webView = (WebView) findViewById(R.id.wv_webpage);
        webView.setBackgroundColor(0); // 设置背景色为透明
        webView.setBackgroundResource(R.drawable.dialog_webview_background);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl(url);
    }

    private void initWebClient() {
        webView.setWebViewClient(new WebViewClient() {
            // Set by main-frame errors during the current load; onPageFinished reads it to
            // withhold success, then clears it for the next page.
            private boolean loadFailed;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load in this same WebView; returning true marks the navigation as
                // handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时停止加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Any error reports false, but only main-frame errors block success, so a failed
                // image gives onPageLoaded(false) and later onPageLoaded(true).
                loadFailed |= webResourceRequest.isForMainFrame();
                if (listener != null) {
                    listener.onPageLoaded(false);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null && !loadFailed) {
                    listener.onPageLoaded(true);
                }
                loadFailed = false;
                webView.requestLayout();
            }
        });
    }

    public interface OnPageLoadListener {
        void onPageLoaded(boolean success);
    }
}
