/*
 * Hosts a WebView that shows the recharge page and turns its navigations into native WeChat or
 * Alipay payments. Whenever a page starts loading, its URL is checked for "money" and "pay_type"
 * query parameters. A match truncates the amount to two decimals and starts a RECHARGE order
 * through NewPayManager. Alipay reports back through the weak handler as a message. WeChat reports
 * through a listener whose success sets a flag, and onResume reads that flag. On success,
 * PayDepositSuccessActivity gets 20 when fromPay is set and 12 otherwise; failures pass 13.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;

/**
 * 充值
 */

public class RechargeAmountNewActivity extends BaseViewActivity implements IHandlerMessage {

    WebView webView;

    private final String payTag = "pay_btn";
    boolean fromPay = false; //是否是支付过程中的充值过程

    @Override
    protected void configure(ViewConfig config) {
        config.enabled = false;
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_amount_new);
    }

    /**
     * Passed to NewPayManager as the target for Alipay result messages, which arrive in
     * handlerCallback.
     */
    WeakHandler<RechargeAmountNewActivity> handler = new WeakHandler<>(this);

    @Override
    public void handlerCallback(Message msg) {
        // Only MSG_ALI_PAY_RESULT is handled; any other message is ignored.
        switch (msg.what) {
            // 支付宝支付结果
            case NewPayManager.MSG_ALI_PAY_RESULT:
                // msg.obj must be the raw Alipay result string, which PayResult splits into status
                // and result fields.
                PayResult payResult = new PayResult((String) msg.obj);

                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    PayDepositSuccessActivity.start(context, fromPay ? 20 : 12);
                } else {
                    // "8000" and "6001" only show a toast and open no screen; any other non-"9000"
                    // status opens the result screen with 13 plus a failure toast.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showToast(R.string.recharge_cancel);
                    } else {
                        PayDepositSuccessActivity.start(context, 13);
                        showToast(R.string.recharge_failed);
                    }
                }
                break;
        }
    }

    @Override
    public void onPostInit() {

    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        // Read before the page loads because both success paths choose between 20 and 12 from it;
        // a missing extra means false.
        fromPay = getIntent().getBooleanExtra("fromPay", false);
        webView.setVerticalScrollbarOverlay(true);
        // JavaScript is needed by the recharge page; cache and DOM storage are off, so each load
        // fetches the page fresh.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("HTTP", "onPageFinished:" + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // Page-start is where a payment request is caught. For example, a URL ending
                    // "?money=10.999&pay_type=ali" starts an Alipay charge of 10.99. If either
                    // parameter is empty or missing, nothing happens.
                    Uri uri = Uri.parse(url);
                    String amount = uri.getQueryParameter("money");
                    String payType = uri.getQueryParameter("pay_type");
                    if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(payType)) {
                        // Any pay_type other than "wechat" or "ali" is ignored. The two branches
                        // differ only in PayChannel.
                        if ("wechat".equals(payType)) {
                            BigDecimal money = new BigDecimal(amount);
                            // ROUND_DOWN truncates instead of rounding: "10.999" becomes 10.99 and
                            // "5" becomes 5.00.
                            money = money.setScale(2, BigDecimal.ROUND_DOWN);
                            NewPayManager.PayRequestBuilder.create()
                                    .setContext(context)
                                    .setHandler(handler)
                                    .setWeiXinListener(weixinListener)
                                    .setPayPrice(money)
                                    .setPayChannel(PayChannel.WX_PAY)
                                    .setOrderType(PayOrderType.RECHARGE)
                                    .build()
                                    .pay();
                        } else if ("ali".equals(payType)) {
                            BigDecimal money = new BigDecimal(amount);
                            money = money.setScale(2, BigDecimal.ROUND_DOWN);
                            NewPayManager.PayRequestBuilder.create()
                                    .setContext(context)
                                    .setHandler(handler)
                                    .setWeiXinListener(weixinListener)
                                    .setPayPrice(money)
                                    .setPayChannel(PayChannel.ALI_PAY)
                                    .setOrderType(PayOrderType.RECHARGE)
                                    .build()
                                    .pay();
                        }

                    }
                } catch (Exception e) {
                    // A non-numeric "money" makes the BigDecimal constructor throw
                    // NumberFormatException. That, and any failure while starting the payment, is
                    // only logged, and the page keeps loading.
                    e.getMessage();
                    Logger.d("HTTPSS", "" + e.getMessage());
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

        });
        // The relative recharge path is made absolute through AppConfig before loading.
        webView.loadUrl(AppConfig.getInstance().resolveUrl(ApiUrls.RECHARGE_URL));
        Logger.d("HTTP", "" + ApiUrls.RECHARGE_URL);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // RESULT_OK is set whether or not a recharge happened.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * A failure opens the result screen with 13 at once. A success only sets paySucceeded, so the
     * screen opens once the user is back in this activity.
     */
    WeiXinListener weixinListener = new WeiXinListener() {
        @Override
        public void onPayDefeat() {
            PayDepositSuccessActivity.start(context, 13);
        }

        @Override
        public void onPaySucceed() {
            paySucceeded = true;
        }
        @Override
        public void onPayDataGetSucess() {
        }
    };
    /**
     * Written by the WeChat listener and read in onResume.
     */
    private boolean paySucceeded = false;
    /**
     * 使用应用调用微信支付，结果页面返回
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(paySucceeded) {
            // The flag is cleared before the screen starts, so later resumes do not open the
            // success screen a second time.
            paySucceeded = false;
            PayDepositSuccessActivity.start(context, fromPay ? 20 : 12);
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A data URI delivered to this running activity is only logged.
        Uri Uriintent = intent.getData();
        if (Uriintent != null) {
            Logger.d("HTTP", "aaa" + Uriintent.toString());

        } else {
            Logger.d("HTTP", "aaauri NULL");
        }
    }

}
