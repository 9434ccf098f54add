/*
 * Collects one photo for identity verification and submits the full authentication request with
 * it. The photo is either prefilled from the member record passed in the intent or picked by
 * camera or gallery. A picked photo is uploaded at once. Two fields carry the photo state:
 * picPreViewPath feeds the preview and decides what a tap on the tile does, and picPathForUpload
 * holds the server path and gates the commit button. The flow is start() → initView reads the
 * extras → tap picks a photo → onActivityResult uploads it → commit copies the server path into
 * the request event and posts it.
 */
package com.pridadex.dorvafen.ui.authentication

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.frame.pic_selector.PictureSelector
import com.pridadex.dorvafen.base.frame.pic_selector.config.PictureSelectorConfig
import com.pridadex.dorvafen.base.http.BaseResponse
import com.pridadex.dorvafen.base.http.HttpError
import com.pridadex.dorvafen.base.util.ToastUtils
import com.pridadex.dorvafen.bean.AuthBean
import com.pridadex.dorvafen.bean.AuthenticationInfoUploaded
import com.pridadex.dorvafen.bean.eventbus.AuthenticationRequestEvent
import com.pridadex.dorvafen.common.ImageUploader
import com.pridadex.dorvafen.common.PermissionChecker
import com.pridadex.dorvafen.dialog.TakePhotoDialog
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.BaseViewActivity
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity
import com.pridadex.dorvafen.utils.StringArrayUtil

import org.json.JSONException
import org.json.JSONObject

class HumanIdentityCardActivity : BaseViewActivity() {

    /**
     * Local file path or remote full-image URL shown in iv_preview; once non-empty, tapping the
     * upload tile previews instead of reselecting.
     */
    private var picPreViewPath: String? = null
    /**
     * Server-side path of the uploaded photo; commit is enabled only while this is non-empty, see
     * updateCommitButton.
     */
    private var picPathForUpload: String? = null
    /**
     * Previously submitted member data, or null when the intent carried none; used only to prefill
     * the tile and show a rejection message.
     */
    private var memberInfoBean: AuthenticationInfoUploaded.MemberInfoBean? = null
    /**
     * Holds every field of the authentication request built on earlier screens; generateJson reads
     * all of its fields.
     */
    private var mAuthenticationRequestEvent: AuthenticationRequestEvent? = null
    /**
     * When true, the prefilled photo is shown as accepted or as needing re-upload instead of with
     * no cover.
     */
    private var isRejected: Boolean = false
    /**
     * Set only when the member record flags this item with falseWitnessOneType == 1, as the fixed
     * prefix followed by the server message.
     */
    var errorStr: String = ""

    /**
     * Posts the JSON from generateJson. The progress dialog opens in onStart and is closed in
     * onFinish. Only onSuccess navigates away and closes this screen.
     */
    private fun commitPost() {
        HttpApi()
                .submitAuthentication(mActivity, generateJson(), object : JsonCallback<BaseResponse<*>>(BaseResponse::class.java) {
                    override fun onFinish() {
                        super.onFinish()
                        dismissProgressDialog()
                    }

                    override fun onStart() {
                        showProgressDialog()
                    }

                    // Opens the success screen with argument 2, then finishes this activity so
                    // back does not return to a submitted form.
                    override fun onSuccess(bean: BaseResponse<*>?) {
                        PayDepositSuccessActivity.start(mActivity, 2)
                        finish()
                    }
                })
    }

