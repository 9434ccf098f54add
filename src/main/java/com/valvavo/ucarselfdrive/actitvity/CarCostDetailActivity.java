/*
 * Loads a cost-detail web page into a WebView. initViews reads the "cost_detail" intent extra,
 * passes it through RequestHelper.resolveUrl and starts the load. initData wires the back button
 * and a WebViewClient that keeps navigation in this view and shows the progress indicator from
 * each page start to its finish. initData uses the webView and titleLeftButton fields that
 * initViews assigns, so initViews has to run first.
 */
package com.valvavo.ucarselfdrive.actitvity;

import com.android.applibrary.http.RequestHelper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.pridadex.dorvafen.R;

public class CarCostDetailActivity extends BaseActivity {
    private ImageButton titleLeftButton;
    private TextView titleView;
    private WebView webView;
    private String costDetailUrl;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cost_detail_layout;
    }

    @Override
    public void initViews() {
        // The raw extra is not loaded directly; it always goes through resolveUrl.
        costDetailUrl = getIntent().getStringExtra("cost_detail");
        findViewById(R.id.title_under_line).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.wv_webpage);
        webView.setBackgroundColor(0); // 设置背景色为透明
        // The colour 0 is fully transparent ARGB, so this drawable is what shows behind
        // transparent parts of the page.
        webView.setBackgroundResource(R.drawable.dialog_webview_background);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleLeftButton = (ImageButton) findViewById(R.id.ib_title_left);
        titleView.setText("");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lays the page out at its declared viewport
        // width and zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadUrl(RequestHelper.resolveUrl(costDetailUrl));
    }

    @Override
    public void initData() {
        titleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the URL here and returning true keeps every followed link inside this
                // activity's WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时停止加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, including redirects, shows the indicator again; onPageFinished
                // below is the matching dismissal.
                showProgress("");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgress();
            }
        });
    }

}
