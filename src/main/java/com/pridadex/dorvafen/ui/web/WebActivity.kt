/*
 * Shows a URL in a full-screen WebView under a transparent status bar, with an optional title bar
 * that takes each loaded page's title. Callers open it through the companion startActivity, which
 * puts the URL and title flag into intent extras that initView reads. Back presses step through
 * the WebView history before closing. Any page whose URL carries backToApp=true closes the screen
 * as soon as it starts loading.
 */
package com.pridadex.dorvafen.ui.web

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.baseui.BaseActivity
import com.pridadex.dorvafen.base.config.AppConfig
import com.pridadex.dorvafen.base.log.Logger
import kotlinx.android.synthetic.main.activity_web.*

/**
 * 类描述： 网页界面
 */
class WebActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_web)
        //修改状态栏为透明色
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true)
        val url = AppConfig.getInstance().resolveUrl(intent.getStringExtra("web_url"))
        // A missing extra counts as false, so the title bar stays hidden by default.
        showTitle = intent.getBooleanExtra("showTitle",false)
        val rlTextTitle = findViewById<LinearLayout>(R.id.rl_text_title)!!
        rlTextTitle.visibility = if (showTitle) View.VISIBLE else View.GONE
        mWebView.settings.setSupportZoom(false)
        mWebView.settings.loadsImagesAutomatically = true
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true//设置适应Html5
        mWebView.settings.setSupportZoom(false)
        mWebView.webChromeClient = WebChromeClient()
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView.loadUrl(url)

        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This runs after every finished page, so the title follows in-page navigation
                // too.
                findViewById<TextView>(R.id.mTvTitleTv)!!.text = view?.title
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                try {
                    // Example: navigating to a URL ending in ?backToApp=true finishes the
                    // activity, while any other value or no parameter keeps it open. URIs that
                    // cannot be read this way, such as mailto: links, throw here and are only
                    // logged.
                    val param = Uri.parse(url).getQueryParameter("backToApp")
                    if("true" == param) finish()
                } catch (e: Exception) {
                    Logger.error("HTTP", "" + e.message)
                }
            }
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }

    }

    override fun onBackPressed() {
        // Example: after following two links, two back presses return to the first page and a
        // third closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    var showTitle = false

    override fun setBaseContentView() {

    }

    override fun login(desc: String?) {
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    /**
     * 启动界面方法
     */
    companion object {

        /**
         * 启动界面的方法
         *
         */
        fun startActivity(ctx: Context, url: String?,showTitle: Boolean? = false) {
            // A null showTitle reads back as false in initView.
            val intent = Intent(ctx, WebActivity::class.java)
            intent.putExtra("web_url", url)
            intent.putExtra("showTitle",showTitle)
            ctx.startActivity(intent)
        }

    }
}
