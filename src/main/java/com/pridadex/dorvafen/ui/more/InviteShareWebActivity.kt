/*
 * Hosts a WebView that shows an invite page, with the stored token, orderId and orderType appended
 * as a query. MyWebViewClient inspects each URL as its page starts. A toInviteFlag=true parameter
 * fetches share content and opens a share dialog. A toInviteHistoryFlag=true parameter loads the
 * history page and sets canShow, so Back returns to the invite page instead of closing the
 * activity. When a page finishes, its title is copied into the bar attribute and re-applied.
 */
package com.pridadex.dorvafen.ui.more

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.config.AppConfig
import com.pridadex.dorvafen.base.log.Logger
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.base.http.HttpError
import com.pridadex.dorvafen.base.umeng.WxShareUtils
import com.pridadex.dorvafen.base.util.ToastUtils
import com.pridadex.dorvafen.bean.InviteShare
import com.pridadex.dorvafen.dialog.ShareDialog
import com.pridadex.dorvafen.dialog.XcodeDialog
import com.pridadex.dorvafen.http.ApiUrls
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.BaseViewActivity
import kotlinx.android.synthetic.main.activity_webview.*

/**
 * 邀请有礼Web封装
 */
class InviteShareWebActivity : BaseViewActivity(), View.OnClickListener {

    // The attribute is kept so that onPageFinished can later set its title and apply it again.
    override fun onInitAttribute(ba: BaseAttribute) {
        ba.showBar = false
        baseAttribute = ba
    }

    override fun initListener() {

    }

    override fun initData() {
    }

    private var baseAttribute: BaseAttribute? = null
    // Set to true only when the history page is opened through its flag; onBackPressed reads it
    // and clears it.
    private var canShow = false
    var orderId: Long = 0
    // Built once in initView and appended to both the invite and history URLs.
    private var urlKey = ""
    private var isRecore = true

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_webview)

        // A missing extra falls back to 0, so the query then carries orderId=0.
        orderId = intent.getLongExtra("orderId", 0)
        val orderType = intent.getIntExtra("orderType", 0)
        // For example, token abc, orderId 12 and orderType 3 give
        // ?token=DORVAFEN_APP_abc&orderId=12&orderType=3.
        urlKey = "?token=DORVAFEN_APP_" + SharedPreferencesManager.getInstance().token + "&orderId=" + orderId + "&orderType=" + orderType
        mWebView.settings.setSupportZoom(false)  //设置是否支持变焦

        mWebView.settings.loadsImagesAutomatically = true
        mWebView.settings.javaScriptEnabled = true

        mWebView.settings.domStorageEnabled = true
        mWebView.settings.setSupportZoom(false)
        mWebView.webChromeClient = WebChromeClient()
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView.loadUrl(AppConfig.getInstance().resolveUrl(ApiUrls.INVITE_URL + urlKey))

        mWebView.webViewClient = MyWebViewClient()
    }


    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun onBackPressed() {
        // While the history page is showing, Back reloads the invite page and clears the flag, so
        // only the next Back closes the activity.
        if (canShow) {
            mWebView.loadUrl(AppConfig.getInstance().resolveUrl(ApiUrls.INVITE_URL + urlKey))
            canShow = false
        } else {
            super.onBackPressed()
        }
    }

    private fun showShareDialog() {
        // The callback methods wrap their work in runOnUiThread, so the dialog and toast are shown
        // on the main thread.
        HttpApi().getInviteShare(this, 3, object : JsonCallback<InviteShare>(InviteShare::class.java) {
            override fun onError(b: HttpError?) =
                    runOnUiThread { ToastUtils.show(mActivity, b?.message) }

            override fun onSuccess(b: InviteShare?) {
                runOnUiThread(Runnable {
                    // The shared link is the bare invite URL without urlKey, so it does not carry
                    // the user's token or order values.
                    val url = AppConfig.getInstance().resolveUrl(ApiUrls.INVITE_URL)
                    try {
                        ShareDialog(mActivity,
                                true,
                                object : ShareDialog.CallBack {
                                    override fun shareToCode() {
                                        XcodeDialog(mActivity).show()
                                    }

                                    override fun shareToMoments() {
                                        // Identical to shareToWeChat apart from the final flag,
                                        // which is true here.
                                        WxShareUtils.shareWebPage(mActivity,
                                                url,
                                                b?.title,
                                                b?.descStr,
                                                BitmapFactory.decodeResource(resources, R.drawable.share_icon),
                                                true)
                                    }

                                    override fun shareToWeChat() {
                                        WxShareUtils.shareWebPage(mActivity,
                                                url,
                                                b?.title,
                                                b?.descStr,
                                                BitmapFactory.decodeResource(resources, R.drawable.share_icon),
                                                false)
                                    }
                                }).show()
                        // Any exception from building or showing the dialog is swallowed by the
                        // empty catch below.
                        isRecore = true
                    } catch (e: Exception) {

                    }
                })
            }
        })
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The title can be null when the WebView or its title is absent; it is applied as is.
            baseAttribute?.title = view?.title
            applyBaseAttribute(baseAttribute)
            // The query carries the user token, so only the part before it is logged
            Logger.d("HTTP", "onPageFinished:" + url?.substringBefore('?'))
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            try {
                val uri = Uri.parse(url)
                // getQueryParameter returns null when the parameter is absent, so the comparison
                // is false and nothing is triggered.
                val toInvite = uri.getQueryParameter("toInviteFlag")
                if ("true" == toInvite) {
                    isRecore = false
                    showShareDialog()
                }

                val toInviteHistory = uri.getQueryParameter("toInviteHistoryFlag")
                if ("true" == toInviteHistory) {
                    canShow = true
                    // canShow is set before this load, so a Back press during the history page
                    // reloads the invite page.
                    mWebView.loadUrl(AppConfig.getInstance().resolveUrl(ApiUrls.INVITE_HISTORY_URL + urlKey))
                }
            } catch (e: Exception) {
                // Only the exception message is logged, so a failed parse leaves the page loading
                // untouched.
                Logger.d("HTTP", "" + e.message)
            }
        }
    }
}
