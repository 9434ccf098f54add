/*
 * Shows a vehicle in a single WebView with two tabs: an info page passed by the caller, and an ID
 * page built from the configured base URL, the stored token and the car id. start() puts the link
 * and car id in the Intent. initView reads them, builds car_id_url, loads the info page first and
 * wires the back button and both tabs to onClick. Switching tabs recolors the labels and
 * underlines and navigates the same WebView: the ID tab loads car_id_url, and the info tab steps
 * back in history. The back key, the back button and a page with backToApp=true all simply finish
 * this activity.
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
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.base.baseui.BaseActivity
import com.pridadex.dorvafen.base.log.Logger
import com.pridadex.dorvafen.base.config.AppConfig
import com.pridadex.dorvafen.http.ApiUrls
import kotlinx.android.synthetic.main.activity_useingcar_web.*

/**
 * Web Activity
 */
class WebUsingCarActivity : BaseActivity(), View.OnClickListener {
    // The info-tab link from the "web_url" extra, loaded once when the screen opens.
    var car_info_url: String = ""

    //车辆id
    var carId: String = ""

    // Built once in initView and loaded again on every click of the ID tab.
    var car_id_url: String = ""

    companion object {
        /**
         *
         * @param context  上下文
         * @param url 点击跳转的链接地址
         * @param carId 车辆id
         */
        fun start(context: Context, url: String?, carId: String) {
            val it = Intent(context, WebUsingCarActivity::class.java)
            it.putExtra("web_url", url)
            // The car id is stored under the same key that initView passes to getStringExtra, so
            // the two must stay identical.
            it.putExtra("", carId)
            context.startActivity(it)
        }
    }

    override fun setBaseContentView() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_useingcar_web)
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true)
        // A missing extra becomes "", so these fields are never null.
        car_info_url = intent.getStringExtra("web_url") ?: ""
        carId = intent.getStringExtra("") ?: ""
        car_id_url = "${java.net.URI.create(AppConfig.getInstance().baseUrl).resolve(ApiUrls.CAR_ID_URL)}?token=${SharedPreferencesManager.getInstance().token}&vehicleId=$carId"
        // 不缩放
        mWebView.settings.setSupportZoom(false)
        // 自动加载图片
        mWebView.settings.setLoadsImagesAutomatically(true)
        // 支持JS
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        // 不缩放
        mWebView.settings.setSupportZoom(false)
        mWebView.webChromeClient = WebChromeClient()
        // 允许JS自动打开窗口
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        //加载地址
        mWebView.loadUrl(car_info_url)

        mWebView.setWebViewClient(object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 不记录查询参数, 其中可能带有token
                Logger.log("" + url?.substringBefore("?"))
                mTvTitleTv.text = view?.title
            }

            // Unlike a plain close, a page with backToApp=true ends the activity and returns to
            // whichever activity is below it on the stack.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                try {
                    val backToApp = Uri.parse(url).getQueryParameter("backToApp")
                    if ("true" == backToApp)
                        finish()
                } catch (e: Exception) {
                    Logger.error("HTTP", e.message + "")
                }

            }
        })
        iv_back.setOnClickListener(this)
        layout_info.setOnClickListener(this)
        layout_id.setOnClickListener(this)
    }

    /**
     * 返回时直接关闭页面
     */
    override fun onBackPressed() {
        finish()
    }

    override fun initData() {
    }

    override fun login(desc: String?) {
    }

    override fun initListener() {
    }

    // Handles the three views registered in initView; any other view does nothing.
    override fun onClick(v: View?) {
        when (v) {
            iv_back -> {
                //后退按钮
                onBackPressed()
            }
            layout_info -> {
                //车辆信息
                tv_car_info.setTextColor(resources.getColor(R.color.color_333))
                tv_car_info_line.visibility = View.VISIBLE
                tv_car_id.setTextColor(resources.getColor(R.color.color_999))
                tv_car_id_line.visibility = View.INVISIBLE
                mTvTitleTv.visibility = View.VISIBLE
                // The info tab does not reload car_info_url. It relies on history, so after one
                // ID-tab load, goBack returns to the info page. With no history, the current page
                // simply stays.
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                }
            }
            layout_id -> {
                //车辆ID
                tv_car_id.setTextColor(resources.getColor(R.color.color_333))
                tv_car_id_line.visibility = View.VISIBLE
                tv_car_info.setTextColor(resources.getColor(R.color.color_999))
                tv_car_info_line.visibility = View.INVISIBLE
                // The title row is hidden on the ID tab and shown again on the info tab, although
                // onPageFinished keeps updating its text either way.
                mTvTitleTv.visibility = View.GONE
                // Each click adds a new history entry, which is what the info tab's goBack steps
                // over.
                mWebView.loadUrl(car_id_url)
            }
        }
    }

}
