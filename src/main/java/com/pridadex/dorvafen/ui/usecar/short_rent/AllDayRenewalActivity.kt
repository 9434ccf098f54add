/*
 * Lets a user extend an existing day-rental order. The order arrives as an intent extra, its car
 * details are shown, and the server is asked for a renewal quote that lists rental packages.
 * bindOrderData merges those packages with an extra per-day item and picks a default card.
 * selectPackage then keeps currentPosition, shortRentPackageId, endTime and renewalDay in step
 * with the highlighted card. The plus and minus buttons change currentFenShiChecked by tap or
 * press-and-hold, after which refreshDuration reloads both the quote and the per-day pricing.
 * Paying runs submitRenewal, which checks for reservation packages and the agreement checkbox
 * before it posts the renewal with the original end time moved out by renewalDay days.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.base.http.HttpError
import com.pridadex.dorvafen.base.imageloader.ImageLoader
import com.pridadex.dorvafen.bean.Car
import com.pridadex.dorvafen.bean.ChargeShortRentPackage
import com.pridadex.dorvafen.bean.ShortRentOrder
import com.pridadex.dorvafen.bean.ShortRentPriceBean
import com.pridadex.dorvafen.bean.TipType
import com.pridadex.dorvafen.common.UserManager
import com.pridadex.dorvafen.dialog.CommonDialog
import com.pridadex.dorvafen.dialog.NewAlertDialog
import com.pridadex.dorvafen.dialog.SchedulingFeeDialog
import com.pridadex.dorvafen.dialog.Pay2Dialog
import com.pridadex.dorvafen.dialog.PriceCalendarDialog
import com.pridadex.dorvafen.http.ApiUrls
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.manager.CenterLayoutManager
import com.pridadex.dorvafen.ui.BaseViewActivity
import com.pridadex.dorvafen.ui.helper.DialogHelper
import com.pridadex.dorvafen.ui.usecar.ReturnCarStationActivity
import com.pridadex.dorvafen.ui.web.CommonWebActivity
import com.pridadex.dorvafen.utils.BatteryViewHelper
import com.pridadex.dorvafen.utils.CarNavigator
import com.pridadex.dorvafen.utils.DateUtils2
import com.pridadex.dorvafen.view.recyclerview_pager.SpaceItemDecoration
import com.m7.imkfsdk.utils.DensityUtil
import kotlinx.android.synthetic.main.activity_short_rent_choose_car.*
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

class AllDayRenewalActivity : BaseViewActivity() {
    /**
     * Start of the renewal period in epoch milliseconds. It stays -1 until bindOrderData reads the
     * quote's start time. selectPackage, refreshDuration and the price-calendar link add whole
     * days to it.
     */
    var startTime: Long = -1
    /**
     * Renewal end in epoch milliseconds. It is derived from startTime plus the chosen days, and
     * updateTimeRange widens it to at least allDayDurationHours after startTime.
     */
    var endTime: Long = -1
    /**
     * Deposit values are copied from the quote only when non-null, so a missing field keeps the
     * previous value.
     */
    var memberShortDeposit = BigDecimal(0)
    var memberShortDepositStatus: Int = -1
    var clickServiceDialog = false
    /**
     * Copied from the order being renewed in initData. returnStationId is that order's take
     * station and is used by both the renewal quote and the price calendar.
     */
    var carTypeId: Long = -1
    var returnStationId: Long = -1
    var takeStationId: Long = -1
    /**
     * Latest renewal quote from the server, replaced on every successful requestRenewalOrder.
     * renewalOrder, below, stays the order being renewed.
     */
    var order: ShortRentOrder? = null
    /**
     * Read from preferences in initData and used by updateTimeRange. systemTimeOffset is added to
     * the device clock to get the current time.
     */
    private var systemTimeOffset = 0L
    private var bookHourOffset = 0
    /**
     * Milliseconds in one day, 86,400,000. Multiplying an Int day count by it gives a Long, so 30
     * days gives 2,592,000,000 with no Int overflow.
     */
    internal var oneDayMillis = (1000L * 60 * 60 * 24)
    private var allDayDurationHours = 24L

    /**
     * Set from the quote in updatePriceViews and sent with each getCarShortRent request.
     */
    var orderFixedPriceType = 0

    /**
     * Index of the highlighted card in chargeShortRentPackageList, and that list includes the
     * inserted per-day item.
     */
    var currentPosition = 0
    /**
     * Id of the chosen fixed package, or 0 for the per-day item. The renewal request sends it only
     * when it is positive.
     */
    var shortRentPackageId = 0
    var dialog: Pay2Dialog? = null
    /**
     * Bounds for currentFenShiChecked, replaced by each getCarShortRent response. They fall back
     * to 30 and 1 when that response has no data.
     */
    var maxDay = 0
    var minDay = 1
    /**
     * Number of renewal days chosen with the plus and minus buttons. It drives the per-day card,
     * the placement and default choice in bindOrderData, and getCarShortRent.
     */
    var currentFenShiChecked = 1
    var carShortRent: Car.CarShortRent? = null
    override fun onClick(v: View?) {
        super.onClick(v)
        // The guard returns before any branch while chargeShortRentPackageList holds no entry at
        // currentPosition. Until a quote has loaded, even the back button does nothing.
        if (chargeShortRentPackageList.size <= currentPosition) return
        when (v) {
            tv_pay -> {
                submitRenewal()
            }
            img_yxff -> {
                CarNavigator.showTip(TipType.YXFWF, mActivity)
            }
            img_zxff -> {
                CarNavigator.showTip(TipType.ZXFWF, mActivity)
            }
            use_car_guide -> renewalOrder?.opeCarType?.let {
                CommonWebActivity.start(this, it.carTypeUrl)
            }
            img_jcwy -> {
                CarNavigator.openCarDetail(this, renewalOrder?.carId?.toLong() ?: 0L, 1)
            }
            img_clzbf -> SchedulingFeeDialog(mActivity).show()
            img_back -> {
                this.finish()
            }
            img_rule -> {
                // This only flips the flag and the icon; submitRenewal reads ruleChecked before it
                // sends anything.
                if (ruleChecked) {
                    ruleChecked = false
                    img_rule.setImageResource(R.drawable.unchecked_login)
                } else {
                    ruleChecked = true
                    img_rule.setImageResource(R.drawable.checked_login)
                }

            }
            //还车地点
            layout_return_station -> {
                // Nothing opens until a quote has been stored in order.
                order?.let {
                    ReturnCarStationActivity.start(mActivity, it.carId)
                }
            }
            img_ltbz -> {
                CarNavigator.showTip(TipType.LTBZ,this)
            }

        }
    }


    internal fun selectPackage(position: Int, isUpdatePrice: Boolean) {
        // Makes position the current package: it centres the card, updates the package state and
        // prices, then moves the check mark. With isUpdatePrice false, as bindOrderData calls it,
        // a fixed package only refreshes prices and keeps endTime and renewalDay. With true,
        // picking a 7-day package sets renewalDay to 7 and endTime to startTime plus 604,800,000
        // ms. The per-day item always resets shortRentPackageId to 0.
        currentPosition = position
        centerLayoutManager.smoothScrollToPosition(
            mRecyclerView,
            RecyclerView.State(),
            position
        )
        val p = chargeShortRentPackageList[position]
        if (p.isShortRent) {
            //临时套餐
            shortRentPackageId = 0
        } else if (isUpdatePrice) {
            shortRentPackageId = p.id
            endTime = startTime + p.days * oneDayMillis
            renewalDay = p.days
        }
        updatePriceViews(p.isShortRent)
        // Selecting the card that is already checked stops here after the price refresh, so the
        // check marks stay as they are.
        if (lastCheckedPosition == position) return
        checkedStates[position] = true
        if (lastCheckedPosition > -1) {
            checkedStates[lastCheckedPosition] = false
            adapter.notifyItemChanged(lastCheckedPosition)
        }
        adapter.notifyDataSetChanged()
        lastCheckedPosition = position
    }

    /**
     * When the status is null or not 1, returns one of two fixed texts chosen by the current
     * user's depositDstatus. When the status is 1, it returns depositMsg, or an empty string when
     * that is null.
     */
    private fun getDepositText(depoistStatus: Int?, depositMsg: String?): String {
        var depositMsg1 = depositMsg
        if (null == depoistStatus || depoistStatus != 1) {
            val user = UserManager.getInstance().user
            if (user.depositDstatus == 1) {
                depositMsg1 = "已缴纳基础押金"
            } else {
                depositMsg1 = "需缴纳基础押金"
            }
        } else {
            if (null == depositMsg1) {
                depositMsg1 = ""
            }
        }
        return depositMsg1
    }

    /**
     * Shows both insurance rows unless insuranceSwitch is exactly 0. It activates mYxCb for fixed
     * price type 1, mZxCb for type 2, and neither for any other value. For type 2, an
     * insuranceSwitch of 3 hides mYxLayout, and a non-empty levelName replaces the price and
     * checkbox with the level text. The useCarNow argument is not read.
     */
    internal fun updateInsuranceUi(useCarNow: Boolean = false) {
        val insuranceSwitch = order?.shortOrderCalculateResult?.insuranceSwitch
        if (insuranceSwitch == null || insuranceSwitch != 0) {
            mYxLayout.visibility = View.VISIBLE
            mZxLayout.visibility = View.VISIBLE
            tv_zzfw_desc.visibility = View.VISIBLE
        } else {
            mYxLayout.visibility = View.GONE
            mZxLayout.visibility = View.GONE
            tv_zzfw_desc.visibility = View.GONE
        }
        // This local copy shadows the field of the same name, so the field is left unchanged here.
        var orderFixedPriceType = order?.shortOrderCalculateResult?.orderFixedPriceType
        if (orderFixedPriceType == null || orderFixedPriceType != 1) {
            if (orderFixedPriceType == null || orderFixedPriceType != 2) {
                mYxCb.isActivated = false
                mZxCb.isActivated = false
            } else {
                mYxCb.isActivated = false
                mZxCb.isActivated = true
                if (null != insuranceSwitch && insuranceSwitch==3) { //保险开关为3时不展示优先服务
                    mYxLayout.visibility = View.GONE
                }

                //如果是尊享 判断等级字段是否为空 如果不为空要展示等级
                val levelName = order?.shortOrderCalculateResult?.levelName

                if (!TextUtils.isEmpty(levelName)) {
                    tv_zxfw_zs.text = levelName
                    tv_zxfw_zs.visibility = View.VISIBLE
                    tv_zx_price.visibility = View.GONE
                    mZxCb.visibility = View.GONE
                } else {
                    tv_zxfw_zs.visibility = View.GONE
                    tv_zx_price.visibility = View.VISIBLE
                }

            }
        } else {
            mYxCb.isActivated = true
            mZxCb.isActivated = false

        }
    }

    /**
     * Writes the driver and insurance prices into the fee rows. For the per-day item, every value
     * comes from renewalOrder and the dispatch rows get fixed texts. For a fixed package, the
     * insurance prices are first taken from renewalOrder and then overwritten from the latest
     * quote in order when it has a calculation result.
     */
    private fun updatePriceViews(isTemp: Boolean) {
        var shortOrderCalculateResult = renewalOrder?.shortOrderCalculateResult
        if (isTemp) {
            //临时套餐
            val price1 = shortOrderCalculateResult?.insurancePriorityPrice
            //尊享
            val price2 = shortOrderCalculateResult?.insuranceHonorPrice
            //上面是两个保险的费用
            val name = renewalOrder?.driverPriceName
            //下面是司机费用
            val price = shortOrderCalculateResult?.driverUnitPrice
            tv_jcwy.text = name
            mJCWYPriceTv?.text = "${price}元/天"
            tv_yx_price.text = "${price1}元/天"
            tv_zx_price.text = "${price2}元/天"
            tv_clzbf?.text = "调度费"
            mCarReadyPriceTv?.text = "部分网点可能收取"
        } else {
            val price1 = shortOrderCalculateResult?.insurancePriorityPrice
            //尊享
            val price2 = shortOrderCalculateResult?.insuranceHonorPrice
            //上面是两个保险的费用
            tv_yx_price.text = "${price1}元/天"
            tv_zx_price.text = "${price2}元/天"
            //下面是司机费用
            val name = order?.driverPriceName
            tv_jcwy.text = name
            val orderCalculateResult =
                this.order?.shortOrderCalculateResult
            orderCalculateResult?.let { o ->
                mJCWYPriceTv?.text = "${o.driverUnitPrice}元/天"
                tv_yx_price.text =
                    o.insurancePriorityPrice.toString() + "元/天"
                tv_zx_price.text =
                    o.insuranceHonorPrice.toString() + "元/天"
                orderFixedPriceType = o.orderFixedPriceType
                // A null or non-positive tyre price hides layout_ltbz. A price of 0 hides it,
                // while 15 shows it as ￥15.
                o.tyrePrice?.let { price ->
                    if (price.compareTo(BigDecimal("0")) <= 0) {
                        layout_ltbz.visibility = View.GONE
                    } else {
                        layout_ltbz.visibility = View.VISIBLE
                        tv_ltbz_price.text = "￥$price"
                    }
                } ?: let {
                    layout_ltbz.visibility = View.GONE
                }
            }
        }
    }
    /**
     * The order being renewed, taken from the intent extra. Its end time is the base that the
     * renewal days are added to.
     */
    internal var renewalOrder: ShortRentOrder? = null
    /**
     * Days added to the original order's end time. selectPackage sets it from a fixed package, and
     * refreshDuration sets it from currentFenShiChecked.
     */
    private var renewalDay = 1

    private fun submitRenewal() {
        // Reservation packages, meaning those with both makeStartTime and makeEndTime, are refused
        // with a toast. The agreement must be ticked whenever ruleStr is non-empty. selectPackage
        // with isUpdatePrice true then commits the package id and renewalDay before requestRenewal
        // reads them.
        val selectPackage = chargeShortRentPackageList[currentPosition]
        if (selectPackage.makeStartTime != null && selectPackage.makeEndTime != null) {
            showToast("该套餐为预约套餐，请前往预约板块下单")
            return
        }
        if (!ruleChecked && ruleStr.isNotEmpty()) {
            showRuleReminder()
            return
        }
        selectPackage(currentPosition, true)
        requestRenewal()
    }

    private fun requestRenewal() {
        // Posts the renewal with the original order's endTime plus renewalDay days, so a 3-day
        // renewal adds 259,200,000 ms. Package and order ids are sent only when positive. Nothing
        // is sent when renewalOrder is null, and RenewalRequestCallback handles the response.
        val temp = renewalOrder ?: return
        val params = hashMapOf<String, Any?>()
        var endTime = temp.endTime.time + renewalDay * oneDayMillis
        try {
            params["endTime"] = endTime
            params["returnStationId"] = temp.returnStationId
            if (shortRentPackageId > 0) {
                params["shortRentPackageId"] = shortRentPackageId
            }
            if (temp.id > 0) {
                params["shortOrderId"] = temp.id
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HttpApi().renewShortOrder(
            mActivity,
            params,
            RenewalRequestCallback(ShortRentOrder::class.java, this)
        )
    }

    private fun buildRenewalJson(): JSONObject {
        // Builds the quote request body from the order being renewed. The takeStationId key
        // carries returnStationId, and endTime is null when renewalOrder or its end time is null.
        // type and isAgreen are always 1, and shortRentPackageId is added only when it is
        // positive.
        val json = JSONObject()
        try {
            json.put("shortOrderId", renewalOrder?.id)
            json.put("carTypeId", carTypeId)
            json.put("takeStationId", returnStationId)
            val endTime = renewalOrder?.endTime?.let {
                val time = it.time + renewalDay * oneDayMillis
                time
            }
            json.put("endTime", endTime)
            json.put("type", 1)
            json.put("isAgreen", 1)
            if (shortRentPackageId > 0) {
                json.put("shortRentPackageId", shortRentPackageId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json

    }

    private fun requestRenewalOrder() {
        // Fetches a renewal quote, stores it in order and rebuilds the package list through
        // bindOrderData. A progress dialog covers the request. Business error 3614 shows its
        // server message in a tip dialog, and any other error gets the default handling.
        HttpApi().getShortRentOrderById(mActivity, buildRenewalJson().toString(),
            object : JsonCallback<ShortRentOrder>(ShortRentOrder::class.java) {
                override fun onSuccess(data: ShortRentOrder?) {
                    order = data
                    bindOrderData(data)
                }

                override fun onRequestStarted() {
                    super.onRequestStarted()
                    showProgressDialog()
                }

                override fun onRequestFinished() {
                    super.onRequestFinished()
                    dismissProgressDialog()
                }

                override fun onBusinessError(error: HttpError?) {
                    if (error != null && error.code == 3614) {
                        DialogHelper.showTipDialog(
                            mActivity,
                            "提醒",
                            error.msg
                        )
                    } else {
                        super.onBusinessError(error)
                    }
                }
            })
    }

    //根据续租订单刷新套餐列表并定位默认选中项
    internal fun bindOrderData(order: ShortRentOrder?) {
        // The first pass finds where the per-day item goes. index moves past each fixed package
        // with fewer days than currentFenShiChecked, stops at one with the same days, and breaks
        // at the first longer one. With packages of 3, 7 and 15 days and 5 chosen days, index ends
        // at 1, so the list becomes 3, per-day, 7, 15. Reservation packages move index only after
        // the first load.
        currentPosition = 0
        chargeShortRentPackageList.clear()
        val dayTotalMoney = carShortRent?.dayTotalMoney ?: BigDecimal("0")
        val list = order?.chargeShortRentPackageList ?: arrayListOf()
        var index = 0
        for (i in 0 until list.size) {
            val days = list[i].days
            //预约套餐不按天数定位
            val isReserve = list[i].makeStartTime != null && list[i].makeEndTime != null
            if (isReserve) {
                if (!firstLoad) {
                    index = i + 1
                }
            } else {
                if (currentFenShiChecked == days) {
                    index = i
                } else {
                    if (currentFenShiChecked <= days) break
                    index = i + 1
                }
            }
            currentPosition = index
        }
        firstLoad = false
        chargeShortRentPackageList.addAll(list)
        val shortRentItem = ChargeShortRentPackage()
        shortRentItem.setShortRent(true)
        chargeShortRentPackageList.add(index, shortRentItem)
        adapter.setNewData(chargeShortRentPackageList)
        // The second pass moves the selection to the first non-reservation entry that is cheaper
        // than dayTotalMoney and lasts at least currentFenShiChecked days. The per-day entry is
        // priced at that same total, so it can never match. With a total of 500 and the 7-day
        // package at 400, position 2 is chosen. With no match, currentPosition stays where the
        // first pass left it.
        for (i in 0 until chargeShortRentPackageList.size) {
            val remotePackage = chargeShortRentPackageList[i]
            var days = remotePackage.days
            var price = remotePackage.price
            if (remotePackage.isShortRent) {
                days = currentFenShiChecked
                price = dayTotalMoney
            }
            if (dayTotalMoney.compareTo(price) > 0 && currentFenShiChecked <= days
                && remotePackage.makeStartTime == null && remotePackage.makeEndTime == null
            ) {
                currentPosition = i
                break
            }
        }
        // This refreshes prices without changing endTime or renewalDay, and startTime is only
        // updated after this call.
        selectPackage(currentPosition, false)
        order?.startTime?.let {
            startTime = com.blankj.utilcode.util.TimeUtils.date2Millis(it)
        }
        //保存一下  防止收不到null值
        order?.memberShortDeposit?.let {
            memberShortDeposit = it
        }
        order?.memberShortDepositStatus?.let {
            memberShortDepositStatus = it
        }
        // The rule text and the insurance rows are rebuilt on every quote.
        bindRuleText()
        updateInsuranceUi(false)
    }

    /**
     * Whether the agreement checkbox is ticked. It survives quote reloads because bindRuleText
     * reads it to pick the icon.
     */
    var ruleChecked = false
    override fun initListener() {

    }

    override fun initData() {
        // Reads the time settings and casts the intent extra to ShortRentOrder, which throws if
        // the extra is missing or of another type. It then copies the ids and starts
        // loadShortRentInfo and requestRenewalOrder. The two responses can arrive in either order,
        // and each one refreshes the adapter.
        bookHourOffset = SharedPreferencesManager.getInstance().getBookHourOffset()
        systemTimeOffset = SharedPreferencesManager.getInstance().getSystemTimeOffset()
        allDayDurationHours = SharedPreferencesManager.getInstance().getAllDayDurationHours()

        layout_time_add.visibility = View.VISIBLE
        layout_time_get_car.visibility = View.GONE
        tv_car_num.visibility = View.VISIBLE

        val intent = intent
        val any = intent.getSerializableExtra("order")
        renewalOrder = any as ShortRentOrder
        renewalOrder?.let {
            returnStationId = it.takeStationId
            takeStationId = returnStationId
            carTypeId = it.carTypeId
            loadShortRentInfo(it.carId.toLong())
            tv_car_type.text = it.opeCarType.carTypeName + " | " + it.opeCarType.carSeatNum + "座"
            ImageLoader.getInstance().displayImage(it.opeCarType.carTypeImg, car_view)
            tv_car_num.text = it.opeCarInfoVo.plate
            // surplusElectric is treated as a percentage and passed on as a fraction, so 80
            // becomes 0.8 and null shows as 0.
            var surplusElectric = it.opeCarInfoVo.surplusElectric
            var percent = surplusElectric?.toFloat() ?: 0f
            val electricViewUpdater = BatteryViewHelper()
            electricViewUpdater.showBattery(
                electricView, percent / 100,
                it.opeCarInfoVo.mileage
            )
        }

        tv_clzbf?.let { v ->
            v.text = "调度费"
        }

        mCarReadyPriceTv?.let { v ->
            v.text = "部分网点可能收取"
        }
        mYxCb?.let { v ->
            v.setBackgroundResource(R.drawable.selector_radio_btn)
        }
        mZxCb?.let { v ->
            v.setBackgroundResource(R.drawable.selector_radio_btn)
        }
        requestRenewalOrder()
    }


    override fun onInitAttribute(ba: BaseViewActivity.BaseAttribute) {
        ba.showTitleBar = false
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Cards are laid out horizontally by centerLayoutManager, and tapping one commits it with
        // selectPackage(position, true).
        setContentView(R.layout.activity_short_rent_choose_car)
        mRecyclerView.isFocusableInTouchMode = false
        mRecyclerView.layoutManager = centerLayoutManager
        mRecyclerView.addItemDecoration(
            SpaceItemDecoration(DensityUtil.dip2px(15f))
        )

        adapter.bindToRecyclerView(mRecyclerView)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                selectPackage(position, true)
            }
        })
        mReturnCarDateTv.setOnClickListener(this)
        mGetCarDateTv.setOnClickListener(this)
        tv_pay.setOnClickListener(this)
        mYxCb.setOnClickListener(this)
        mZxCb.setOnClickListener(this)
        img_yxff.setOnClickListener(this)
        img_zxff.setOnClickListener(this)
        use_car_guide.setOnClickListener(this)
        img_jcwy.setOnClickListener(this)
        img_clzbf.setOnClickListener(this)
        img_back.setOnClickListener(this)
        img_rule.setOnClickListener(this)
        img_ltbz.setOnClickListener(this)
        layout_return_station.setOnClickListener(this)
        layout_return_station.visibility = View.VISIBLE
        tv_zulin.text = "您想续租多久？"
        //短租的增减时间
        val touchListener = View.OnTouchListener { v, event ->
            addMode = v.id == R.id.img_add
            if (event.action == MotionEvent.ACTION_DOWN) {
                longClick = false
                handler.postDelayed(runnable, 1000)
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(runnable)
                refreshDuration()
            }
            return@OnTouchListener true
        }
        img_add.setOnTouchListener(touchListener)
        img_subtraction.setOnTouchListener(touchListener)
    }

    private fun bindRuleText() {
        // Collects the agreement documents: the first is added only when
        // showOpeStatisIllegalOtherAgreement is 1, and the second is always added. Each title is
        // wrapped in 《》 and added to both the display text and ruleStr. It is then made a blue,
        // non-underlined link to its URL, with spans placed at the first occurrence of each
        // bracketed title.
        val list = arrayListOf<ShortRentOrder.DocumentList>()
        renewalOrder?.let {
            if (it.showOpeStatisIllegalOtherAgreement == 1) {
                val documentList = ShortRentOrder.DocumentList()
                documentList.title = "租车人交通违法处理承诺书"
                documentList.hrefUrl = ApiUrls.ILLEGAL_PROMISE_URL + renewalOrder?.operatorId
                list.add(documentList)
            }
        }
        val documentList1 = ShortRentOrder.DocumentList()
        documentList1.title = "日租立即用车订单说明及退改规则"
        documentList1.hrefUrl =
            ApiUrls.SHORT_RENT_RULE_URL + "?operatorId=" + SharedPreferencesManager.getInstance().getOperatorId()
        list.add(documentList1)

        if (list.isEmpty()) {
            layout_rule.visibility = View.GONE
            return
        }
        if (ruleChecked) {
            img_rule.setImageResource(R.drawable.checked_login)
        } else {
            img_rule.setImageResource(R.drawable.unchecked_login)
        }
        layout_rule.visibility = View.VISIBLE
        ruleStr = ""
        var sb = "我已阅读并同意"
        for (i in list.indices) {
            sb += "《${list[i].title}》"
            ruleStr += "《${list[i].title}》"
        }
        val spannable = SpannableString(sb)
        for (i in list.indices) {
            val indexOf = sb.indexOf("《${list[i].title}》")
            val offset = indexOf + "《${list[i].title}》".length
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebActivity.start(mActivity, list[i].hrefUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, indexOf, offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_0083f1)),
                indexOf,
                offset,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tv_rule.text = spannable
        tv_rule.movementMethod = LinkMovementMethod.getInstance()//设置可点击移动
        tv_rule.setHighlightColor(resources.getColor(R.color.transparent))
    }

    //需勾选的协议标题
    var ruleStr = ""
    private fun showRuleReminder() {
        // Shows a dialog asking the user to read and tick the documents named in ruleStr; its
        // button only closes the dialog.
        val str = "请仔细阅读并勾选" + ruleStr
        val dialog = CommonDialog(this).builder()
            .setTitle("提示")
            .setMsg(str)
            .setPositiveButton("好的", { }, true)
        dialog.show()
    }

    companion object {
        fun start(cxt: Context?, order: ShortRentOrder) {
            // Passes the order as the serializable extra "order" that initData reads. A null
            // context throws at the non-null assertion.
            val pickUpCarIntent = Intent(cxt, AllDayRenewalActivity::class.java)
            pickUpCarIntent.putExtra("order", order)
            cxt!!.startActivity(pickUpCarIntent)
        }
    }

    private fun loadShortRentInfo(carId: Long?) {
        // Loads per-day pricing and the rental-day bounds for the car, using the current day count
        // and fixed price type. The result fills in the per-day card's total and its lowest daily
        // price.
        val httpRequest = HttpApi()
        httpRequest.getCarShortRent(
            this, carId ?: 0L, currentFenShiChecked,
            orderFixedPriceType, object : JsonCallback<Car.CarShortRent>(
                Car.CarShortRent::class.java
            ) {
                override fun onSuccess(data: Car.CarShortRent?) {
                    maxDay = data?.maxRentDays ?: 30
                    minDay = data?.minRentDays ?: 1
                    carShortRent = data
                    adapter.notifyDataSetChanged()
                }
            })
    }

    //查询价格日历并弹窗展示
    internal fun requestPriceCalendar(startTime: Long, endTime: Long) {
        // The station and car type ids are narrowed to Int for this request. The dialog gets the
        // same range and may receive a null date list.
        val httpRequest = HttpApi()
        httpRequest.getShortRentPrice(this, startTime, endTime, returnStationId.toInt(), carTypeId.toInt(),
            object : JsonCallback<ShortRentPriceBean>(ShortRentPriceBean::class.java) {
                override fun onSuccess(data: ShortRentPriceBean?) {
                    val dialog = PriceCalendarDialog(
                        mActivity, startTime, endTime,
                        data?.shortOrderDateVoList, true
                    )
                    dialog.show()
                }

                override fun onRequestStarted() {
                    super.onRequestStarted()
                    showProgressDialog()
                }

                override fun onRequestFinished() {
                    super.onRequestFinished()
                    dismissProgressDialog()
                }
            })
    }

    /**
     * Horizontal, non-reversed layout manager; selectPackage also uses it to centre the chosen
     * card.
     */
    private val centerLayoutManager: CenterLayoutManager = CenterLayoutManager(this, 0, false)
    /**
     * True until the first bindOrderData finishes. On that first pass, reservation packages do not
     * push back the per-day item's position.
     */
    private var firstLoad = true
    var chargeShortRentPackageList =
        ArrayList<ChargeShortRentPackage>()

    var spinnerMinDay = -1

    internal fun refreshDuration() {
        // Runs when a step button is released. After a short tap it steps currentFenShiChecked by
        // one, but returns with no request when already at maxDay or minDay. After a hold, the
        // runnable has already stepped the value. It then syncs renewalDay and endTime, applies
        // updateTimeRange, and reloads the quote and the per-day pricing.
        if (!longClick) {
            currentFenShiChecked = if (addMode) {
                if (currentFenShiChecked >= maxDay) return
                currentFenShiChecked + 1
            } else {
                if (currentFenShiChecked <= minDay) return
                currentFenShiChecked - 1
            }

        }
        renewalDay = currentFenShiChecked
        tv_duration.text = currentFenShiChecked.toString()
        endTime = startTime + currentFenShiChecked * oneDayMillis
        updateTimeRange()
        requestRenewalOrder()
        loadShortRentInfo(renewalOrder?.carId?.toLong())
    }

    var longClick = false
    var addMode = true


    fun updateTimeRange() {
        // When startTime is less than bookHourOffset hours ahead of the corrected clock, it is
        // reset to DateUtils2.roundTime of now plus that offset. endTime is then pushed to at
        // least allDayDurationHours after startTime. With 24 hours and a 20-hour span, endTime
        // becomes startTime plus 86,400,000 ms.
        val curTimeMillis = System.currentTimeMillis() + systemTimeOffset
        if (startTime - bookHourOffset * 60 * 60 * 1000 < curTimeMillis) {
            startTime = DateUtils2.roundTime(curTimeMillis + bookHourOffset * 60 * 60 * 1000)
        }
        //结束时间距开始时间至少allDayDurationHours小时
        if (endTime - startTime < allDayDurationHours * 60 * 60 * 1000) {
            endTime = startTime + allDayDurationHours * 60 * 60 * 1000
        }
    }

    var adapter = ItemAdapter()
    /**
     * Binds each package card. The per-day item shows currentFenShiChecked days with totals from
     * carShortRent, plus a link that opens the price calendar for that many days from startTime.
     */
    inner class ItemAdapter : BaseQuickAdapter<ChargeShortRentPackage, BaseViewHolder>(
        R.layout.item_short_rent_select_renewal
    ) {
        @SuppressLint("ResourceType")
        override fun convert(helper: BaseViewHolder, item: ChargeShortRentPackage) {
            val tv_jgrl = helper.getView(R.id.tv_jgrl) as TextView
            val img_select = helper.getView(R.id.img_select) as ImageView
            val workPackage = chargeShortRentPackageList[helper.adapterPosition]
            if (workPackage.isShortRent) {
                tv_jgrl.visibility = View.VISIBLE
                helper.setText(R.id.tv_title, "租" + currentFenShiChecked + "天")
                    .setText(R.id.tv_price, carShortRent?.dayTotalMoney.toString() + "元")
                    .setText(R.id.tv_low_price, "低至¥" + carShortRent?.dayMinMoney + "/天")
                tv_jgrl.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        requestPriceCalendar(
                            startTime,
                            startTime + currentFenShiChecked * oneDayMillis
                        )
                    }
                })
            } else {
                // A fixed package shows its price and an integer daily price, price.toInt()
                // divided by days, so 299.9 over 3 days shows 99.
                tv_jgrl.visibility = View.INVISIBLE
                helper.setText(R.id.tv_title, item.name)
                    .setText(R.id.tv_price, "¥" + item.price)
                    .setText(R.id.tv_low_price, "低至¥" + (item.price.toInt() / item.days) + "/天")
            }
            // Positions missing from checkedStates count as unchecked.
            if (checkedStates[helper.adapterPosition] == true) {
                img_select.setImageResource(R.drawable.ic_short_rent_item_select)
            } else {
                img_select.setImageResource(R.drawable.ic_short_rent_item_normal)
            }
        }
    }

    var handler = Handler()
    /**
     * Repeats while a step button is held. It sets longClick so the release skips its own step,
     * moves currentFenShiChecked by one within minDay and maxDay, and reposts itself after 200 ms
     * while the value is within those bounds. The touch listener's removeCallbacks on release ends
     * the loop, and until then only the number on screen changes.
     */
    var runnable: Runnable = object : Runnable {
        override fun run() {
            longClick = true
            if (addMode) {
                if (currentFenShiChecked < maxDay) {
                    currentFenShiChecked++
                }
            } else {
                if (currentFenShiChecked > minDay) {
                    currentFenShiChecked--
                }
            }
            tv_duration.text = currentFenShiChecked.toString()
            if (minDay <= currentFenShiChecked && maxDay >= currentFenShiChecked) {
                handler.postDelayed(this, 200)
            }
        }
    }

    /**
     * A value of -1 means no card has a check mark yet.
     */
    private var lastCheckedPosition = -1
    internal var checkedStates = HashMap<Int, Boolean>()
}
