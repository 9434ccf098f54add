/*
 * Builds a fragment whose whole view is a bridge-enabled WebView, created in code, with no header.
 * createView builds the WebView and, when the arguments carry a non-empty "web_url", configures
 * and loads it at once through loadWebPage. Client and settings match CommonWebActivity, except
 * that the cache mode is left at its default and the page title is not shown.
 */
package com.pridadex.dorvafen.ui.web;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.config.AppConfig;

public class WebFragment extends BaseFragment {
    private String url;
    BridgeWebView webView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Each createView call builds a new WebView, so recreating the view loses page state and
        // reloads the address from the arguments.
        webView = new BridgeWebView(getContext());

        // With no arguments or an empty address the WebView is returned blank and nothing is
        // configured.
        if (getArguments() != null) {
            url = getArguments().getString("web_url");
            if (!TextUtils.isEmpty(url)) {
                loadWebPage();
            }
        }

        return webView;
    }


    @Override
    public void loadWebPage() {
        BridgeWebViewClient client = new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling aborts the load on any certificate error instead of proceeding.
                sslErrorHandler.cancel();
            }
        };
        webView.setWebViewClient(client);
        webView.setDefaultHandler(new DefaultHandler());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        WebSettings settings = webView.getSettings();
        // No cache mode is set here, so the WebView uses its default caching, unlike
        // CommonWebActivity.
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true); // 开启 database storage API 功能
        settings.setJavaScriptEnabled(true); // 设置是否运行JS执行
        if (Build.VERSION.SDK_INT >= 21) { //设置5.0以上不允许混合内容，Https页面不加载Http资源
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // The address goes through AppConfig.resolveUrl, as it does in CommonWebActivity.
        webView.loadUrl(AppConfig.getInstance().resolveUrl(url));
    }
}
