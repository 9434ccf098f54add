/*
 * Shows a web page in a WebView after a short-rent payment, resolving the passed link against the
 * app's configured base URL. start() puts the link and a title flag in the Intent, and initView
 * reads them back, sets up the WebView and installs a client that updates the title and checks
 * each page URL that starts loading. The back key, the back button and any page whose query has
 * backToApp=true all go through onBackPressed. That method restarts MainActivity in a fresh task
 * with has_order set and finishes this screen.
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
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.baseui.BaseActivity
import com.pridadex.dorvafen.base.config.AppConfig
import com.pridadex.dorvafen.base.log.Logger
import com.pridadex.dorvafen.ui.MainActivity
import kotlinx.android.synthetic.main.activity_web.*

/**
 * Web Activity
 */
class WebShortRentPaySuccessActivity : BaseActivity() {
    // Read from the "showTitle" extra in initView, where it decides whether top_layout is shown or
    // gone.
    var showTitle = false

    companion object {
        /**
         *
         * @param context  上下文
         * @param url 点击跳转的链接地址
         */
        fun start(context: Context, url: String?, showTitle: Boolean? = false) {
            // The keys "web_url" and "showTitle" must match the ones initView reads back.
            val it = Intent(context, WebShortRentPaySuccessActivity::class.java)
            it.putExtra("web_url", url)
            it.putExtra("showTitle", showTitle)
            context.startActivity(it)
        }
    }

    override fun setBaseContentView() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_web)
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true)
        val url = java.net.URI.create(AppConfig.getInstance().baseUrl).resolve(intent.getStringExtra("web_url")).toString()
        showTitle = intent.getBooleanExtra("showTitle", false)
        if (showTitle) {
            top_layout.visibility = View.VISIBLE
        } else {
            top_layout.visibility = View.GONE
        }
        // 不缩放
        mWebView.settings.setSupportZoom(false)
        // 自动加载图片
        mWebView.settings.setLoadsImagesAutomatically(true)
        // 支持JS
        mWebView.settings.setJavaScriptEnabled(true)
        mWebView.settings.domStorageEnabled = true
        // 不缩放
        mWebView.settings.setSupportZoom(false)
        // With a plain WebChromeClient, the title shown in onPageFinished comes from view.title.
        mWebView.webChromeClient = WebChromeClient()
        // 允许JS自动打开窗口
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        //加载地址
        mWebView.loadUrl(url)

        // onPageStarted also fires for redirects and in-page navigations, so a page can hand
        // control back to the app by navigating to any URL that carries backToApp=true.
        mWebView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The title text is updated even while top_layout is gone.
                mTvTitleTv.text = view?.title
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                try {
                    // A null url makes Uri.parse throw, and an opaque URI makes getQueryParameter
                    // throw; both land in the catch and are only logged.
                    val backToApp = Uri.parse(url).getQueryParameter("backToApp")
                    // Only the exact lowercase string "true" triggers the exit.
                    if ("true" == backToApp)
                        onBackPressed()
                } catch (e: Exception) {
                    Logger.error("HTTP", e.message + "")
                }

            }
        })
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData() {
    }

    override fun login(desc: String?) {
    }

    override fun initListener() {
    }

    // Every exit path routes here, so the user never steps back through web history or to the
    // activity that opened this one. NEW_TASK with CLEAR_TASK empties the task, which leaves
    // MainActivity as its only activity, and has_order=true is passed along for MainActivity to
    // read.
    override fun onBackPressed() {
        val intent = Intent(mContext, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("has_order", true)
        mContext.startActivity(intent)
        finish()
    }

}
