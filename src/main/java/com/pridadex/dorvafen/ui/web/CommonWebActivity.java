/*
 * Shows one web page in a full-screen activity with a bridge-enabled WebView and a header that
 * holds a back button and the page title. Callers launch it through start or startWithTitle, which
 * put the address and an optional title-visibility flag into the intent extras. onCreate reads
 * those extras, styles the system bars, and builds the WebView only when an address is present.
 * initWebView wires up the header and installs a bridge client that copies each loaded page's
 * title into the header and cancels loads that hit certificate errors. It then applies the
 * storage, script and mixed-content settings and loads the address after AppConfig resolves it.
 */
package com.pridadex.dorvafen.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;

public class CommonWebActivity extends Activity {
    /**
     * webView and titleView are assigned only inside initWebView, so they stay null when the
     * intent carries no address.
     */
    BridgeWebView webView;
    TextView titleView;
    private String url;
    private boolean showTitle;

    /**
     * The header stays visible here because onCreate treats a missing "web_title" extra as true;
     * the "web_url" key must match the one onCreate reads.
     */
    public static void start(Context content,String url){
        Intent intent = new Intent(content, CommonWebActivity.class);
        intent.putExtra("web_url", url);
        content.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        // With both flags false the status bar is transparent, content is laid out behind it, and
        // on 6.0+ the status bar icons turn dark.
        setSystemBarStyle(false, false);
        url = getIntent().getStringExtra("web_url");
        // Only a launch through startWithTitle with false hides the header; every other launch
        // falls back to the default of true.
        showTitle = getIntent().getBooleanExtra("web_title", true);
        // A null or empty address skips all WebView setup, so no page is loaded.
        if (!TextUtils.isEmpty(url)) {
            initWebView();
        }
        if (!showTitle) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same extra keys that start and onCreate use; passing false for showTitle hides the
     * header row.
     */
    public static void startWithTitle(Context content, String url, boolean showTitle) {
        Intent intent = new Intent(content, CommonWebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", showTitle);
        content.startActivity(intent);
    }

    public void initWebView() {
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.tv_title);
        // The back button closes the activity instead of stepping back through the WebView
        // history.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The client is built on this WebView so the bridge library can handle its messages, and
        // each override calls super so that handling still runs.
        BridgeWebViewClient client = new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The header shows the title the page itself declares, updated every time a load
                // finishes.
                titleView.setText(view.getTitle());
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling aborts the load for any certificate error and never proceeds, so that
                // page is not shown.
                sslErrorHandler.cancel();
            }
        };
        webView.setWebViewClient(client);
        // DefaultHandler receives bridge messages from the page that name no registered handler.
        webView.setDefaultHandler(new DefaultHandler());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        // DOM storage lets pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        // A wide viewport makes the WebView follow the page's viewport meta tag instead of the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setDatabaseEnabled(true); // 开启 database storage API 功能
        settings.setJavaScriptEnabled(true); // 设置是否运行JS执行
        if (Build.VERSION.SDK_INT >= 21) { //设置5.0以上不允许混合内容，Https页面不加载Http资源
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 相对地址（h5/...）以 base_url 设置为准
        webView.loadUrl(AppConfig.getInstance().resolveUrl(url));
    }

    /**
     * 设置状态栏的样式
     *
     * @param darkStatus  是否把状态栏颜色设为主题色，否则为透明
     * @param darkNavBack 为 false 时（6.0以上）把状态栏文字及图标颜色置黑
     */
    protected final void setSystemBarStyle(boolean darkStatus, boolean darkNavBack) {
        // On 5.0+ content is drawn behind the status bar, which is tinted with the theme colour or
        // made transparent; 4.4 supports only the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (darkStatus) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            // The translucent flag is ORed in so the window flags that are already set are kept.
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }

        // This call replaces the flags set above instead of adding to them, so LAYOUT_STABLE is
        // dropped. For example, on API 23 with both arguments false the result is a transparent
        // bar with dark icons and the flags FULLSCREEN | LIGHT_STATUS_BAR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !darkNavBack) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
