/*
 * A bottom-anchored confirmation dialog for an electronic invoice. It copies the values typed into
 * the owning ElectronicInvoiceActivity into its own summary fields. On commit it reads those
 * fields again, builds a JSON body and sends it with HttpApi.getInvoiceSplitByCode. On success it
 * opens InvoiceSubmitSuccessActivity with the same type, dismisses itself and finishes the
 * activity. It looks up the activity's views by id, so those views must exist in the activity's
 * layout whenever onCreate or commit runs. mActivity.type picks both the heading label and which
 * order list is sent.
 */
package com.pridadex.dorvafen.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.JsonArray
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.bean.InvoiceSplitBean
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.invoice.ElectronicInvoiceActivity
import com.pridadex.dorvafen.ui.invoice.InvoiceSubmitSuccessActivity

import org.json.JSONException
import org.json.JSONObject

class OpenInvoiceDialog(var mActivity: ElectronicInvoiceActivity) : Dialog(mActivity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open_invoice)

        val window = window
        // A transparent background, full width and bottom gravity make the dialog sit as a sheet
        // along the screen bottom.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        initData()
    }

    /**
     * 生成json数据
     */
    private fun generateJson(): String? {
        // Reads the raw price text from the activity, not the dialog's own copy, so the unit
        // suffix that initData adds is not sent.
        val tvPrice = mActivity.findViewById<TextView>(R.id.tv_price)!!.text.toString()
        //支付金额
        val etInvoiceTitle = mActivity.findViewById<EditText>(R.id.et_invoice_title)!!.text.toString()
        //发票抬头
        val etInvoiceTel = mActivity.findViewById<EditText>(R.id.et_invoice_tel)!!.text.toString()
        //手机号码
        val etInvoiceEmail = mActivity.findViewById<EditText>(R.id.et_invoice_email)!!.text.toString()
        //电子邮箱
        val etNashuiCode = mActivity.findViewById<EditText>(R.id.et_invoice_nashui_code)!!.text.toString()
        //纳税人识别号
        val classify = if (mActivity.tripIsSelect) 0 else 1
        //企业 个人标记
        val sendItinerary = if (mActivity.isSelectPersonal) 1 else 0
        //行程单标记
        val orderNoList = mActivity.orderNoList
        //订单列表
        val jsonArray: JsonArray = mActivity.jsonArray
        //新接口的订单列表
        var jsonObject: JSONObject
        // classify is 0 when tripIsSelect is true and 1 otherwise. isSendItinerary is 1 when
        // isSelectPersonal is true and 0 otherwise.
        return try {
            jsonObject = JSONObject()
            jsonObject.put("invoiceValue", tvPrice)//总费用
            jsonObject.put("billingTypeNew", 1)//发票名目（固定传1）
            jsonObject.put("invoiceTypeNew", 1)//开票内容（固定传1）
            jsonObject.put("invoiceHeader", etInvoiceTitle)//抬头
            jsonObject.put("invoiceType", "租赁费")//发票类型（旧）
            jsonObject.put("classify", classify)//选择的业务类型
            jsonObject.put("receiverPhone", etInvoiceTel)//手机号码
            jsonObject.put("receiverEmail", etInvoiceEmail)//电子邮箱
            jsonObject.put("isSendItinerary", sendItinerary)//是否选择了行程单1是0否
            // With type 0 only "orderNoList" is sent. With any other type only "dataJson" is sent,
            // and the other key is left out entirely.
            if (mActivity.type == 0) {
                jsonObject.put("orderNoList", orderNoList)//老接口
            } else {
                jsonObject.put("dataJson", jsonArray)//新接口
            }
            //纳税人识别号 可为空，个人发票 可为空
            if (!mActivity.tripIsSelect) {
                // Added only when tripIsSelect is false, meaning classify is 1. An empty field is
                // still sent as an empty string.
                jsonObject.put("taxRecognition", etNashuiCode)
            }
            jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            // On failure this returns null, and the commit handler passes that null on to the
            // request unchanged.
            null
        }

    }

    private fun initData() {
        // type 0 selects the first label and any other value selects the second, matching the list
        // choice in generateJson.
        val type_s = if (mActivity.type == 0) "用车行程" else "事故与其他赔付"
        findViewById<TextView>(R.id.tv_type)!!.setText("电子发票（" + type_s + "）")
        // The dialog's price shows the activity's text with the currency unit appended.
        findViewById<TextView>(R.id.tv_price)!!.setText(mActivity.findViewById<TextView>(R.id.tv_price)!!.text.toString() + "元")

        findViewById<TextView>(R.id.tv_title)!!.setText(mActivity.findViewById<EditText>(R.id.et_invoice_title)!!.text)
        findViewById<TextView>(R.id.tv_email)!!.setText(mActivity.findViewById<EditText>(R.id.et_invoice_email)!!.text)
        val et_invoice_tel = mActivity.findViewById<EditText>(R.id.et_invoice_tel)!!.text
        // Both branches set visibility explicitly, so an empty phone field hides its row whatever
        // state the layout started in.
        if (et_invoice_tel.isEmpty()) {
            findViewById<TextView>(R.id.tv_phone)!!.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_phone)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_phone)!!.setText(mActivity.findViewById<EditText>(R.id.et_invoice_tel)!!.text)
        }
        val nashui_code = mActivity.findViewById<EditText>(R.id.et_invoice_nashui_code)!!.text
        // The tax number row follows the same rule and is hidden when the field is empty.
        if (nashui_code.isEmpty()) {
            findViewById<LinearLayout>(R.id.layout_nssb)!!.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_nssb)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_nssb)!!.setText(mActivity.findViewById<EditText>(R.id.et_invoice_nashui_code)!!.text)
        }


        findViewById<TextView>(R.id.tv_close)!!.setOnClickListener { dismiss() }
        // Each tap rebuilds the JSON from the activity's current field values and sends a new
        // request. Only onSuccess is overridden here.
        findViewById<Button>(R.id.btn_commit)!!.setOnClickListener {
            HttpApi().getInvoiceSplitByCode(mActivity, generateJson(),
                    object : JsonCallback<InvoiceSplitBean>(InvoiceSplitBean::class.java) {
                        override fun onSuccess(bean: InvoiceSplitBean?) {
                            val intent = Intent(mActivity, InvoiceSubmitSuccessActivity::class.java)
                            intent.putExtra("type", mActivity.type)
                            mActivity.startActivity(intent)
                            // Dismissing before finishing the activity avoids a window leak from a
                            // dialog that is still showing when its activity ends.
                            dismiss()
                            mActivity.finish()
                        }
                    })
        }
    }
}
