/*
 * Lets the user pick a day-rental option for one car and then either hand the choice back to the
 * calling screen or start payment. initData reads the car from the intent and computes a start
 * time. It then sends initJson to calculateShortOrder, and setData rebuilds the package list from
 * the response. setData inserts a synthetic standard-price entry for the chosen day count and
 * preselects one entry through setItemChecked. Shared fields such as currentPosition, startTime,
 * endTime, shortRentPackageId and orderFixedPriceType drive every later request, so each user
 * change updates them first and then calls initNetData and getShortRent again. findCachedView
 * looks up and caches every widget the screen touches.
 */
package com.pridadex.dorvafen.ui.usecar.short_rent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.http.HttpError
import com.pridadex.dorvafen.base.imageloader.ImageLoader
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.base.umeng.UmengHelper
import com.pridadex.dorvafen.bean.Car
import com.pridadex.dorvafen.bean.ChargeShortRentPackage
import com.pridadex.dorvafen.bean.ShortRentOrder
import com.pridadex.dorvafen.bean.ShortRentPriceBean
import com.pridadex.dorvafen.bean.Tip
import com.pridadex.dorvafen.bean.TipType
import com.pridadex.dorvafen.common.UserManager
import com.pridadex.dorvafen.dialog.CommonDialog
import com.pridadex.dorvafen.dialog.NewAlertDialog
import com.pridadex.dorvafen.dialog.Pay2Dialog
import com.pridadex.dorvafen.dialog.PriceDetailDialog
import com.pridadex.dorvafen.http.ApiUrls
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.manager.CenterLayoutManager
import com.pridadex.dorvafen.ui.BaseViewActivity
import com.pridadex.dorvafen.ui.usecar.ReturnCarStationActivity
import com.pridadex.dorvafen.ui.web.CommonWebActivity
import com.pridadex.dorvafen.utils.BatteryViewHelper
import com.pridadex.dorvafen.utils.CarNavigator
import com.pridadex.dorvafen.utils.DateUtils2
import com.pridadex.dorvafen.view.recyclerview_pager.SpaceItemDecoration

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_short_rent_choose_car.*
import org.json.JSONException
import org.json.JSONObject

class AllDayChooseCarActivity : BaseViewActivity() {
    /**
     * Maps an adapter position to its selected flag. setItemChecked sets the new position to true
     * and the previous one to false, and ItemAdapter.convert reads the flag to choose the select
     * icon and the overlay.
     */
    private var mBooleanArray = HashMap<Int, Boolean>()

    /**
     * 是否点击过保险弹框
     */
    var isClickServiceDialog = false
    /**
     * Message for the insurance prompt dialogs. It stays null until the getTips request succeeds,
     * so a dialog shown before then has no message.
     */
    var tips: String? = null
    /**
     * Set to true once the repeating runnable has started and reset on ACTION_DOWN. selectTime
     * skips its own single step when this is true, because the runnable has already changed the
     * day count.
     */
    var isLongClick = false
    /**
     * 车辆的租金信息
     */
    var mCarShortRent: Car.CarShortRent? = null
    /**
     * The car passed in by the caller under the "car" extra. setCost reads its carShortRent prices
     * for the synthetic entry, and initBaoXian reads its insuranceSwitch.
     */
    var mCar: Car? = null
    /**
     * Last result of calculateShortOrder. It stays null until the first response, and the
     * return-station click does nothing until then.
     */
    var mOrder: ShortRentOrder? = null

    /**
     * 提前用车的小时数
     */
    private var canBookHourdex = 0
    /**
     * Added to System.currentTimeMillis() wherever this screen needs "now", in both initData and
     * initTime.
     */
    private var SystemTimeOffset: Long = 0
    /**
     * Index of the selected entry in chargeShortRentPackageList. setData resets it to 0 before
     * choosing a new one.
     */
    var currentPosition = 0
    /**
     * Stays 0 while the synthetic entry is selected. A clicked package sets it to that package's
     * id, and initJson sends it only when it is above 0.
     */
    var shortRentPackageId = 0
    /**
     * Declared here but never assigned or read in this class.
     */
    var dialog: Pay2Dialog? = null
    /**
     * Upper bound for the day count, set only by getShortRent (30 when the response has no value).
     * It starts at 0, so before that response arrives a tap on add returns at once: 1 >= 0.
     */
    var maxDay: Int = 0
    var mAdapter = ItemAdapter()
    /**
     * Insurance tier state: -1 means not yet initialised, 0 means none, 1 means the mYxCb tier and
     * 2 means the mZxCb tier. For insurance switches 1 and 2, initBaoXian copies it into
     * orderFixedPriceType.
     */
    var currentFenShiChecked: Int = -1
    /**
     * Day count for the synthetic entry. selectTime and the runnable keep it within
     * minDay..maxDay, and both getShortRent and bookNow send it.
     */
    var mAllDayDurationDay: Int = 1
    /**
     * Rebuilt on every setData. The adapter receives this same list through setNewData, which is
     * why convert can index it by adapterPosition.
     */
    var chargeShortRentPackageList = ArrayList<ChargeShortRentPackage>()

    /**
     * Pickup station from the intent, -1 when the extra is missing. It is sent in initJson and,
     * truncated to Int, in getPrice.
     */
    var takeStationId: Long = -1
    /**
     * One day in milliseconds. End times are built as startTime + days * normalTime, so 3 days
     * gives 259,200,000 ms.
     */
    private var normalTime: Long = DateUtils.DAY_IN_MILLIS

    /**
     * 最短租期（小时）
     */
    private var mShortRentMinTenancyTime: Long = 24
    /**
     * Lower bound for the day count. It starts at 1 and is replaced by getShortRent (1 when the
     * response has no value).
     */
    var minDay: Int = 1
    /**
     * Created at field initialisation with this activity as its context. setItemChecked uses it to
     * scroll the selected card to the centre.
     */
    private var centerLayoutManager = CenterLayoutManager(this, RecyclerView.HORIZONTAL, false)
    /**
     * 是否是第一次加载
     */
    private var isFirstLoad = true
    /**
     * Direction for both the single step and the repeating step. The touch listener sets it from
     * the id of the touched view before any step runs.
     */
    var isAdd = true

