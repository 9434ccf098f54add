/*
 * Loads the invite page in a WebView. When the title bar's right text is tapped, it fetches share
 * wording from the server and passes the page URL with that title and description to WxShareUtils.
 * The URL is resolved once in initView and kept in a field, so the share sends the same address
 * the WebView loaded. If the share call returns false, the invite_no_wechat toast is shown.
 */
package com.pridadex.dorvafen.ui.more;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.umeng.WxShareUtils;
import com.pridadex.dorvafen.bean.InviteShare;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;

/**
 * 邀请有奖: the invite page; "share" sends it to a WeChat chat with the title and text the server gives.
 */
public class InviteActivity extends BaseViewActivity {

    private String inviteUrl;

    @Override
    protected void configTitle(ViewConfig config) {
        config.title = getString(R.string.invite_title);
        config.rightText = getString(R.string.invite_share);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite);
    }

    @Override
    protected void initView() {
        // Kept in the field so onRightTextClicked shares exactly this resolved address.
        inviteUrl = AppConfig.getInstance().resolveUrl(ApiUrls.INVITE_URL);
        WebView webView = (WebView) findViewById(R.id.wv_invite);
        // JavaScript and DOM storage are turned on for the page. Setting a plain WebViewClient
        // keeps link navigation inside this WebView instead of handing it to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(inviteUrl);
    }

    @Override
    protected void onRightTextClicked() {
        // A request is sent on every tap; nothing caches the answer.
        new HttpApi().getInviteShare(this, 3, new JsonCallback<InviteShare>(InviteShare.class) {
            @Override
            public void onSuccess(InviteShare share) {
                // The && order makes isAlive skip the share when the screen closed during the
                // request; the toast shows only when a share attempt returns false.
                if (isAlive() && !WxShareUtils.shareWebPage(InviteActivity.this, inviteUrl, share.getTitle(),
                        share.getDescStr(), null, false)) {
                    showToast(R.string.invite_no_wechat);
                }
            }
        });
    }
}
