/*
 * Shows the payment result page in a WebView for the order passed through the "ORDER" extra. When
 * a page load starts with the query parameter paySuccessFlag=true, it fetches invite share content
 * and opens a ShareDialog. That dialog shares a link built from the order's ids to WeChat. Leaving
 * the screen by back press or back key goes through returnToMain. returnToMain posts result and
 * refresh events on EventBus, opens MainActivity and finishes this activity. start is the entry
 * point that packs the order into the intent.
 */
package com.pridadex.dorvafen.ui.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.umeng.WxShareUtils;
import com.pridadex.dorvafen.bean.InviteShare;
import com.pridadex.dorvafen.bean.UnPayOrderDetail;
import com.pridadex.dorvafen.bean.eventbus.LoginSucc;
import com.pridadex.dorvafen.bean.eventbus.RefreshEvent;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.dialog.ShareDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class PaySuccActivity extends BaseViewActivity {

    WebView webView;
    /**
     * Read from the intent in initWebView; shareInvite dereferences it, so it must be set before a
     * success flag is seen.
     */
    UnPayOrderDetail order;

    /**
     * Posts ResultStatus(4) and RefreshEvent(1) before opening MainActivity, so subscribers
     * receive them before this screen finishes.
     */
    private void returnToMain() {
        ResultStatus event = new ResultStatus(4);
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new RefreshEvent(1));
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openActivity(MainActivity.class);
        finish();
    }

    private void shareInvite() {
        HttpApi api = new HttpApi();
        // Requests share content with argument 3; the callback parses the response into
        // InviteShare.
        api.getInviteShare(context, 3, new JsonCallback<InviteShare>(InviteShare.class) {
            @Override
            public void onSuccess(final InviteShare invite) {
                // For example, orderId 55 and id 7 give shareUrl + "orderId=55&id=7".
                String shareUrl = ApiUrls.shareUrl + "orderId=" + order.getOrderId() + "&id=" + order.getId();
                new ShareDialog(PaySuccActivity.this, false, new ShareDialog.CallBack() {
                    @Override
                    public void shareToWeChat() {
                        // Uses the red_package drawable as the share thumbnail. It is decoded
                        // fresh on each share.
                        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_package);
                        WxShareUtils.shareWebPage(context, shareUrl, invite.getTitle(), invite.getDescStr(), defaultBitmap, false);
                    }

                    @Override
                    public void shareToMoments() {
                        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red_package);
                        // Identical to shareToWeChat except that the last argument is true instead
                        // of false.
                        WxShareUtils.shareWebPage(context, shareUrl, invite.getTitle(), invite.getDescStr(), defaultBitmap, true);
                    }

                    @Override
                    public void shareToCode() {

                    }
                }).show();
            }
        });
    }

    @Override
    public void initData() {
    }



    /**
     * Reads the order, configures the WebView, loads the resolved pay-result URL and posts
     * LoginSucc. It then installs the client that watches each page start for the success flag.
     */
    @Override
    public void initWebView(){
        webView = findViewById(R.id.mweb_view);
        order = (UnPayOrderDetail)getIntent().getSerializableExtra("ORDER");
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript and DOM storage are turned on for the pay-result page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The pay-result path goes through AppConfig.resolveUrl before loading.
        webView.loadUrl(AppConfig.getInstance().resolveUrl(ApiUrls.payResultUrl));
        EventBus.getDefault().post(new LoginSucc());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("HTTP","onPageFinished:"+url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Uri.getQueryParameter throws UnsupportedOperationException for non-hierarchical
                // URIs, so parsing is guarded and failures are only logged.
                try {
                    Uri uri = Uri.parse(url);
                    // Only the exact string "true" counts. A missing parameter or "TRUE" does not
                    // trigger sharing, and each matching page start sends a new share request.
                    boolean paySuccessFlag = "true".equals(uri.getQueryParameter("paySuccessFlag"));
                    if (paySuccessFlag) {
                        shareInvite();
                    }
                }catch (Exception e){
                    e.getMessage();
                    Logger.log("HTTP",""+e.getMessage());
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToMain();
    }

    /**
     * Handles the back key on key-down and returns true to mark it consumed. Other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            returnToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Puts the order under "ORDER" as a Serializable extra, the key initWebView reads back.
     */
    public static void start(Context context, UnPayOrderDetail orderDetail) {
        Intent i = new Intent(context, PaySuccActivity.class);
        i.putExtra("ORDER",orderDetail);
        context.startActivity(i);
    }

    /**
     * Hides the title bar, back button and loading indicator, so navigation relies on the back key
     * handling.
     */
    @Override
    protected void applyViewOptions(ViewConfig config) {
        config.showTitleBar = false;
        config.showBackButton = false;
        config.showLoading = false;

    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The layout must contain mweb_view for initWebView to find the WebView.
        setContentView(R.layout.layout_pay_succ);
    }
}