    /**
     * Created when the activity is constructed, so it posts to that thread's looper. It carries
     * only the repeating day-count runnable.
     */
    var handler: Handler = Handler()
    /**
     * 长按加减天数时循环执行
     */
    var runnable: Runnable = object : Runnable {
        // Runs 1000 ms after a press and then every 200 ms, moving the count one day toward maxDay
        // or minDay and showing it. The clamping keeps the count inside minDay..maxDay, so it
        // reposts until ACTION_UP or ACTION_CANCEL removes it. An empty range stops it after one
        // pass, for example minDay 1 with maxDay still 0. It changes only the displayed number:
        // endTime and the price requests are updated by selectTime when the finger lifts.
        override fun run() {
            isLongClick = true
            if (isAdd) {
                if (mAllDayDurationDay < maxDay) {
                    mAllDayDurationDay++
                }
            } else {
                if (mAllDayDurationDay > minDay) {
                    mAllDayDurationDay--
                }
            }
            (this@AllDayChooseCarActivity.findCachedView(R.id.tv_duration) as TextView).text = "$mAllDayDurationDay"
            if (mAllDayDurationDay in minDay..maxDay) {
                handler.postDelayed(this, 200)
            }
        }
    }

    /**
     * Agreement titles, each wrapped in 《》, rebuilt by setRuleSpan. bookCar shows the rule dialog
     * only while this is non-empty and the box is unchecked, and showRuleDialog appends it to its
     * message.
     */
    var ruleStr = ""
    /**
     * Created on first use by findCachedView. It maps a view id to the view that was found.
     */
    private var cachedViews: HashMap<Int, View?>? = null

    /**
     * Filled from the car's carTypeCode in initData and sent in initJson and getPrice.
     */
    var carTypeId: Long = -1
    /**
     * Starts at -1, so the check in initData always replaces it with a computed start. setData
     * later overwrites it with the start time the server returns.
     */
    var startTime: Long = -1
    var endTime: Long = -1
    /**
     * Starts equal to takeStationId. It is not used in any request built here.
     */
    var returnStationId: Long = -1

    /**
     * Copied from each calculateShortOrder response. memberShortDeposit keeps its previous value
     * when the response has none.
     */
    var memberShortDepositStatus = -1
    var memberShortDeposit = BigDecimal(0)
    /**
     * Position marked selected in mBooleanArray, or -1 before the first selection. setItemChecked
     * compares against it to skip redundant refreshes.
     */
    private var mLastCheckedPosition = -1

    /**
     * Insurance tier sent to the server and returned to the caller. initBaoXian sets it: from
     * currentFenShiChecked for switches 1 and 2, and fixed to 2 for switch 3.
     */
    var orderFixedPriceType = 0

    /**
     * 是否已勾选协议
     */
    var isCheckedRule = false

