/*
 * Lets the user fill in an electronic invoice request for the orders or trips passed in the
 * intent, and checks the form before showing the confirmation dialog. On start, init reads the
 * intent and asks the server how the selection splits into invoices, which setData shows as price,
 * count and fee names. It also prefills the form from the last invoice of the current header kind.
 * The personal/company radio group flips tripIsSelect, which drives the tax number row,
 * validation, prefill and company search. Every edit recomputes whether submit is enabled, and
 * typing a company title starts a server search whose popup selection fills the title and tax
 * number.
 */
package com.pridadex.dorvafen.ui.invoice

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.RadioGroup

import com.blankj.utilcode.util.RegexUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.http.HttpError
import com.pridadex.dorvafen.bean.CompanySearchResultBean
import com.pridadex.dorvafen.bean.InvoiceBean
import com.pridadex.dorvafen.bean.InvoiceSplitBean
import com.pridadex.dorvafen.bean.InvoiceTripBean
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.BaseViewActivity
import com.pridadex.dorvafen.ui.dialog.OpenInvoiceDialog
import com.pridadex.dorvafen.ui.wallet.adapter.CompanySearchAdapter
import com.pridadex.dorvafen.base.util.ToastUtils
import kotlinx.android.synthetic.main.activity_electronic_invoice.*

class ElectronicInvoiceActivity : BaseViewActivity(), RadioGroup.OnCheckedChangeListener, TextWatcher, CompanySearchAdapter.ItemSelectedListener {

