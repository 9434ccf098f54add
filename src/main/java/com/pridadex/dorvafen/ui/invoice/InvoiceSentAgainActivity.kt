/*
 * Resends an issued invoice to a phone number and an email. initView reads the invoice from the
 * intent and prefills both fields. Tapping the trip row toggles whether the itinerary is sent
 * along. The send button validates the input and then posts the request. On success the screen
 * closes any open InvoiceRecordDetailActivity and finishes itself.
 */
package com.pridadex.dorvafen.ui.invoice

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ActivityUtils
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.bean.InvoiceBean
import com.pridadex.dorvafen.bean.InvoiceSplitBean
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.BaseViewActivity
import com.pridadex.dorvafen.ui.wallet.InvoiceRecordDetailActivity
import com.pridadex.dorvafen.utils.CarNavigator
import kotlinx.android.synthetic.main.activity_invoice_sent_again.*
import org.json.JSONObject

//重新发送发票
class InvoiceSentAgainActivity : BaseViewActivity() {
    //发票
    private var mData: InvoiceBean? = null
    //行程发送 true 是 false 否
    private var tripIsSelect = true

    override fun onInitAttribute(ba: BaseViewActivity.BaseAttribute?) {
        ba?.showRight = false
        ba?.title = "重新发送"
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view) {
            btn_sent//发送
            -> commit()

            layout_trip//行程选择
            -> {
                // The flag starts true, so the first tap turns itinerary sending off.
                tripIsSelect = !tripIsSelect
                if (tripIsSelect) {
                    tv_select.setBackgroundResource(R.drawable.ic_checkbox_bg_checked)
                } else {
                    tv_select.setBackgroundResource(R.drawable.ic_checkbox_bg_unchecked)
                }
            }
        }
    }

    /**
     *       commit       重新发送
     */
    private fun commit() {

        //手机号码校验
        if (edit_phone.text.isNotEmpty() && edit_phone.text.length != 11) {
            // The phone number is optional: an empty field passes, and only a non-empty value
            // whose length is not 11 is rejected.
            CarNavigator.showMessage(mContext, "手机号码必须是11位数")
            return
        }

        //邮箱地址校验
        if (edit_email.text.isEmpty()) {
            // Unlike the phone number, an email is required and must also pass RegexUtils.isEmail.
            CarNavigator.showMessage(mContext, "请填写邮箱")
            return
        }
        if (!RegexUtils.isEmail(edit_email.text.toString())) {
            CarNavigator.showMessage(mContext, "请填写合法的邮箱")
            return
        }

        val json = JSONObject()
        // If no invoice came in the intent, JSONObject.put with a null value leaves the id key
        // out.
        json.put("id", mData?.id) // 发票id
        json.put("receiverPhone", edit_phone.text.toString().trim()) // 接收人手机号
        json.put("receiverEmail", edit_email.text.toString().trim()) // 接收人邮箱
        json.put("isSendItinerary", if (tripIsSelect) 1 else 0) // 是否合并行程单发送 0否 1是
        showLoading()
        HttpApi().getInvoiceSplitByKey(
            mContext,
            json.toString(),
            object : JsonCallback<InvoiceSplitBean>(InvoiceSplitBean::class.java) {
                override fun onSuccess(bean: InvoiceSplitBean?) {
                    showToast("发送成功,请及时查收")
                    ActivityUtils.finishActivity(InvoiceRecordDetailActivity::class.java)
                    finish()
                }

                override fun onStart() {
                    super.onStart()
                    hideLoading()
                }
            }
        )
    }


    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_invoice_sent_again)

        // The invoice arrives as a Serializable under invoice_bean; without it mData stays null
        // and both fields start empty.
        mData = intent.getSerializableExtra("invoice_bean") as InvoiceBean?

        btn_sent.setOnClickListener(this)
        layout_trip.setOnClickListener(this)

        edit_phone.setText(mData?.receiverPhone) // 接收人手机号
        edit_email.setText(mData?.receiverEmail) // 接收人邮箱


    }

    override fun initData() {
    }

    override fun initListener() {


    }
}
