/*
 * Builds a bottom-anchored share sheet over the given activity and turns taps on its rows into
 * calls on the supplied callback. The constructor inflates the layout, sizes the window and wires
 * every row to onClick, so the sheet is ready before show is called. onClick picks the callback
 * method by the tapped view's id. Only the cancel row and the face-to-face row dismiss the dialog;
 * the other share rows leave it open.
 */
package com.pridadex.dorvafen.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.pridadex.dorvafen.R

class ShareDialog1(activity: Activity, isNeedFace: Boolean, private val callBack: ShareDialog1.CallBack?) : View.OnClickListener {

    /**
     * Created once in init and reused by every show call.
     */
    private val dialog: Dialog

    interface CallBack {
        /**
         * 微信好友
         */
        fun shareToWeChat()

        /**
         * 微信朋友圈
         */
        fun shareToMoments()

        /**
         * 本地图片
         */
        fun shareToImage()

        /**
         * QQ
         */
        fun shareToQQ()

        /**
         * QQ空间
         */
        fun shareToQQZone()

        /**
         * 面对面链接
         */
        fun shareToCode()
    }

    init {
        dialog = Dialog(activity, R.style.loading_dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_share1, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        // The width fills the screen and the height follows the content. If window is null, both
        // this step and the gravity step are skipped.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.BOTTOM)

        // When isNeedFace is false the face-to-face row is GONE, so it takes no space and cannot
        // be tapped, though its listener is still set below.
        if (isNeedFace) {
            view.findViewById<TextView>(R.id.tv_xcode)!!.visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tv_xcode)!!.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_share_weixin)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_share_weixin_friend_circle)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_share_cancle)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_xcode)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_share_qq)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_share_qq_zone)!!.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_share_img)!!.setOnClickListener(this)
    }

    /**
     * Always returns the same non-null dialog despite the nullable return type.
     */
    fun show(): Dialog? {
        dialog.show()
        return dialog
    }

    /**
     * With a null callBack, the share rows do nothing when tapped.
     */
    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.tv_share_weixin) {
            if (callBack != null) {
                callBack.shareToWeChat()
            }
        } else if (id == R.id.tv_share_weixin_friend_circle) {
            if (callBack != null) {
                callBack.shareToMoments()
            }
        } else if (id == R.id.tv_share_img) {
            if (callBack != null) {
                callBack.shareToImage()
            }
        } else if (id == R.id.tv_share_qq) {
            if (callBack != null) {
                callBack.shareToQQ()
            }
        } else if (id == R.id.tv_share_qq_zone) {
            if (callBack != null) {
                callBack.shareToQQZone()
            }
        } else if (id == R.id.tv_share_cancle) {
            // Cancel only closes the sheet and calls no callback method.
            dialog.dismiss()
        } else if (id == R.id.tv_xcode) {
            if (callBack != null) {
                callBack.shareToCode()
            }
            // The dialog closes after the callback runs, and also closes when callBack is null.
            dialog.dismiss()
        }
    }
}
