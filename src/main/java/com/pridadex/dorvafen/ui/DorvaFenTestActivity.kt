/*
 * Hosts a signature pad screen with no title bar. The commit button saves the drawn signature as a
 * PNG in the app's external pictures directory and closes the screen, and the clean button wipes
 * the pad. Both actions first check SignView.hasSigned and report the result in a toast.
 */
package com.pridadex.dorvafen.ui

import android.os.Bundle
import android.os.Environment
import android.webkit.WebChromeClient
import android.widget.Button
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.util.ToastUtils
import com.pridadex.dorvafen.view.SignView
import java.io.File

class DorvaFenTestActivity : BaseViewActivity() {
    override fun onInitAttribute(ba: BaseAttribute) {
        ba.showTitleBar = false
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_test_js)

        // The layout has to be set before these lookups, and the !! throws if the layout lacks
        // either button.
        findViewById<Button>(R.id.btn_commit)!!.setOnClickListener { saveSignBitmap() }
        findViewById<Button>(R.id.btn_clean)!!.setOnClickListener { cleanSignBitmap() }
    }

    override fun initData() {

    }

    override fun initListener() {
    }

    /**
     * 清除签名 views
     * */
    private fun cleanSignBitmap() {
        // When hasSigned is false nothing is cleared and the user is asked to sign instead; an
        // exception from clear() becomes a failure toast rather than a crash.
        if (findViewById<SignView>(R.id.signView)!!.hasSigned) {
            try {
                findViewById<SignView>(R.id.signView)!!.clear()
                ToastUtils.show(mActivity, "清除成功!")
            } catch (e: Exception) {
                ToastUtils.show(mActivity, "签名清除失败!")
            }
        } else {
            ToastUtils.show(mActivity, "您还没有签名，请签名!")
        }
    }

    /**
     * 保存签名 views
     * */
    private fun saveSignBitmap() {
        // The millisecond timestamp in the file name keeps repeated saves from replacing one
        // another.
        val saveSignPath = StringBuilder().append(this@DorvaFenTestActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path).append(File.separator).append("order_sign_").append(System.currentTimeMillis()).append(".png").toString()

        if (findViewById<SignView>(R.id.signView)!!.hasSigned) {
            try {
                findViewById<SignView>(R.id.signView)!!.save(saveSignPath)
                ToastUtils.show(mActivity, "保存成功!")
                // finish() is reached only when save() returns without throwing, so after a failed
                // save the screen stays open for another try.
                finish()
            } catch (e: Exception) {
                ToastUtils.show(mActivity, "签名保存失败!")
            }
        } else {
            ToastUtils.show(mActivity, "您还没有签名，请签名!")
        }
    }

    /** the web pages' chrome client of the JS test screen (FullPowerWebActivity uses it) */
    class TestWebChromeClient : WebChromeClient()
}
