/*
 * Shows a points web page in a WebView with the user's token attached, and lets that page steer
 * the app through flags in the URLs it navigates to. start passes the address in the "web_url"
 * extra. initView reads it, appends the stored token, resolves it through AppConfig and loads it.
 * A WebViewClient then inspects every page start for the flags. Back walks the WebView history
 * before closing the screen.
 */
package com.pridadex.dorvafen.ui.more

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.BarUtils
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.config.AppConfig
import com.pridadex.dorvafen.base.baseui.BaseActivity
import com.pridadex.dorvafen.base.log.Logger
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.ui.MainActivity
import com.pridadex.dorvafen.ui.pay.PaySelectAvailableCouponNewActivity
import kotlinx.android.synthetic.main.activity_webview.*

/**
 * @Description: 积分
 */
class ScoreWebActivity: BaseActivity(){
    companion object {
        /**
         * Puts the URL, which may be null, into the "web_url" extra that initView reads back.
         */
        fun start(context: Context, url: String?) {
            val intent = Intent(context, ScoreWebActivity::class.java)
            intent.run { putExtra("web_url", url) }
            context.startActivity(intent)
        }
    }
    override fun setBaseContentView() {

    }
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_webview)
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        BarUtils.setStatusBarLightMode(this, true)
        BarUtils.addMarginTopEqualStatusBarHeight(mWebView)
        mWebView.getSettings().setSupportZoom(false) //禁止缩放
        mWebView.getSettings().setLoadsImagesAutomatically(true) //自动加载图片
        mWebView.getSettings().setJavaScriptEnabled(true) //启用js
        mWebView.getSettings().setDomStorageEnabled(true)
        mWebView.getSettings().setSupportZoom(false)
        mWebView.setWebChromeClient(WebChromeClient())
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        val intent = intent
        var urlGet = intent.getStringExtra("web_url")
        val pref = SharedPreferencesManager.getInstance()
        val token = pref!!.token
        // For a URL ".../score" and token "abc" this gives ".../score?token=DORVAFEN_APP_abc"; the
        // token always goes after a "?", whatever the URL already contains.
        urlGet = "$urlGet?token=DORVAFEN_APP_$token"
        mWebView!!.loadUrl(AppConfig.getInstance().resolveUrl(urlGet)) //启动web网址
        //WebViewClient setting
        mWebView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // The flags are read when a page starts, before it renders. Each flag is tested on its
            // own, so one URL can both finish this screen and open another.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                try {
                    val uri = Uri.parse(url)
                    // The query values must be exactly the lowercase string "true"; any other
                    // value or a missing parameter is ignored.
                    if ("true" == uri.getQueryParameter("backToApp")) {
                        this@ScoreWebActivity.finish()
                    }
                    if (uri.getQueryParameter("toAppCouponList") == "true") {
                        openActivity(PaySelectAvailableCouponNewActivity::class.java)
                    }
                    if (uri.getQueryParameter("toNormalUseCar") == "true") {
                        openActivity(MainActivity::class.java)
                    }
                } catch (e: Exception) {
                    Logger.error("HTTP", "" + e.message)
                }
            }
        })
    }

    override fun initListener() {

    }

    override fun initData() {

    }

    override fun login(desc: String?) {

    }
    // Back first steps through the page history, so the screen closes only once the WebView has no
    // earlier page.
    override fun onBackPressed() {
        if (mWebView!!.canGoBack()) {
            mWebView!!.goBack()
        } else {
            finish()
        }
    }
}
