/*
 * Builds a bottom-anchored dialog that shows an invite link for the current user as a QR code with
 * an image in its centre. The init block assembles the link, then renders it either right away
 * with a bundled icon or after Glide delivers the user's avatar. createQRCodeBitmap turns the text
 * into a pixel bitmap through ZXing and hands it to addLogo, which draws the centre image onto a
 * scaled canvas. Callers construct the dialog and then call show().
 */
package com.pridadex.dorvafen.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.config.AppConfig
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.base.util.CommonUtils
import com.pridadex.dorvafen.common.UserManager
import com.pridadex.dorvafen.http.ApiUrls
import kotlinx.android.synthetic.main.dialog_xcode.view.*
import java.util.Hashtable

class XcodeDialog(mActivity: Activity) {
    /**
     * One dialog is created per instance and reused by every show() call.
     */
    private val mDialog: Dialog = Dialog(mActivity, R.style.loading_dialog)

    init {
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_xcode, null)
        mDialog.setContentView(view)
        mDialog.setCanceledOnTouchOutside(true)
        mDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Together with MATCH_PARENT width and WRAP_CONTENT height, this makes the dialog a
        // full-width panel at the bottom of the screen.
        mDialog.window?.setGravity(Gravity.BOTTOM)

        view.tv_close.setOnClickListener { mDialog.dismiss() }
        val user = UserManager.getInstance().getUser()
        // The invite code, masked phone and operator id are appended as query parameters to the
        // resolved invite URL, and the QR code encodes this text.
        val share = StringBuilder(AppConfig.getInstance().resolveUrl(ApiUrls.INVITE_URL))
                .append("?inviteCode=")
                .append(user.invitationCode)
                .append("&userPhone=")
                .append(CommonUtils.maskMiddle(user.phone))
                .append("&operatorId=")
                .append(SharedPreferencesManager.getInstance().operatorId)
                .toString()
        // With no avatar, the code is drawn synchronously from the bundled icon; otherwise the
        // image is set later in a Glide callback, possibly after show().
        if (user.headUrlDesc == null) {
            val logoBitmap = BitmapFactory.decodeResource(mActivity.resources, R.drawable.icon_head_hint)
            val bitmap = createQRCodeBitmap(share, 800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE, logoBitmap, 0.2f)
            view.img_xcode.setImageBitmap(bitmap)
        } else {
            mActivity.let {
                Glide.with(it)
                        .asBitmap()
                        .load(user.headUrlDesc)
                        .into(object : SimpleTarget<Bitmap>(480, 480) {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                val bitmap = createQRCodeBitmap(share, 800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE, resource, 0.2f)
                                view.img_xcode.setImageBitmap(bitmap)
                            }

                            // If the avatar fails to load, it falls back to the same bundled icon
                            // used when no avatar URL is set.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                val logoBitmap = BitmapFactory.decodeResource(it.resources, R.drawable.icon_head_hint)
                                val bitmap = createQRCodeBitmap(share, 800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE, logoBitmap, 0.2f)
                                view.img_xcode.setImageBitmap(bitmap)
                            }
                        })
            }
        }
    }

    /**
     * Returns the same Dialog each time so the caller can attach listeners or dismiss it.
     */
    fun show(): Dialog? {
        mDialog.show()
        return mDialog
    }

    /**
     * Hints are passed as strings and skipped when empty. Returns null on empty content, a
     * negative size or an encoding error.
     */
    private fun createQRCodeBitmap(content: String?, width: Int, height: Int,
                                   character_set: String?,
                                   error_correction_level: String?,
                                   margin: String?,
                                   color_black: Int, color_white: Int, logoBitmap: Bitmap?, logoPercent: Float): Bitmap? {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            return null
        }
        // 宽和高>=0
        if (width < 0 || height < 0) {
            return null
        }
        try {
            /** 1.设置二维码相关配置 */
            val hints = Hashtable<EncodeHintType, String>()
            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                hints[EncodeHintType.CHARACTER_SET] = character_set
            }
            // 容错级别设置
            if (!TextUtils.isEmpty(error_correction_level)) {
                // "H" is ZXing's highest error-correction level, so a larger share of modules can
                // be covered by the centre image.
                hints[EncodeHintType.ERROR_CORRECTION] = error_correction_level
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                // "1" sets a quiet zone one module wide around the code.
                hints[EncodeHintType.MARGIN] = margin
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            val bitMatrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            val pixels = IntArray(width * height)
            // Row-major fill: column j of row i lands at index i * width + j, e.g. j = 5, i = 2,
            // width 800 gives 1605.
            for (i in 0 until height) {
                //每次提取width个
                for (j in 0 until width) {
                    //判断是否需要填充
                    if (bitMatrix.get(j, i)) {
                        pixels[i * width + j] = color_black
                    } else {
                        pixels[i * width + j] = color_white
                    }
                }
            }
            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // A stride of width matches the row-major layout of pixels.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            /** 5.为二维码添加logo图标 */
            if (logoBitmap != null) {
                // If addLogo returns null, the plain QR bitmap is kept.
                val addLogoBitmap = addLogo(bitmap, logoBitmap, logoPercent)
                if (addLogoBitmap != null) {
                    bitmap = addLogoBitmap
                }
            }
            return bitmap
        } catch (e: WriterException) {
            // On an encoding failure the stack trace is printed and null is returned.
            e.printStackTrace()
        }
        return null
    }

    private fun addLogo(srcBitmap: Bitmap?, logoBitmap: Bitmap?, logoPercent: Float): Bitmap? {
        // 传值判空
        if (srcBitmap == null) {
            return null
        }
        if (logoBitmap == null) {
            return srcBitmap
        }
        // 传值规范性判断
        val logoPercentValue = if (logoPercent in 0.0f..1.0f) {
            logoPercent
        } else {
            // A percent outside 0..1, such as 1.5, falls back to 0.2.
            0.2f
        }
        /** 1.获取原图片和Logo图片的边长 */
        val srcWidth = srcBitmap.width
        val srcHeight = srcBitmap.height
        val logoWidth = logoBitmap.width
        val logoHeight = logoBitmap.height
        /** 2.计算画布缩放的宽高比 */
        val scaleWidth = logoPercentValue * srcWidth / logoWidth
        val scaleHeight = logoPercentValue * srcHeight / logoHeight
        /** 3.使用Canvas绘制,绘制后转成新的bitmap */
        val bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // 3.1 将原始图片绘制到画布
        canvas.drawBitmap(srcBitmap, 0f, 0f, null)
        // 3.2 将Logo图片按照相应的比例绘制到画布(注意:这里logo不是按中点画的，而是左上角为初始点的)
        canvas.scale(scaleWidth.toFloat(), scaleHeight.toFloat(), srcWidth / 2f, srcHeight / 2f)
        // The logo's top-left is placed at (400 - 240, 400 - 240) = (160, 160) unscaled. Scaling
        // about the centre (400, 400) moves it to cover 320..480 on each axis.
        canvas.drawBitmap(logoBitmap, srcWidth / 2 - logoWidth / 2f, srcHeight / 2 - logoHeight / 2f, null)
        // The result is a new bitmap, and srcBitmap is only read.
        return bitmap
    }
}