    private var searchAdapter: CompanySearchAdapter? = null
    /**
     * 0 代表不是行程下的发票,而是订单下的发票
     * 1 代表 行程下
     */
    var type = 0
    // Null until the split response reaches setData; until then, taps on the invoice count do
    // nothing.
    var invoiceData: InvoiceSplitBean? = null//发票数据对象
    // Toggled only by taps on layout_trip, and used here only to pick tv_select's checked or
    // unchecked background.
    var isSelectPersonal = false
    var jsonArray = JsonArray()
    // Replaced in init by the "list" intent extra, which is the source for both request modes in
    // getInvoiceNumData.
    private var mDataList = ArrayList<InvoiceTripBean>()
    // Comma-joined order numbers, built only when type is 0.
    var orderNoList = ""
    // True while the personal header is chosen (the starting state) and false for company.
    // getLastInvoiceInfo, showLastInvoiceInfo, commit and onTextChanged all read it.
    var tripIsSelect = true
    // The layout must be set before init, because init reads synthetic view fields from it.
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_electronic_invoice)
        init()
    }

    override fun initData() {

    }

    override fun login(desc: String) {

    }

    // All four edit texts share this activity as their TextWatcher, so a change in any of them
    // runs the same onTextChanged.
    override fun initListener() {
        tv_invoice_num.setOnClickListener(this)
        btn_req_invoice.setOnClickListener(this)
        rg_invoice_type.setOnCheckedChangeListener(this)
        tv_close_popupwindow.setOnClickListener(this)
        iv_clear_title.setOnClickListener(this)
        layout_trip.setOnClickListener(this)
        iv_clear_nashui_code.setOnClickListener(this)
        et_invoice_title.addTextChangedListener(this)
        et_invoice_nashui_code.addTextChangedListener(this)
        et_invoice_tel.addTextChangedListener(this)
        et_invoice_email.addTextChangedListener(this)
    }

    override fun onInitAttribute(ba: BaseViewActivity.BaseAttribute?) {
        ba?.run { title = "电子发票" }
    }

    private fun init() {
        // Pans the window instead of resizing it when the soft keyboard opens.
        mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        type = intent.getIntExtra("type", 0)
        // Callers must supply "list", because casting a missing extra to this non-null type
        // throws.
        mDataList = intent.getSerializableExtra("list") as ArrayList<InvoiceTripBean>//行程下的发票 数据传递
        // setCompoundDrawables uses the drawable's bounds, so they are set to 14dp. Each radio
        // button gets its own Drawable object from a separate getDrawable call.
        var drawable = resources.getDrawable(R.drawable.ic_checkbox_bg)
        drawable.run { setBounds(0, 0, dp2px(14f), dp2px(14f)) }
        rb_personal.run { setCompoundDrawables(drawable, null, null, null) }
        drawable = resources.getDrawable(R.drawable.ic_checkbox_bg)
        drawable.run { setBounds(0, 0, dp2px(14f), dp2px(14f)) }
        rb_company.run { setCompoundDrawables(drawable, null, null, null) }
        // Both requests start at once, and either response may arrive first.
        getInvoiceNumData()
        getLastInvoiceInfo()
    }

    /**
     * 是否提交发票申请
     */
    private fun commit() {
        val nashuiCode = et_invoice_nashui_code.text.length
        if (!tripIsSelect) {
            // Checked only for a company header, and only the length is checked. For example, a
            // 16-character code is rejected and an 18-character one passes.
            if (nashuiCode != 15 && nashuiCode != 18 && nashuiCode != 20) {
                ToastUtils.show(mActivity, "纳税识别号必须是15，18或20位")
                return
            }
        }
        // The phone is optional. If entered, it must be exactly 11 characters long, and only the
        // length is checked.
        if (et_invoice_tel.text.length > 0) {
            if (et_invoice_tel.text.length != 11) {
                ToastUtils.show(mActivity, "手机号码必须是11位数")
                return
            }
        }
        // The email is required and must pass RegexUtils.isEmail.
        if (et_invoice_email.text.length == 0) {
            ToastUtils.show(mActivity, "请填写邮箱")
            return
        }
        if (!RegexUtils.isEmail(et_invoice_email.text.toString())) {
            ToastUtils.show(mActivity, "请填写合法的邮箱")
            return
        }
        // Reached only after every check passes. This method sends nothing to the server itself.
        OpenInvoiceDialog(this@ElectronicInvoiceActivity).show()

    }

    /**
     * 从订单号列表中获取下 共计多少张发票
     */
    private fun getInvoiceNumData() {
        // Order mode sends a comma-joined string of order numbers.
        if (type == 0) {
            orderNoList = ""
            // For orders A, B and C, the loop builds "A,B,C", with no comma after the last item.
            for (i in 0 until mDataList.size) {
                if (i < mDataList.size - 1)
                    orderNoList += mDataList[i].orderNo + ","
                else orderNoList += mDataList[i].orderNo
            }
            // The loading view is hidden in onFinish, not in onSuccess.
            showLoading()
            HttpApi().getInvoiceSplitByOrders(mActivity, orderNoList, object : JsonCallback<InvoiceSplitBean>(InvoiceSplitBean::class.java) {
                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                }

                override fun onSuccess(bean: InvoiceSplitBean?) {
                    setData(bean)
                }
            })
        } else {//行程下
            // Trip mode sends a JSON array of id, orderNo and type taken from each item's
            // dataJson. Gson stores a null value as JSON null.
            jsonArray = JsonArray()
            for (i in 0 until mDataList.size) {
                val obj = JsonObject()
                obj.addProperty("id", mDataList[i].dataJson?.id)
                obj.addProperty("orderNo", mDataList[i].dataJson?.orderNo)
                obj.addProperty("type", mDataList[i].dataJson?.type)
                jsonArray.add(obj)
            }
            showLoading()
            HttpApi().getInvoiceSplit(mActivity, jsonArray.toString(), object : JsonCallback<InvoiceSplitBean>(InvoiceSplitBean::class.java) {
                override fun onFinish() {
                    super.onFinish()
                    hideLoading()
                }

                override fun onSuccess(bean: InvoiceSplitBean?) {
                    setData(bean)
                }
            })
        }

    }

    private fun setData(bean: InvoiceSplitBean?) {
        invoiceData = bean
        tv_price.text = bean?.price.toString()
        tv_invoice_num.text = "共" + bean?.invoiceNum + "张,查看"
        // Makes the title field focusable and focuses it once the split data has arrived.
        et_invoice_title.isFocusable = true
        et_invoice_title.isFocusableInTouchMode = true
        et_invoice_title.requestFocus()
        // This local variable shadows the type field. Service "A" and rent "B" show "A、B", only
        // one of them shows just that name, and neither shows an empty text.
        var type = ""
        if (!TextUtils.isEmpty(bean?.servicePriceName) && !TextUtils.isEmpty(bean?.rentPriceName))
            type = bean?.servicePriceName + "、" + bean?.rentPriceName
        else if (!TextUtils.isEmpty(bean?.servicePriceName))
            type = bean?.servicePriceName + ""
        else if (!TextUtils.isEmpty(bean?.rentPriceName))
            type = bean?.rentPriceName + ""
        tv_type.text = type
    }

    /**
     * 获取最后一条发票数据 信息
     */
    private fun getLastInvoiceInfo() {
        // Asks for kind 1 for a personal header and kind 2 for a company one. A null result or an
        // error leaves the form unchanged.
        HttpApi().getInvoiceByType(mActivity, if (tripIsSelect) 1 else 2, object : JsonCallback<InvoiceBean>(InvoiceBean::class.java) {
            override fun onSuccess(bean: InvoiceBean?) {
                if (bean == null) return
                showLastInvoiceInfo(bean)
            }

            override fun onError(bean: HttpError) {

            }
        })
    }

    private fun showLastInvoiceInfo(invoiceBean: InvoiceBean) {
        et_invoice_title.setText(invoiceBean.invoiceHeader)
        et_invoice_tel.setText(invoiceBean.receiverPhone)
        et_invoice_email.setText(invoiceBean.receiverEmail)
        // The tax number is prefilled only while tripIsSelect is true.
        if (tripIsSelect) {
            et_invoice_nashui_code.setText(invoiceBean.taxRecognition)
        }

    }


    // Switching kind hides the popup, clears the title and refetches the last invoice of the new
    // kind. Clearing the title also fires onTextChanged.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        ll_popup_window.visibility = View.GONE
        et_invoice_title.setText("")
        if (R.id.rb_personal == checkedId) {
            ll_invoice_nashui_code.visibility = View.GONE
            et_invoice_title.hint = "请填写个人名称"
            tripIsSelect = true
            getLastInvoiceInfo()
        } else if (R.id.rb_company == checkedId) {
            ll_invoice_nashui_code.visibility = View.VISIBLE
            et_invoice_title.hint = "请填写公司名称"
            tripIsSelect = false
            getLastInvoiceInfo()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            btn_req_invoice -> commit()
            tv_invoice_num -> {
                // Ignored until setData has stored the split data.
                invoiceData ?: return
                val i = Intent(mActivity, InvoiceDetailActivity::class.java)
                i.putExtra("invoiceData", invoiceData)
                startActivity(i)
            }
            tv_close_popupwindow -> {
                ll_popup_window.visibility = View.GONE
            }
            // Clears both the title and the tax number, since a chosen company fills both fields.
            iv_clear_title -> {
                ll_popup_window.visibility = View.GONE
                iv_clear_title.visibility = View.GONE
                et_invoice_title.setText("")
                et_invoice_nashui_code.setText("")
                iv_clear_nashui_code.visibility = View.GONE
            }
            iv_clear_nashui_code -> {
                et_invoice_nashui_code.setText("")
                iv_clear_nashui_code.visibility = View.GONE
            }
            layout_trip -> {
                isSelectPersonal = !isSelectPersonal
                if (isSelectPersonal)
                    tv_select.setBackgroundResource(R.drawable.ic_checkbox_bg_checked)
                else tv_select.setBackgroundResource(R.drawable.ic_checkbox_bg_unchecked)

            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // Submit is enabled only when the title and email are non-blank and, for a company header, the
    // tax number is too.
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val title = et_invoice_title.text.toString()
        val reqInvoiceButton = btn_req_invoice
        if (!TextUtils.isEmpty(title.trim())) {

            val email = et_invoice_email.text.toString()
            if (!TextUtils.isEmpty(email.trim())) {
                if (!tripIsSelect) {
                    val nashuiCode = et_invoice_nashui_code.text.toString()
                    reqInvoiceButton.isEnabled = !TextUtils.isEmpty(nashuiCode.trim())
                } else reqInvoiceButton.isEnabled = true

            } else reqInvoiceButton.isEnabled = false

        } else
            reqInvoiceButton.isEnabled = false
        // The clear icons are only shown here. They are hidden only by their own click handlers.
        if (!TextUtils.isEmpty(title.trim())) {
            iv_clear_title.visibility = View.VISIBLE
        }
        val nashuiCode = et_invoice_nashui_code.text.toString()
        if (!TextUtils.isEmpty(nashuiCode.trim())) {
            iv_clear_nashui_code.visibility = View.VISIBLE
        }

        // A search runs only while the title field has focus, so text set in code while focus is
        // elsewhere does not start a new search.
        if (!tripIsSelect) {
            if (et_invoice_title.hasFocus()) {
                searchAdapter?.clear()
                searchCompany()
            }
        }

    }

    private fun searchCompany() {
        HttpApi().searchCompany(mActivity, et_invoice_title.text.toString().trim(), object : JsonCallback<CompanySearchResultBean>(CompanySearchResultBean::class.java) {
            override fun onSuccess(bean: CompanySearchResultBean?) {
                // Goes on when the result list is null or non-empty. A null bean or an empty list
                // hides the popup.
                if (bean != null && (bean?.enterpriseNameList == null || bean?.enterpriseNameList!!.size > 0)) {
                    val customer = bean?.enterpriseName
                    // The popup is filled only when the result's enterpriseName.enterpriseName
                    // equals the title now typed. Otherwise the popup stays as it was.
                    if (customer?.enterpriseName == et_invoice_title.text.toString().trim()) {
                        searchAdapter = CompanySearchAdapter(mActivity, bean?.enterpriseNameList)
                        searchAdapter?.setItemSelectedListener(this@ElectronicInvoiceActivity)
                        ll_company_list.adapter = searchAdapter
                        ll_company_list.onItemClickListener = searchAdapter
                        // Sizes the list to all its rows so it shows in full inside the popup.
                        setListViewHeightBasedOnChildren(ll_company_list)
                        ll_popup_window.visibility = View.VISIBLE
                    }
                } else {
                    ll_popup_window.visibility = View.GONE
                }

            }

            override fun onError(bean: HttpError) {
                ll_popup_window.visibility = View.GONE
            }


        })
    }

    override fun afterTextChanged(s: Editable?) {

    }

    // Empties the adapter when the screen is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        searchAdapter?.clear()
    }

    /**
     * 设置listview高度
     *
     * @param listView
     */
    fun setListViewHeightBasedOnChildren(listView: ListView) {
        // 获取ListView对应的Adapter
        val listAdapter = listView.adapter ?: return

        // Each row is measured with measure(0, 0), that is, unspecified width and height, and the
        // heights are summed.
        var totalHeight = 0
        for (i in 0 until listAdapter.count) {
            // listAdapter.getCount()返回数据项的数目
            val listItem = listAdapter.getView(i, null, listView)
            // 计算子项View 的宽高
            listItem.measure(0, 0)
            // 统计所有子项的总高度
            totalHeight += listItem.measuredHeight
        }

        val params = listView.layoutParams
        // Only gaps between rows get a divider. For example, 3 rows of 40px with a 2px divider
        // give 120 + 2 × 2 = 124.
        params.height = (totalHeight + listView.dividerHeight * (listAdapter.count - 1))
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.layoutParams = params
    }

    // Hides the popup and moves focus to the phone field, with the cursor at its end. The title
    // set next is then not focused, so onTextChanged starts no new search. The tax number is
    // filled from the chosen company.
    override fun onItemSelect(enterpriseName: CompanySearchResultBean.EnterpriseName?) {
        ll_popup_window.visibility = View.GONE
        et_invoice_tel.setSelection(et_invoice_tel.text.toString().length)
        et_invoice_tel.requestFocus()
        et_invoice_title.setText(enterpriseName?.enterpriseName)
        et_invoice_nashui_code.setText(enterpriseName?.taxpayerNum)
    }
}
