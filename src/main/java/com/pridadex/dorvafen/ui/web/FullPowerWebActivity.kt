/*
 * Hosts a full-screen web page in a WebView and bridges it to native features. initView builds a
 * token from the signed-in user's phone and a fixed type, then loads the start page with it. It
 * also installs a client that intercepts back and payment-scheme links. The page calls the methods
 * exposed under the name "android" to close the screen, scan a QR code, open navigation or read
 * the stored location; each posts its work to the UI thread, and results go back by loading
 * javascript: URLs. The companion's startActivity shows a consent dialog first unless the
 * authorized flag in shared preferences is already set.
 */
package com.pridadex.dorvafen.ui.web

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout

import com.amap.api.maps.model.LatLng
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.baseui.BaseActivity
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.common.PermissionChecker
import com.pridadex.dorvafen.common.UserManager
import com.pridadex.dorvafen.dialog.ReturnMapDialog
import com.pridadex.dorvafen.dialog.NewAlertDialog
import com.pridadex.dorvafen.ui.DorvaFenTestActivity
import com.pridadex.dorvafen.utils.TokenUtil
import com.uuzuche.lib_zxing.activity.CaptureActivity
import kotlinx.android.synthetic.main.activity_web.*

import org.json.JSONException
import org.json.JSONObject

/**
 * 类描述：授权界面
 */
class FullPowerWebActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_web)
        //修改状态栏为透明色
        com.blankj.utilcode.util.BarUtils.setStatusBarColor(this, resources.getColor(R.color.transparent))
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, true)

        // The title bar and back icon are hidden so the page fills the screen; the !! throws if
        // the layout lacks these ids.
        val rl_text_title = findViewById<LinearLayout>(R.id.rl_text_title)!!
        rl_text_title.visibility = View.GONE

        val iv_back = findViewById<ImageView>(R.id.iv_back)!!
        iv_back.visibility = View.GONE
        // The payload is a JSON object like {"phone":"<user phone>","type":"C"}. It is encoded by
        // TokenUtil and appended as the token query parameter.
        val obj = JSONObject()
        val user = UserManager.getInstance().user
        obj.put("phone", user.phone)
        obj.put("type", "C")

        val url = "https://web.example/emsp/spa/start?token=" + TokenUtil.encode(obj.toString())
        // mixedContentMode exists only from API 21; on older devices the setting is skipped.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            mWebView.settings.mixedContentMode =
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        mWebView.settings.setSupportZoom(false)
        mWebView.settings.loadsImagesAutomatically = true
        // JavaScript and DOM storage must be on for the page itself and for the javascript:
        // callbacks sent from onActivityResult and getCurrentLocation.
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true//设置适应Html5
        mWebView.settings.setSupportZoom(false)
        mWebView.webChromeClient = WebChromeClient()
        mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView.loadUrl(url)

        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }



            // Checks run in order. A goBack URL finishes the activity but still falls through to
            // the later checks. Alipay-scheme URLs are handed to an external app; if none handles
            // them, startActivity throws and a dialog offers an install page. Weixin pay URLs are
            // opened externally and return true, so the WebView does not load them. Every other
            // URL, including handled alipay ones, goes to the default handling.
            override fun shouldOverrideUrlLoading(_view: WebView?, url: String): Boolean {
                if (url.contains("spa/goBack")) {
                    finish()
                }
                if ((url.startsWith("alipays:")) || (url.startsWith("alipay"))) {
                    try {
                        this@FullPowerWebActivity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    } catch (e: Exception) {
                        val builder = AlertDialog.Builder(baseActivity)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", { _dialogInterface, _i ->
                                    val alipayUrl = Uri.parse("https://d.alipay.com")
                                    this@FullPowerWebActivity.startActivity(Intent("android.intent.action.VIEW", alipayUrl))
                                })
                                .setNegativeButton("取消", null)
                        builder.show()
                    }

                }
                if (url.startsWith("weixin://wap/pay?")) {
                    val ie = Intent()
                    ie.action = Intent.ACTION_VIEW
                    ie.data = Uri.parse(url)
                    this@FullPowerWebActivity.startActivity(ie)
                    return true
                }
                return super.shouldOverrideUrlLoading(_view, url)
            }
        }
        // Exposes this activity's @JavascriptInterface methods to page script as window.android,
        // for example android.startNavi(json).
        mWebView.addJavascriptInterface(this, "android")
        // Replaces the plain WebChromeClient assigned earlier; only this last assignment stays in
        // effect.
        mWebView.webChromeClient = DorvaFenTestActivity.TestWebChromeClient()

    }

    @JavascriptInterface
    fun backToApp(param: String?) {
        // Bridge calls arrive on a WebView background thread, so finish() is posted to the UI
        // thread.
        runOnUiThread {
            this.finish()
        }
    }


    override fun initData() {
    }

    override fun initListener() {
    }

    @JavascriptInterface
    fun sacnQr(desc: String?) {
        runOnUiThread {
            // The scanner opens only when PermissionChecker reports the permission as granted;
            // otherwise this call does nothing.
            if (PermissionChecker(this).checkPermission()) {
                val intent = Intent(this, CaptureActivity::class.java)
                startActivityForResult(intent, SCAN_REQUEST_CODE)
            }
        }
    }

    /**
     * 扫码
     */
    private val SCAN_REQUEST_CODE = 1000

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the scan request with extras is handled. A result_type of 1 carries the decoded
        // text, and 2 reports a failed decode.
        if (requestCode == SCAN_REQUEST_CODE && data != null) {
            val bundle = data.extras
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    // GsonUtils.toJson turns the text into a quoted, escaped JSON string. For
                    // example, ABC123 becomes "ABC123", so it can be placed directly as the
                    // argument of the page's sacnQr function.
                    val waybill = com.blankj.utilcode.util.GsonUtils.toJson(bundle.getString("result_string"))
                    mWebView.loadUrl("javascript:sacnQr($waybill)")
                    showToast(waybill.toString())
                } else if (bundle.getInt("result_type") == 2) {
                    showToast("解析二维码失败")
                }
            }
        }
    }

    /**
     * 调用高德导航
     */
    @JavascriptInterface
    fun startNavi(param: String?) {
        runOnUiThread {
            try {
                // Expects {"endLat":"39.9","endLng":"116.4","endLoc":"..."}, which becomes
                // LatLng(39.9, 116.4). A missing key throws JSONException and a non-numeric
                // coordinate throws NumberFormatException. Both are caught, so the page gets no
                // reply.
                val jSONObject = JSONObject(param)
                val endLatLng = jSONObject.getString("endLng")
                val endLatitude = jSONObject.getString("endLat")
                val endLoc = jSONObject.getString("endLoc")
                ReturnMapDialog(baseActivity, 2, LatLng(endLatitude.toDouble(), endLatLng.toDouble()), endLoc).show()
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) { }
        }

    }

    override fun onBackPressed() {
        // Back first steps through the WebView history and closes the activity only when no
        // history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            finish()
        }
    }

    /*
     * 获取当前地址
     * */
    @JavascriptInterface
    fun getCurrentLocation(param: String?) {
         runOnUiThread {
             try {
                 // Builds the reply from values saved in SharedPreferencesManager, then calls the
                 // page's getCurrentLocation with the object inlined as a JSON literal. Any
                 // exception is swallowed.
                 val obj = JSONObject()
                 obj.put("lat", SharedPreferencesManager.getInstance().getLatitude())
                 obj.put("lon", SharedPreferencesManager.getInstance().getLongitude())
                 obj.put("city", SharedPreferencesManager.getInstance().getCity())
                 obj.put("address", SharedPreferencesManager.getInstance().getCity())
                 obj.put("province", SharedPreferencesManager.getInstance().getCity())
                 findViewById<WebView>(R.id.mWebView)!!.loadUrl("javascript:getCurrentLocation($obj)")
             } catch (e: Exception) {}
         }
    }

    override fun setBaseContentView() {

    }

    override fun login(desc: String?) {
    }

    /**
     * 启动界面方法
     */
    companion object {

        /**
         * 启动界面的方法
         */
        fun startActivity(context: Context) {
            val sp = SharedPreferencesManager.getInstance()
            // When the flag is already set, the screen opens directly. Otherwise the consent
            // dialog's confirm button sets the flag and then opens the screen.
            if (sp.isAuthorized()) {
                val intent = Intent(context, FullPowerWebActivity::class.java)
                context.startActivity(intent)
            } else {
                NewAlertDialog(context)
                        .build().setTitle("用户授权")
                        .setMessageImage(R.drawable.bg_full_power)
                        .setPositiveButton("确认授权", AuthorizeClickListener(context))
                        .setNegativeText("不需要，谢谢")
                        .setCancelable(true).setCanceledOnTouchOutside(false).show()
            }
        }

        /**
         * 确认授权点击事件
         * 1.记录用户已经同意授权 2.启动页面
         */
        private class AuthorizeClickListener(private val context: Context) : View.OnClickListener {
            /**
             * Consent is saved before the activity starts, so later calls to startActivity skip
             * the dialog.
             */
            override fun onClick(v: View) {
                val sp = SharedPreferencesManager.getInstance()
                sp.setAuthorized(true)
                val intent = Intent(context, FullPowerWebActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