    /**
     * Reads booking limits from preferences, shows the car, and computes the first time window. It
     * then starts the price requests. The car's getShortRent request is sent inside the let,
     * before initNetData, so the price calculation and the rent limits are requested in parallel.
     */
    override fun initData() {
        canBookHourdex = SharedPreferencesManager.getInstance().getCanBookHour()
        SystemTimeOffset = SharedPreferencesManager.getInstance().getSystemTimeOffset()
        mShortRentMinTenancyTime = SharedPreferencesManager.getInstance().getShortRentMinTenancyTime().toLong()
        (findCachedView(R.id.layout_time_add) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.layout_time_get_car) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.tv_car_num) as TextView).visibility = View.VISIBLE
        // 从上个页面带回来的取车点id
        takeStationId = intent.getLongExtra("takeStationId", -1)
        returnStationId = takeStationId

        // The "car" extra must be present: a missing extra makes this non-null cast throw.
        mCar = (intent.getSerializableExtra("car")) as Car
        mCar?.let {
            // carTypeCode is stored as a Long because both initJson and getPrice send it.
            carTypeId = it.carTypeCode.toLong()
            getShortRent(it.id)
            (this@AllDayChooseCarActivity.findCachedView(R.id.tv_car_type) as TextView).text =
                    "${it.opeCarType.carTypeName} | ${it.opeCarType.carSeatNum}座"
            ImageLoader.getInstance().displayImage(it.opeCarType.carTypeImg,
                    this@AllDayChooseCarActivity.findCachedView(R.id.car_view) as ImageView)
            (this@AllDayChooseCarActivity.findCachedView(R.id.tv_car_num) as TextView).text = it.plate
            // A null charge level counts as 0. The value is divided by 100 to get a fraction, so
            // 80 becomes 0.8.
            val range = it.surplusElectric?.toFloat() ?: 0F
            BatteryViewHelper().showBattery(this@AllDayChooseCarActivity.findCachedView(R.id.electricView)!!,
                    range / 100, it.mileage)
        }

        val currentTime = System.currentTimeMillis() + SystemTimeOffset
        // Ensures the start is at least canBookHourdex hours after the offset-corrected now. For
        // example, with 2 hours the start becomes roundTime(now + 7,200,000 ms).
        if (this.startTime - this.canBookHourdex * 60 * 60 * 1000 < currentTime) {
            this.startTime = DateUtils2.roundTime(currentTime + this.canBookHourdex * 60 * 60 * 1000)
        }
        // The first window is exactly one day, which matches the initial day count of 1.
        this.endTime = startTime + normalTime

        (findCachedView(R.id.tv_clzbf) as TextView?)?.setText("调度费")
        (findCachedView(R.id.mCarReadyPriceTv) as TextView?)?.setText("部分网点可能收取")

        (findCachedView(R.id.mYxCb) as TextView?)?.setBackgroundResource(R.drawable.selector_radio_btn)
        (findCachedView(R.id.mZxCb) as TextView?)?.setBackgroundResource(R.drawable.selector_radio_btn)
        // initNetData must run after startTime and endTime are set, because initJson reads both.
        initNetData()
        getTips()
    }

    /**
     * 加载增值服务弹框的提示文案
     */
    private fun getTips() {
        // Fetches the text of the ZZFW_BX tip. Only a successful response updates tips.
        HttpApi().getTipByType(mActivity, TipType.ZZFW_BX, object : JsonCallback<Tip>(Tip::class.java) {

            override fun onSuccess(bean: Tip?) {
                this@AllDayChooseCarActivity.tips = bean?.content
            }
        })
    }

    /**
     * Hides the base title bar, since this layout has its own back button, img_back.
     */
    override fun onInitAttribute(ba: BaseViewActivity.BaseAttribute) {
        ba.showTitleBar = false
    }

    /**
     * Inflates the layout, binds the adapter to the horizontal list, and routes every button to
     * onClick. The add and subtract icons get a touch listener instead of a click listener.
     */
    public override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_short_rent_choose_car)

        (findCachedView(R.id.mRecyclerView) as RecyclerView).isFocusableInTouchMode = false
        (this.findCachedView(R.id.mRecyclerView) as RecyclerView).layoutManager = this.centerLayoutManager
        (this.findCachedView(R.id.mRecyclerView) as RecyclerView).addItemDecoration(SpaceItemDecoration(com.m7.imkfsdk.utils.DensityUtil.dip2px(15F)))
        this.mAdapter.bindToRecyclerView(this.findCachedView(R.id.mRecyclerView) as RecyclerView)
        // A user tap passes isClick true, which for a package entry also sets shortRentPackageId
        // and moves endTime to match the package length.
        this.mAdapter.setOnItemClickListener { _, _, position -> setItemChecked(position, true) }

        (this.findCachedView(R.id.mReturnCarDateTv) as TextView).setOnClickListener(this)
        (this.findCachedView(R.id.mGetCarDateTv) as TextView).setOnClickListener(this)
        (this.findCachedView(R.id.tv_pay) as Button).setOnClickListener(this)
        (this.findCachedView(R.id.mYxCb) as TextView).setOnClickListener(this)
        (this.findCachedView(R.id.mZxCb) as TextView).setOnClickListener(this)
        (this.findCachedView(R.id.img_yxff) as ImageView).setOnClickListener(this)
        (this.findCachedView(R.id.img_zxff) as ImageView).setOnClickListener(this)
        (this.findCachedView(R.id.use_car_guide) as ImageView).setOnClickListener(this)
        (this.findCachedView(R.id.img_jcwy) as ImageView).setOnClickListener(this)
        (this.findCachedView(R.id.img_clzbf) as ImageView).setOnClickListener(this)
        (this.findCachedView(R.id.img_back) as ImageView).setOnClickListener(this)
        (this.findCachedView(R.id.img_rule) as ImageView).setOnClickListener(this)
        (this.findCachedView(R.id.img_ltbz) as ImageView).setOnClickListener(this)
        (this.findCachedView(R.id.layout_return_station) as RelativeLayout).setOnClickListener(this)
        (this.findCachedView(R.id.layout_return_station) as RelativeLayout).visibility = View.VISIBLE
        // Holding for 1000 ms starts the repeating runnable. Lifting or cancelling stops it and
        // calls selectTime, which makes one step only if the runnable never ran, then recomputes
        // endTime and reloads prices. Returning true consumes every event, so these icons get no
        // separate click.
        val mOnTouchListener = View.OnTouchListener { v, event ->
            isAdd = v.id == R.id.img_add
            if (event.action == MotionEvent.ACTION_DOWN) {
                isLongClick = false
                handler.postDelayed(runnable, 1000)
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(runnable)
                selectTime()
            }
            true
        }

        (this.findCachedView(R.id.img_add) as ImageView).setOnTouchListener(mOnTouchListener)
        (this.findCachedView(R.id.img_subtraction) as ImageView).setOnTouchListener(mOnTouchListener)
    }

    /**
     * Every branch, img_back included, is skipped until setData has filled the list past
     * currentPosition.
     */
    public override fun onClick(view: View?) {
        super.onClick(view)
        if (chargeShortRentPackageList.size <= currentPosition) {
            return
        }
        chargeShortRentPackageList[currentPosition].isShortRent
        when (view) {
            // When the car's insuranceSwitch is 1 and this tier is already active, the user must
            // confirm before it is turned off. "确定不购买" sets the tier to 0, and initBaoXian(true)
            // then toggles nothing and writes 0 into orderFixedPriceType. "仍然购买" keeps the current
            // state.
            findCachedView(R.id.mYxCb) -> {
                if (mCar != null && mCar?.carShortRent != null && mCar!!.carShortRent.insuranceSwitch == 1) {
                    if ((findCachedView(R.id.mYxCb) as TextView).isActivated) {
                        CommonDialog(mActivity)
                                .builder()
                                .setTitle("温馨提示").setMsg(tips)
                                .setPositiveButton("仍然购买", View.OnClickListener { }, true)
                                .setNegativeButton("确定不购买") {
                                    (findCachedView(R.id.mYxCb) as TextView).isActivated = false
                                    this.currentFenShiChecked = 0
                                    this.initBaoXian(true)
                                    initNetData()
                                    getShortRent(mCar?.id)
                                }
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .show()
                        return
                    }
                }
                // Sets the tier before initBaoXian, which flips the checkboxes and writes
                // orderFixedPriceType. initNetData runs after that because initJson reads the
                // updated value.
                currentFenShiChecked = 1
                initBaoXian(true)
                initNetData()
                getShortRent(mCar?.id)
            }
            // Mirrors the mYxCb branch for the second tier, with tier value 2.
            findCachedView(R.id.mZxCb) -> {
                if (mCar != null && mCar?.carShortRent != null && mCar!!.carShortRent!!.insuranceSwitch == 1) {
                    if ((findCachedView(R.id.mZxCb) as TextView).isActivated) {
                        CommonDialog(mActivity)
                                .builder()
                                .setTitle("温馨提示").setMsg(tips)
                                .setPositiveButton("仍然购买", View.OnClickListener { }, true)
                                .setNegativeButton("确定不购买") {
                                    (findCachedView(R.id.mZxCb) as TextView).isActivated = false
                                    this.currentFenShiChecked = 0
                                    this.initBaoXian(true)
                                    initNetData()
                                    getShortRent(mCar?.id)
                                }
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .show()
                        return
                    }
                }
                currentFenShiChecked = 2
                initBaoXian(true)
                initNetData()
                getShortRent(mCar?.id)
            }
            // bookCar may only show a dialog instead of booking, yet the analytics event is
            // recorded on every tap.
            findCachedView(R.id.tv_pay) -> {
                bookCar()
                UmengHelper.getINSTANCE().onEvent("rizu_pay_now_click")
            }

            findCachedView(R.id.img_yxff) -> {
                CarNavigator.showTip(TipType.YXFWF, mActivity)
            }
            findCachedView(R.id.img_zxff) -> {
                CarNavigator.showTip(TipType.ZXFWF, mActivity)
            }
            // Opens the car type's guide page only when the car has an opeCarType.
            findCachedView(R.id.use_car_guide) -> {
                val opeCarType = mCar?.opeCarType
                if (opeCarType != null) { // 使用指南
                    CommonWebActivity.start(this@AllDayChooseCarActivity, opeCarType.carTypeUrl)
                }
            }
            // Opens car details with id 0 when no car is set.
            findCachedView(R.id.img_jcwy) -> {
                CarNavigator.openCarDetail(this@AllDayChooseCarActivity, mCar?.id ?: 0L, 1)
            }
            findCachedView(R.id.img_clzbf) -> {//车辆准备费
                CarNavigator.showTip(TipType.CLZBF, mActivity)
            }
            findCachedView(R.id.img_back) -> finish()
            // Toggles the agreement flag and its icon. bookCar checks this flag before it lets the
            // order proceed.
            findCachedView(R.id.img_rule) -> {
                if (isCheckedRule) {
                    isCheckedRule = false
                    (findCachedView(R.id.img_rule) as ImageView).setImageResource(R.drawable.unchecked_login)
                } else {
                    isCheckedRule = true
                    (findCachedView(R.id.img_rule) as ImageView).setImageResource(R.drawable.checked_login)
                }
            }
            // Does nothing until the first price calculation has stored mOrder, because the car id
            // comes from that order.
            findCachedView(R.id.layout_return_station) -> {
                mOrder?.let {
                    ReturnCarStationActivity.start(mActivity, it.carId)
                }
            }
            findCachedView(R.id.img_ltbz) -> CarNavigator.showTip(TipType.LTBZ, this)
        }
    }

    /**
     * Hands the standard-price choice back to the caller as RESULT_OK, with the car, type 1, the
     * insurance tier and the day count, instead of paying here. The empty exit animation on entry
     * and alpha_out on exit replace the default transition.
     */
    private fun bookNow() {
        val intent = Intent()
        intent.putExtra("CAR", mCar)
        intent.putExtra("TYPE", 1)
        intent.putExtra("orderFixedPriceType", orderFixedPriceType)
        intent.putExtra("shortDays", mAllDayDurationDay)
        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(0, R.anim.alpha_out)

    }

    /**
     * Builds the request body shared by calculateShortOrder and OrderPayHelper.pay, from the
     * current times, station, car, tier and selected package. "type" and "isAgreen" are always 1.
     */
    private fun initJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("carTypeId", carTypeId)
            jsonObject.put("takeStationId", takeStationId)
            jsonObject.put("startTime", startTime)
            jsonObject.put("endTime", endTime)
            jsonObject.put("carId", mCar?.id)
            jsonObject.put("type", 1)
            jsonObject.put("isAgreen", 1)
            jsonObject.put("orderFixedPriceType", orderFixedPriceType)
            // Only a package chosen by a tap has a positive id. The synthetic entry leaves it at
            // 0, so no package id is sent.
            if (shortRentPackageId > 0) { // 全天套餐ID
                jsonObject.put("shortRentPackageId", shortRentPackageId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Runs its checks in order. A reservation package only shows a toast, and the one-time
     * insurance prompt is shown while no tier is active and the switch is not 0 (a null switch
     * also passes). An unchecked agreement shows the rule dialog, and only then does booking
     * proceed. For switch 3, initBaoXian has already activated mZxCb, so the insurance prompt
     * never appears.
     */
    private fun bookCar() {
        val currentPackage = chargeShortRentPackageList[currentPosition]
        if (currentPackage.makeStartTime != null && currentPackage.makeEndTime != null) {
            showToast("该套餐为预约套餐，请前往预约板块下单")
        } else if (!isClickServiceDialog && !(findCachedView(R.id.mZxCb) as TextView).isActivated && !(findCachedView(R.id.mYxCb) as TextView).isActivated && mCar?.carShortRent?.insuranceSwitch != 0) {
            // Either answer sets isClickServiceDialog, so this prompt appears at most once per
            // screen. "现在购买" also selects tier 1 and recalculates.
            CommonDialog(mActivity)
                    .builder()
                    .setTitle("温馨提示").setMsg(tips)
                    .setPositiveButton("现在购买", View.OnClickListener {
                        currentFenShiChecked = 1
                        initBaoXian(true)
                        initNetData()
                        getShortRent(mCar?.id)
                        isClickServiceDialog = true
                    }, true)
                    .setNegativeButton("暂时不用") {
                        isClickServiceDialog = true
                    }
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show()
        } else if (!isCheckedRule && ruleStr.isNotEmpty()) {
            showRuleDialog()
        } else {
            // 下层回传数据
            setItemChecked(currentPosition, true)
            // The synthetic entry returns to the caller without paying. A real package is paid
            // from this screen with the JSON body built above.
            if (currentPackage.isShortRent) {
                bookNow()
            } else {
                OrderPayHelper.pay(mActivity, this@AllDayChooseCarActivity.findCachedView(R.id.tv_pay) as Button, initJson().toString(), 1)
            }
        }
    }

    /**
     * Recalculates the order for the current JSON body, with a progress dialog shown from start to
     * finish. A successful response replaces mOrder and rebuilds the package list through setData.
     * An error is handled only by the base callback.
     */
    private fun initNetData() {
        HttpApi()
                .calculateShortOrder(mActivity, initJson().toString(), object : JsonCallback<ShortRentOrder>(ShortRentOrder::class.java) {

                    override fun onFinish() {
                        super.onFinish()
                        dismissProgressDialog()
                    }

                    override fun onStart() {
                        super.onStart()
                        showProgressDialog()
                    }

                    override fun onSuccess(rentOrder: ShortRentOrder?) {
                        mOrder = rentOrder
                        setData(rentOrder)
                    }

                    override fun onError(error: HttpError?) {
                        super.onError(error)
                    }
                })
    }

    /**
     * Handles a release on add or subtract. After a short tap it moves one day, stopping at maxDay
     * or minDay. After a long press it only applies the count the runnable reached. For example,
     * at 3 days with add, the count becomes 4 and endTime becomes startTime + 345,600,000 ms.
     * initTime then enforces the limits before both requests are sent again.
     */
    private fun selectTime() {
        if (!isLongClick) {
            if (isAdd) {
                if (mAllDayDurationDay >= maxDay) return
                mAllDayDurationDay++
            } else {
                if (mAllDayDurationDay <= minDay) return
                mAllDayDurationDay--
            }
        }
        (findCachedView(R.id.tv_duration) as TextView).text = "$mAllDayDurationDay"
        endTime = startTime + mAllDayDurationDay * normalTime
        initTime()
        initNetData()
        getShortRent(mCar?.id)
    }

    /**
     * 拼接协议文案并设置点击跳转
     */
    private fun setRuleSpan() {
        // Collects the agreements to show: the traffic-violation promise only when the car's flag
        // equals 1, and the rental rule always.
        val list = ArrayList<ShortRentOrder.DocumentList>()
        if (null != mCar && mCar?.showOpeStatisIllegalOtherAgreement == 1) {
            val documentList = ShortRentOrder.DocumentList()
            documentList.setTitle("租车人交通违法处理承诺书")
            documentList.setHrefUrl(ApiUrls.ILLEGAL_PROMISE_URL + mCar?.operatorId)
            list.add(documentList)
        }
        val documentList = ShortRentOrder.DocumentList()
        documentList.setTitle("日租立即用车订单说明及退改规则")
        documentList.setHrefUrl(ApiUrls.SHORT_RENT_RULE_URL + "?operatorId=" + SharedPreferencesManager.getInstance().getOperatorId())
        list.add(documentList)
        // The rule entry is always added above, so the list is never empty here.
        if (list.isEmpty()) {
            (findCachedView(R.id.layout_rule) as LinearLayout).visibility = View.GONE
            return
        }
        if (isCheckedRule) {
            (findCachedView(R.id.img_rule) as ImageView).setImageResource(R.drawable.checked_login)
        } else {
            (findCachedView(R.id.img_rule) as ImageView).setImageResource(R.drawable.unchecked_login)
        }
        (findCachedView(R.id.layout_rule) as LinearLayout).visibility = View.VISIBLE
        // Reset before rebuilding, so repeated setData calls do not append titles twice.
        ruleStr = ""
        var s = "我已阅读并同意"
        for (i in list.indices) {
            s += "《" + list[i].getTitle() + "》"
            ruleStr += "《" + list[i].getTitle() + "》"
        }
        val spannableString = SpannableString(s)
        for (i in list.indices) {
            // Each span covers the first occurrence of its bracketed title in the full text. With
            // distinct titles, each link gets its own range.
            val indexStart = s.indexOf("《" + list[i].getTitle() + "》", 0, false)
            val indexEnd = indexStart + ("《" + list[i].getTitle() + "》").length
            // A separate val per iteration keeps a fixed index for each click handler.
            val c = i
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    CommonWebActivity.start(mActivity, list[c].getHrefUrl())
                }

                // Removes the default link underline; the colour span below still marks the link.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_0083f1)), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        (findCachedView(R.id.tv_rule) as TextView).text = spannableString
        (findCachedView(R.id.tv_rule) as TextView).movementMethod = LinkMovementMethod.getInstance()
        (findCachedView(R.id.tv_rule) as TextView).highlightColor = resources.getColor(R.color.transparent)
    }

    /**
     * Lists the exact agreement titles the user still has to check.
     */
    private fun showRuleDialog() {
        val message = "请仔细阅读并勾选" + ruleStr
        CommonDialog(this)
                .builder()
                .setTitle("提示")
                .setMsg(message)
                .setPositiveButton("好的", View.OnClickListener { }, true)
                .show()
    }

    /**
     * 不能设置小于当前时间+canBookHourdex的时间，也不能设置小于 开始时间+最小时租时间
     */
    fun initTime() {
        // Moves the start if it is too close to now, then extends the end to the minimum term. For
        // example, with a 24-hour minimum and an end only 2 hours after the start, endTime becomes
        // startTime + 86,400,000 ms.
        val currentTime = System.currentTimeMillis() + SystemTimeOffset
        if (this.startTime - this.canBookHourdex * 60 * 60 * 1000 < currentTime) {
            this.startTime = DateUtils2.roundTime(currentTime + this.canBookHourdex * 60 * 60 * 1000)
        }
        if (this.endTime - this.startTime < mShortRentMinTenancyTime * 60 * 60 * 1000) {
            this.endTime = this.startTime + mShortRentMinTenancyTime * 60 * 60 * 1000
        }
    }

    /**
     * Shows the insurance options and sets orderFixedPriceType according to the car's
     * insuranceSwitch. Switch 0 hides both tiers. Switch 1 lets each tier toggle on and off,
     * starting with none. Switch 2 always keeps one tier active, starting with tier 1. Switch 3
     * forces tier 2 and hides its checkbox. With isClick false only the defaults apply, and a null
     * switch leaves the tier unchanged.
     */
    private fun initBaoXian(isClick: Boolean = false) {
        val insuranceSwitch = mCar?.carShortRent?.insuranceSwitch
        if (insuranceSwitch != null && insuranceSwitch == 0) {
            (findCachedView(R.id.mYxLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.mZxLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.tv_zzfw_desc) as TextView).visibility = View.GONE
        } else {
            (findCachedView(R.id.mYxLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.mZxLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.tv_zzfw_desc) as TextView).visibility = View.VISIBLE
        }
        if (insuranceSwitch != null && insuranceSwitch == 1) {
            if (isClick) {
                // A tap on the active tier 2 turns it off and sets the tier to 0, so the next
                // check for tier 1 does not fire.
                if (currentFenShiChecked == 2) {
                    if ((findCachedView(R.id.mZxCb) as TextView).isActivated) {
                        (findCachedView(R.id.mZxCb) as TextView).isActivated = false
                        currentFenShiChecked = 0
                    } else {
                        (findCachedView(R.id.mYxCb) as TextView).isActivated = false
                        (findCachedView(R.id.mZxCb) as TextView).isActivated = true
                    }
                }
                // For example, tier 1 with mYxCb inactive turns mYxCb on and mZxCb off, and
                // orderFixedPriceType becomes 1.
                if (currentFenShiChecked == 1) {
                    if ((findCachedView(R.id.mYxCb) as TextView).isActivated) {
                        (findCachedView(R.id.mYxCb) as TextView).isActivated = false
                        currentFenShiChecked = 0
                    } else {
                        (findCachedView(R.id.mYxCb) as TextView).isActivated = true
                        (findCachedView(R.id.mZxCb) as TextView).isActivated = false
                    }
                }
            }
            // On the first call from setData the tier goes from -1 to 0, with both boxes off.
            if (currentFenShiChecked == -1) {
                currentFenShiChecked = 0
                (findCachedView(R.id.mYxCb) as TextView).isActivated = false
                (findCachedView(R.id.mZxCb) as TextView).isActivated = false
            }
            orderFixedPriceType = currentFenShiChecked
        } else if (insuranceSwitch != null && insuranceSwitch == 2) {
            (findCachedView(R.id.mYxLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.mZxCb) as TextView).visibility = View.VISIBLE
            if (isClick) {
                // Under switch 2 a tap only moves the selection between tiers, so tier 0 is never
                // reached here.
                if (currentFenShiChecked == 2) {
                    (findCachedView(R.id.mYxCb) as TextView).isActivated = false
                    (findCachedView(R.id.mZxCb) as TextView).isActivated = true
                } else if (currentFenShiChecked == 1) {
                    (findCachedView(R.id.mYxCb) as TextView).isActivated = true
                    (findCachedView(R.id.mZxCb) as TextView).isActivated = false
                }
            }
            // Under switch 2 the first call selects tier 1 by default.
            if (currentFenShiChecked == -1) {
                currentFenShiChecked = 1
                (findCachedView(R.id.mYxCb) as TextView).isActivated = true
                (findCachedView(R.id.mZxCb) as TextView).isActivated = false
            }
            orderFixedPriceType = currentFenShiChecked
        } else if (insuranceSwitch != null && insuranceSwitch == 3) {
            (findCachedView(R.id.mYxLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.mZxCb) as TextView).visibility = View.GONE
            (findCachedView(R.id.mZxCb) as TextView).isActivated = true
            // Switch 3 sets tier 2 without touching currentFenShiChecked.
            orderFixedPriceType = 2

            // When a level name is present it replaces the tier price label.
            val levelName = this.mCar?.carShortRent?.levelName
            if (!TextUtils.isEmpty(levelName)) {
                (findCachedView(R.id.tv_zxfw_zs) as TextView).text = levelName
                (findCachedView(R.id.tv_zxfw_zs) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.tv_zx_price) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.tv_zxfw_zs) as TextView).visibility = View.GONE
                (findCachedView(R.id.tv_zx_price) as TextView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Fills the insurance, driver and tyre-cover price rows. For the synthetic entry (isAllDay)
     * the values come from mCar.carShortRent. For a package they come from the calculation result
     * in mOrder, so they appear only once mOrder has a shortOrderCalculateResult. In both cases
     * the tyre row is shown only for a price above 0.
     */
    private fun setCost(isAllDay: Boolean) {
        var insurance_basic: BigDecimal? = null
        var insurance_pro: BigDecimal? = null
        var peccancy: String? = null
        var peccancyPrice: BigDecimal? = null
        if (isAllDay) {
            this@AllDayChooseCarActivity.let {
                insurance_basic = mCar
                        ?.carShortRent?.insurancePriorityPrice
                insurance_pro = mCar?.carShortRent?.insuranceHonorPrice
                peccancy = mCar?.carShortRent?.fullRentSafeName
                peccancyPrice = mCar?.carShortRent?.fullRentPerDaySafePrice

                (findCachedView(R.id.tv_jcwy) as TextView).text = peccancy
                (findCachedView(R.id.mJCWYPriceTv) as TextView?)?.text = "${peccancyPrice}元/天"
                (findCachedView(R.id.tv_yx_price) as TextView).text = "${insurance_basic}元/天"
                (findCachedView(R.id.tv_zx_price) as TextView).text = "${insurance_pro}元/天"
                // A null or non-positive tyre price hides the tyre-cover row.
                val shortTyrePrice = mCar?.shortTyrePrice
                if (shortTyrePrice == null) {
                    (findCachedView(R.id.layout_ltbz) as android.widget.LinearLayout).visibility = View.GONE
                } else {
                    if (shortTyrePrice > BigDecimal("0")) {
                        (findCachedView(R.id.layout_ltbz) as android.widget.LinearLayout).visibility = View.VISIBLE
                        (findCachedView(R.id.tv_ltbz_price) as android.widget.TextView).text = "￥" + shortTyrePrice
                    } else {
                        (findCachedView(R.id.layout_ltbz) as android.widget.LinearLayout).visibility = View.GONE
                    }
                }
            }
        } else {
            this@AllDayChooseCarActivity.let {
                insurance_basic = mCar?.carShortRent?.insurancePriorityPrice
                insurance_pro = mCar?.carShortRent?.insuranceHonorPrice
                (findCachedView(R.id.tv_yx_price) as TextView).text = "${insurance_basic}元/天"
                (findCachedView(R.id.tv_zx_price) as TextView).text = "${insurance_pro}元/天"

                (findCachedView(R.id.tv_jcwy) as TextView).text = mOrder?.driverPriceName

                // Overwrites the tier prices set just above when the order's calculation result is
                // present.
                mOrder?.let {
                    with(it.shortOrderCalculateResult) {
                        if (this != null) {
                            (findCachedView(R.id.mJCWYPriceTv) as TextView?)?.text = "${this.driverUnitPrice}元/天"
                            (findCachedView(R.id.tv_yx_price) as TextView).text = this.insurancePriorityPrice.toString() + "元/天"
                            (findCachedView(R.id.tv_zx_price) as TextView).text = this.insuranceHonorPrice.toString() + "元/天"
                            if (this.tyrePrice == null) {
                                (findCachedView(R.id.layout_ltbz) as android.widget.LinearLayout).visibility = View.GONE
                            } else {
                                val result = this.tyrePrice?.compareTo(BigDecimal("0"))
                                if (result != null) {
                                    if (result > 0) {
                                        (findCachedView(R.id.layout_ltbz) as android.widget.LinearLayout).visibility = View.VISIBLE
                                        (findCachedView(R.id.tv_ltbz_price) as android.widget.TextView).text = "￥${this.tyrePrice}"
                                    } else {
                                        (findCachedView(R.id.layout_ltbz) as android.widget.LinearLayout).visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取车辆日租价格信息
     */
    private fun getShortRent(carId: Long?) {
        // Updates the day limits and the standard-price data for the current day count and tier.
        // The adapter is then redrawn, so the synthetic card shows the new total and daily
        // minimum. The current day count is not re-clamped to the new limits.
        val callback = object : JsonCallback<Car.CarShortRent>(Car.CarShortRent::class.java) {

            override fun onSuccess(carShortRent: Car.CarShortRent?) {
                this@AllDayChooseCarActivity.let {
                    // 车辆的租金
                    it.maxDay = carShortRent?.maxRentDays ?: 30
                    it.minDay = carShortRent?.minRentDays ?: 1
                    it.mCarShortRent = carShortRent
                    it.mAdapter.notifyDataSetChanged()
                }
            }
        }
        // A null car id is sent as 0.
        HttpApi().getCarShortRent(this, carId ?: 0, mAllDayDurationDay, orderFixedPriceType, callback)
    }

    /**
     * 根据不同的类型显示不同的提示语
     * @param isNeedDepositDesc
     */
    private fun getDeposit(isNeedDeposit: Int?, isNeedDepositDesc: String?): String {
        // Returns the deposit line for a card. When isNeedDeposit is 1 it uses the given
        // description, which may be empty. Otherwise it reports, from the user's depositDstatus,
        // whether the base deposit is paid. An empty result hides the divider in convert.
        var depositDetail = ""
        if (isNeedDeposit != null && isNeedDeposit == 1) {
            // 需要   押金，直接用描述
            depositDetail = isNeedDepositDesc ?: ""
        } else {
            // 不需要   押金，根据对应的状态显示
            val depositStatus = UserManager.getInstance().user.depositDstatus
            depositDetail = if (depositStatus == 1)
                "已缴纳基础押金" else "需缴纳基础押金"
        }
        return depositDetail
    }

    /**
     * Selects an entry: it records the position, scrolls the card to the centre and refreshes the
     * cost rows. A user tap on a package also sets shortRentPackageId and endTime. For example, a
     * 3-day package gives endTime = startTime + 259,200,000 ms. Automatic selection from setData
     * leaves both as they were.
     */
    private fun setItemChecked(position: Int, isClick: Boolean) {
        currentPosition = position
        this.centerLayoutManager.smoothScrollToPosition(this.findCachedView(R.id.mRecyclerView) as RecyclerView, RecyclerView.State(), position)
        val packageItem = chargeShortRentPackageList[position]
        if (packageItem.isShortRent) {
            shortRentPackageId = 0
        } else {
            if (isClick) {
                shortRentPackageId = packageItem.id
                this@AllDayChooseCarActivity.endTime = this@AllDayChooseCarActivity.startTime + packageItem.days * this@AllDayChooseCarActivity.normalTime
            }
        }
        setCost(packageItem.isShortRent)
        // Reselecting the same position stops here, after the id, end time and costs are updated,
        // but without redrawing the list.
        if (this@AllDayChooseCarActivity.mLastCheckedPosition == position) {
            return
        }
        mBooleanArray[position] = true
        if (this@AllDayChooseCarActivity.mLastCheckedPosition > -1) {
            mBooleanArray[this.mLastCheckedPosition] = false
            this@AllDayChooseCarActivity.mAdapter.notifyItemChanged(this.mLastCheckedPosition)

        }
        // Redraws every card, which also covers the notifyItemChanged call just above.
        this@AllDayChooseCarActivity.mAdapter.notifyDataSetChanged()
        this@AllDayChooseCarActivity.mLastCheckedPosition = position
    }

    /**
     * Rebuilds the list from a calculation response and decides where the synthetic entry goes and
     * which entry starts selected. Packages are expected in ascending days. For example, with days
     * [1, 3, 7] and a count of 3, the synthetic entry goes to index 1, giving [1, synthetic, 3,
     * 7].
     */
    private fun setData(order: ShortRentOrder?) {
        currentPosition = 0
        chargeShortRentPackageList.clear()
        // Price of the synthetic entry. It is 0 when getShortRent has not answered yet, and then
        // no package can be cheaper below.
        val maxFullDayPrice = mCarShortRent?.dayTotalMoney ?: BigDecimal("0")

        val tempList = order?.chargeShortRentPackageList ?: ArrayList()
        var insertPosition = 0
        for (i in tempList.indices) {
            val days = tempList[i].days
            // A reservation package has both make times set. These are skipped on the first load
            // and push the insert point past them on later loads.
            val isContain = tempList[i].makeStartTime != null && tempList[i].makeEndTime != null
            if (isContain) {
                if (!isFirstLoad) {
                    // 后续的都默认+1
                    insertPosition = i + 1
                }
            } else if (mAllDayDurationDay == days) {
                // An equal day count places the synthetic entry before the matching package.
                insertPosition = i
            } else {
                // Stops at the first longer package, so the synthetic entry sits just before it.
                if (mAllDayDurationDay <= days) {
                    break
                }
                // 默认选择下一个套餐
                insertPosition = i + 1
            }
            currentPosition = insertPosition
        }
        isFirstLoad = false
        // 默认填充一个当前时长的全天
        chargeShortRentPackageList.addAll(tempList)
        // This is the only entry with isShortRent true. Its days and price come from the day count
        // and dayTotalMoney, not from the server list.
        val shortRent = ChargeShortRentPackage()
        shortRent.isShortRent = true
        chargeShortRentPackageList.add(insertPosition, shortRent)
        mAdapter.setNewData(chargeShortRentPackageList)
        // Picks the first non-reservation entry with enough days and a price below the standard
        // total. The synthetic entry never passes, since its price equals that total. Continuing
        // the example with a total of 300, the 3-day package at 280 wins at index 2. If no entry
        // qualifies, the insert point stays selected.
        for (i in chargeShortRentPackageList.indices) {
            val packageItem = chargeShortRentPackageList[i]
            var day = packageItem.days
            var package_Price = packageItem.price
            if (packageItem.isShortRent) {
                day = mAllDayDurationDay
                package_Price = maxFullDayPrice
            }
            // 选中第一个比全天价格低、天数足够且非预约的套餐
            if (maxFullDayPrice.compareTo(package_Price) > 0
                    && mAllDayDurationDay <= day && packageItem.makeStartTime == null && packageItem.makeEndTime == null
            ) {
                currentPosition = i
                break
            }
        }


        // Selects without isClick, so shortRentPackageId and endTime are not changed here.
        setItemChecked(currentPosition, false)
        // 进入界面开始时间
        order?.let {
            if (it.startTime != null) {
                // Converts the server start time to milliseconds. Later requests use it, though
                // endTime is not recomputed here.
                this@AllDayChooseCarActivity.startTime = com.blankj.utilcode.util.TimeUtils.date2Millis(it.startTime)
            }
        }
        // 会员基础押金金额
        order?.let {
            if (it.memberShortDeposit != null) {
                this@AllDayChooseCarActivity.memberShortDeposit = it.memberShortDeposit
            }
        }

        order?.let {
            memberShortDepositStatus = it.memberShortDepositStatus
        }

        // Agreements and insurance defaults are refreshed after each response. With isClick false,
        // initBaoXian applies only its defaults.
        setRuleSpan()
        initBaoXian(false)
    }

    /**
     * 查询租期内的价格并弹框展示
     */
    private fun getPrice(startTime: Long, endTime: Long) {
        // Fetches the per-day prices for the range and shows them in PriceDetailDialog, with a
        // progress dialog while loading. The station and car type ids are truncated to Int for
        // this call.
        HttpApi().getShortRentPrice(this, startTime, endTime, takeStationId.toInt(), carTypeId.toInt(), object : JsonCallback<ShortRentPriceBean>(ShortRentPriceBean::class.java) {

            override fun onSuccess(data: ShortRentPriceBean?) {
                val rentTimeDialog = PriceDetailDialog(mActivity, startTime, endTime,
                        data?.shortOrderDateVoList, false)
                rentTimeDialog.show()
            }

            override fun onFinish() {
                super.onFinish()
                dismissProgressDialog()
            }

            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }
        })
    }

    /**
     * A null result is stored too, but the null check sends the next call back to findViewById, so
     * only found views are actually reused.
     */
    fun findCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }
        var view = cachedViews!![id]
        if (view == null) {
            view = findViewById<View>(id)
            cachedViews!![id] = view
        }
        return view
    }

    /**
     * Inner class, so convert reads the activity's list, selection map, day count and
     * standard-price data directly.
     */
    inner class ItemAdapter : BaseQuickAdapter<ChargeShortRentPackage, BaseViewHolder>(R.layout.item_short_rent_select) {

        @SuppressLint("ResourceType")
        override fun convert(helper: BaseViewHolder, item: ChargeShortRentPackage) {
            val view_time = helper.getView(R.id.tv_jgrl) as TextView
            val view_tips = helper.getView(R.id.tv_tips) as TextView
            val basic_price_layout = helper.getView(R.id.tv_basic_price) as TextView
            val bottom_type_layout = helper.getView(R.id.layout_type) as LinearLayout
            val bottom = helper.getView(R.id.layout_bottom) as LinearLayout
            val time = helper.getView(R.id.tv_time) as TextView
            val type = helper.getView(R.id.tv_type) as TextView
            val img_select = helper.getView(R.id.img_select) as ImageView
            val img_meng = helper.getView(R.id.layout_meng) as RelativeLayout
            val view_line = helper.getView(R.id.view_line) as View
            // Recycled views keep their old state, so the time text, colour, price label and
            // divider are reset before each bind.
            time.text = ""
            bottom.setBackgroundColor(resources.getColor(R.color.color_149791))
            basic_price_layout.visibility = View.VISIBLE
            view_line.visibility = View.VISIBLE
            // Indexes the activity's list by adapter position; it is the same list the adapter
            // received through setNewData.
            if (chargeShortRentPackageList[helper.adapterPosition].isShortRent) {
                val result = this@AllDayChooseCarActivity.getDeposit(mCarShortRent?.isNeedDeposit, mCarShortRent?.isNeedDepositDesc)
                view_line.visibility = if (TextUtils.isEmpty(result)) View.GONE else View.VISIBLE
                bottom_type_layout.visibility = View.VISIBLE
                view_tips.visibility = View.GONE
                view_time.visibility = View.VISIBLE
                helper
                        .setText(R.id.tv_title, "租${mAllDayDurationDay}天")
                        .setText(R.id.tv_price, "${this@AllDayChooseCarActivity.mCarShortRent?.dayTotalMoney}元")
                        .setText(R.id.tv_low_price, "低至¥${this@AllDayChooseCarActivity.mCarShortRent?.dayMinMoney}/天")
                        .setText(R.id.tv_type, "标准计价")
                        .setText(R.id.tv_basic_price, "BASIC  PRICE")
                        .setText(R.id.tv_deposit_type, result)

                // Shows the day-by-day prices for the window the synthetic entry covers.
                view_time.setOnClickListener {
                    this@AllDayChooseCarActivity.getPrice(startTime, startTime + mAllDayDurationDay * normalTime)
                }
            } else {
                val result: String? = getDeposit(item.isNeedDeposit, item.isNeedDepositDesc)
                view_line.visibility = if (TextUtils.isEmpty(result)) View.GONE else View.VISIBLE
                bottom_type_layout.visibility = View.VISIBLE
                view_tips.visibility = View.GONE
                view_time.visibility = View.INVISIBLE
                // The daily minimum uses integer division, so ¥280 over 3 days shows 93.
                helper
                        .setText(R.id.tv_title, item.getName())
                        .setText(R.id.tv_price, "¥${item.getPrice()}")
                        .setText(R.id.tv_low_price, "低至¥${item.getPrice().toInt() / item.days}" + "/天")
                        .setText(R.id.tv_type, "套餐计价")
                        .setText(R.id.tv_basic_price, "TIME  PACKAGE")
                        .setText(R.id.tv_deposit_type, result)
                // A reservation package shows its date range on a red background and hides the
                // price label.
                if (item.makeStartTime != null && item.makeEndTime != null) {
                    val dateStart = DateUtils2.formatTime(item.makeStartTime.time, "yyyy/MM/dd")
                    time.text = "${dateStart} - ${DateUtils2.formatTime(item.makeEndTime.time, "yyyy/MM/dd")}"
                    type.text = "租期"

                    bottom.setBackgroundColor(resources.getColor(R.color.color_C54343))
                    basic_price_layout.visibility = View.GONE
                }
            }

            // Only positions flagged true in mBooleanArray show the selected icon; every other
            // card gets the overlay.
            if (this@AllDayChooseCarActivity.mBooleanArray[helper.adapterPosition] == true) {
                img_select.setImageResource(R.drawable.ic_short_rent_item_select)
                img_meng.visibility = View.GONE
            } else {
                img_select.setImageResource(R.drawable.ic_short_rent_item_normal)
                img_meng.visibility = View.VISIBLE
            }
        }
    }

    public override fun initListener() {
    }

    companion object {
        /**
         * Builds the launch intent with the two extras initData reads: "takeStationId" and "car".
         */
        fun createIntent(context: Context?, car: Car, takeStationId: Long): Intent {
            val intent = Intent(context, AllDayChooseCarActivity::class.java)
            intent.putExtra("takeStationId", takeStationId)
            intent.putExtra("car", car)
            return intent
        }
    }

}