    /**
     * Builds the request body from the event's fields. On Android, JSONObject.put with a null
     * value removes the key, so null event fields are left out of the body instead of sent as
     * null. Returns null only if a JSONException is caught.
     */
    private fun generateJson(): String? {
        var paramsStr: String? = null
        try {
            val jsonObject = JSONObject()
            jsonObject.put("userIdcardImg", mAuthenticationRequestEvent?.userIdcardImg)
            jsonObject.put("userIdcardReverseImg", mAuthenticationRequestEvent?.userIdcardReverseImg)
            jsonObject.put("userDriverLicenseImg", mAuthenticationRequestEvent?.userDriverLicenseImg)
            jsonObject.put("userDriverLicenseReverseImg", mAuthenticationRequestEvent?.userDriverLicenseReverseImg)
            jsonObject.put("driverLicense", mAuthenticationRequestEvent?.driverLicense)
            jsonObject.put("idCard", mAuthenticationRequestEvent?.idCard)
            jsonObject.put("memberName", mAuthenticationRequestEvent?.memberName)
            jsonObject.put("driverLicenseNum", mAuthenticationRequestEvent?.witnessOneImg)
            jsonObject.put("witnessOneImg", mAuthenticationRequestEvent?.witnessOneImg)
            jsonObject.put("humanFacialImg", mAuthenticationRequestEvent?.humanFacialImg)
            paramsStr = jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return paramsStr
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_human_identity_card)

        // The nullable cast yields null when the extra is absent, which skips all prefill below.
        memberInfoBean = intent.getSerializableExtra("memberInfoBean") as AuthenticationInfoUploaded.MemberInfoBean?
        mAuthenticationRequestEvent = intent.getSerializableExtra("mAuthenticationRequestEvent") as AuthenticationRequestEvent
        isRejected = intent.getBooleanExtra("isRejected", false)

        // Both views route to onClick, which tells them apart by comparing against findViewById
        // results.
        findViewById<ConstraintLayout>(R.id.ctl_upload)!!.setOnClickListener(this)
        findViewById<Button>(R.id.btn_commit)!!.setOnClickListener(this)


        if (memberInfoBean != null) {
            // Prefill runs only when the member record has a full image URL; an empty or null URL
            // leaves the tile blank and the commit button in its layout default state.
            if (!TextUtils.isEmpty(memberInfoBean?.witnessOneFullImg)) {
                Glide.with(this)
                        .load(memberInfoBean?.witnessOneFullImg)
                        .apply(RequestOptions().skipMemoryCache(true).dontAnimate().placeholder(findViewById<ImageView>(R.id.iv_preview)?.drawable))
                        .into(findViewById<ImageView>(R.id.iv_preview)!!)
                // Cover choice: rejected with falseWitnessOneType 1 gives -2 (red, re-upload).
                // Rejected with any other type gives 1 (accepted). Not rejected gives -1 (no
                // cover).
                if (isRejected) {
                    if (memberInfoBean != null
                            && memberInfoBean?.falseWitnessOneType == 1) {
                        showCover(-2)
                    } else {
                        showCover(1)
                    }
                } else {
                    showCover(-1)
                }
                picPreViewPath = memberInfoBean?.witnessOneFullImg
                // The stored server path is reused, so the user can commit without uploading
                // again; updateCommitButton then enables the button if it is non-empty.
                picPathForUpload = memberInfoBean?.witnessOneImg
                updateCommitButton()
            }

            // Runs whether or not an image was prefilled. After showCover(-2), setError replaces
            // "请重新上传" with the server's message on the same red cover.
            if (memberInfoBean != null
                    && memberInfoBean?.falseWitnessOneType == 1) {
                setError(memberInfoBean?.falseWitnessOneMsg)
                errorStr = "人证合一" + memberInfoBean?.falseWitnessOneMsg
            }
        }
    }

    override fun initData() {}

