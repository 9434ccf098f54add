/*
 * Shows a full-width, bottom-anchored share sheet and forwards item taps to an optional CallBack.
 * The constructor builds the window and wires all four items to onClick, and nothing appears until
 * show() is called. Only the cancel and code items close the sheet; the two chat items leave it
 * open.
 */
package com.pridadex.dorvafen.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.pridadex.dorvafen.R
import kotlinx.android.synthetic.main.dialog_share.view.*

class ShareDialog(activity: Activity, isNeedFace: Boolean, private val callBack: CallBack?) : View.OnClickListener {
    private val mDialog: Dialog = Dialog(activity, R.style.loading_dialog)

    init {
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null)
        mDialog.setContentView(view)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mDialog.window?.setGravity(Gravity.BOTTOM)
        // GONE rather than INVISIBLE, so the hidden code item takes no space and cannot be tapped.
        if (isNeedFace) {
            view.tv_xcode.visibility = View.VISIBLE
        } else {
            view.tv_xcode.visibility = View.GONE
        }

        view.tv_share_weixin.setOnClickListener(this)
        view.tv_share_weixin_friend_circle.setOnClickListener(this)
        view.tv_share_cancle.setOnClickListener(this)
        view.tv_xcode.setOnClickListener(this)
    }

    // Returns the same dialog so a caller can dismiss it after a chat share, which onClick leaves
    // open.
    fun show(): Dialog? {
        mDialog.show()
        return mDialog
    }

    override fun onClick(view: View) {
        when (view.id) {
            //微信好友
            R.id.tv_share_weixin -> callBack?.shareToWeChat()
            //微信朋友圈
            R.id.tv_share_weixin_friend_circle -> callBack?.shareToMoments()
            //取消
            R.id.tv_share_cancle -> mDialog.dismiss()
            //二维码
            R.id.tv_xcode -> {
                // The callback runs first, and with a null callBack the sheet still closes.
                callBack?.shareToCode()
                mDialog.dismiss()
            }
        }
    }

    interface CallBack {
        fun shareToWeChat()
        fun shareToMoments()
        fun shareToCode()
    }
}