    /**
     * Paints the cover in the failure style and shows the given text; a null error clears the
     * label.
     */
    private fun setError(error: String?) {
        findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.setImageResource(R.drawable.icon_white_x)
        findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.ctl_cover)!!.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6)
        findViewById<ConstraintLayout>(R.id.ctl_cover)!!.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.text = error
    }

    override fun initListener() {}

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == findViewById<ConstraintLayout>(R.id.ctl_upload)!!) {
            // With a photo already set, a tap opens a one-item full-screen preview at index 0 and
            // does not start a new selection.
            if (!TextUtils.isEmpty(picPreViewPath)) {


                PictureSelector.create(mActivity)
                        .externalPicturePreview(0,
                                StringArrayUtil().toList(picPreViewPath!!), true)
            } else {
                // The photo dialog opens only when the permission check returns true; otherwise
                // the tap does nothing here.
                if (PermissionChecker(mActivity).checkPermission()) {
                    TakePhotoDialog(mActivity, object : TakePhotoDialog.CallBack {
                        override fun gotoCamera() {
                            // Both choices use request code 188 and compression, so their results
                            // share the upload branch in onActivityResult.
                            PictureSelector.create(this@HumanIdentityCardActivity)
                                    .openCamera(PictureSelectorConfig.ofImage())
                                    .compress(true)
                                    .minimumCompressSize(300)
                                    .forResult(188)
                        }

                        override fun gotoPhotos() {
                            // maxSelectNum(1) and isCamera(false) keep the gallery to a single
                            // image without a camera tile; onActivityResult reads only the first
                            // entry anyway.
                            PictureSelector.create(this@HumanIdentityCardActivity)
                                    .openGallery(PictureSelectorConfig.ofImage())
                                    .maxSelectNum(1)
                                    .compress(true)
                                    .minimumCompressSize(300)
                                    .isCamera(false)
                                    .forResult(188)
                        }
                    }).show()
                }
            }
        } else if (v == findViewById<Button>(R.id.btn_commit)!!) {
            // Copies the server path into the event just before posting, because generateJson
            // reads witnessOneImg from the event, not from this activity's fields.
            if (mAuthenticationRequestEvent != null) {
                mAuthenticationRequestEvent?.witnessOneImg = picPathForUpload
                commitPost()
            }
        }
    }

    /**
     * Results are handled only for RESULT_OK; a cancelled pick leaves all state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // A null list, an empty list or an empty first path shows a toast and returns
                    // before any state is cleared.
                    if (selectList == null || selectList.size < 1 || TextUtils.isEmpty(selectList[0].path)) {
                        ToastUtils.show(mActivity, "请重新选择图片")
                        return
                    }
                    val selectPic = selectList[0].path
                    if (mAuthenticationRequestEvent != null) {
                        // Clears the earlier server path from the event, and with picPathForUpload
                        // set to null, disables commit until the new upload succeeds, so an older
                        // file cannot be submitted with the new preview.
                        mAuthenticationRequestEvent?.witnessOneImg = ""
                    }
                    picPathForUpload = null
                    updateCommitButton()
                    Glide.with(this)
                            .load(selectPic)
                            .apply(RequestOptions().skipMemoryCache(true).dontAnimate().placeholder(findViewById<ImageView>(R.id.iv_preview)!!.drawable))
                            .into(findViewById<ImageView>(R.id.iv_preview)!!)
                    // The preview switches to the local file at once, before the upload finishes.
                    picPreViewPath = selectPic
                    // Shows the uploading cover; the callbacks below replace it with state 1 or 2.
                    showCover(0)

                    // Uploads the selected file; on success the server's filePath becomes the
                    // value committed.
                    ImageUploader(1024)
                            .uploadPath(mActivity, 13, selectPic, object : JsonCallback<AuthBean>(AuthBean::class.java) {
                                override fun onSuccess(bean: AuthBean?) {
                                    showCover(1)
                                    // A null bean leaves picPathForUpload null, so commit stays
                                    // disabled.
                                    picPathForUpload = bean?.filePath
                                    updateCommitButton()
                                }

                                override fun onError(bean: HttpError) {
                                    // Failure UI is posted to the main thread. picPreViewPath
                                    // keeps the local path, so a later tap on the tile goes to
                                    // preview, not to the picker.
                                    mActivity.runOnUiThread {
                                        showCover(2)
                                        updateCommitButton()
                                    }
                                    super.onError(bean)
                                }
                            })
                }
                // Request code 34 repeats the permission check and, if it passes, opens the camera
                // under code 188 so the photo reaches the upload branch.
                34 -> {
                    if (PermissionChecker(mActivity).checkPermission()) {
                        PictureSelector.create(this@HumanIdentityCardActivity)
                                .openCamera(PictureSelectorConfig.ofImage())
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(188)
                    }
                }
            }
        }
    }

    /**
     * Enables commit exactly when picPathForUpload is non-empty. Returns 1 when enabled and 0
     * otherwise; callers here ignore the value.
     */
    fun updateCommitButton():Int{
        return if (!TextUtils.isEmpty(picPathForUpload)) {
            findViewById<Button>(R.id.btn_commit)!!.isEnabled = true
            1
        } else {
            findViewById<Button>(R.id.btn_commit)!!.isEnabled = false
            0
        }
    }

    // state: -2 re-upload required, -1 hidden, 0 uploading, 1 uploaded, 2 upload failed
    private fun showCover(state: Int) {
        // States without a branch leave every view as it was. States 2 and -2 differ only in text.
        // State 0 hides the flag and shows the spinner.
        when (state) {
            1 -> {
                findViewById<ConstraintLayout>(R.id.ctl_cover)!!.setBackgroundResource(R.drawable.shape_transparent_corner_top_6)
                findViewById<ConstraintLayout>(R.id.ctl_cover)!!.visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.setImageResource(R.drawable.icon_white_yes)
                findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.text = "上传成功"
            }
            0 -> {
                findViewById<ConstraintLayout>(R.id.ctl_cover)!!.setBackgroundResource(R.drawable.shape_transparent_corner_top_6)
                findViewById<ConstraintLayout>(R.id.ctl_cover)!!.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.visibility = View.GONE
                findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.text = "上传中"
            }
            2 -> {
                findViewById<ConstraintLayout>(R.id.ctl_cover)!!.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6)
                findViewById<ConstraintLayout>(R.id.ctl_cover)!!.visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.setImageResource(R.drawable.icon_white_x)
                findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.text = "上传失败，请再次上传"
            }
            -1 -> {
                findViewById<ConstraintLayout>(R.id.ctl_cover)!!.visibility = View.GONE
                findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.visibility = View.GONE
                findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.visibility = View.GONE
            }
            -2 -> {
                findViewById<ConstraintLayout>(R.id.ctl_cover)!!.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.ctl_cover)!!.setBackgroundResource(R.drawable.shape_transparent_red_corner_top_6)
                findViewById<ProgressBar>(R.id.pb_loading)!!.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_uploadStatusFlag)!!.setImageResource(R.drawable.icon_white_x)
                findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_uploadStatusExplain)!!.text = "请重新上传"
            }

        }
    }

    /**
     * Hides the base class title bar for this screen.
     */
    override fun onInitAttribute(ba: BaseViewActivity.BaseAttribute) {
        ba.showTitleBar = false
    }

    companion object {

        /**
         * The only shown way to open this screen. It supplies the non-null event that initView
         * requires, plus an optional member record and the rejection flag.
         */
        fun start(context: Activity, mAuthenticationRequestEvent: AuthenticationRequestEvent, bean: AuthenticationInfoUploaded.MemberInfoBean?, isRejected: Boolean) {
            val intent = Intent(context, HumanIdentityCardActivity::class.java)
            intent.putExtra("mAuthenticationRequestEvent",mAuthenticationRequestEvent)
            intent.putExtra("memberInfoBean",bean)
            intent.putExtra("isRejected",isRejected)
            context.startActivity(intent)
        }
    }
}
