/*
 * Shows one car picked for time-based rental, lets the user pick an insurance service option and
 * accept a commitment, and then hands the choice back to the caller as an activity result.
 * initView reads the car from the intent, seData fills the price, battery and discount views, and
 * initBaoXian sets the two service checkboxes from car.insuranceSwitch and currentFenShiChecked,
 * keeping orderFixedPriceType in step. Taps on the service boxes change currentFenShiChecked and
 * run initBaoXian(true) again, and initData loads the tip text that the confirmation dialogs show.
 * bookCar checks its gates in a fixed order (commitment, charge change, no service chosen) before
 * it returns RESULT_OK with the car and the chosen type.
 */
package com.pridadex.dorvafen.ui.usecar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.base.preference.SharedPreferencesManager
import com.pridadex.dorvafen.base.umeng.UmengHelper
import com.pridadex.dorvafen.base.util.CommonUtils
import com.pridadex.dorvafen.bean.Car
import com.pridadex.dorvafen.bean.StationDetail
import com.pridadex.dorvafen.bean.Tip
import com.pridadex.dorvafen.bean.TipType
import com.pridadex.dorvafen.dialog.NewAlertDialog
import com.pridadex.dorvafen.dialog.SchedulingFeeDialog
import com.pridadex.dorvafen.http.ApiUrls
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.BaseViewActivity
import com.pridadex.dorvafen.ui.web.CommonWebActivity
import com.pridadex.dorvafen.utils.BatteryViewHelper
import com.pridadex.dorvafen.utils.CarNavigator
import kotlinx.android.synthetic.main.activity_choose_car_new.*
import java.math.BigDecimal
import java.util.ArrayList

class ChooseCarNewActivity : BaseViewActivity() {
    var car: Car? = null
    var index: Int = 0
    var stationDetail: StationDetail? = null
    var red: Int = 0
    /**
     * Toggled only by img_check; bookCar refuses to proceed while it is false and the car requires
     * the traffic-violation commitment.
     */
    private var isCheckedRule = false
    //分时险种选择类型0:不选保险1：优选服务2:专享服务
    private var orderFixedPriceType = 0

    //点击过弹框
    var isClickServiceDialog = false
    /**
     * Feeds the horizontal list of discounts; mNightList is its backing list and is reused, being
     * cleared and refilled in seData instead of replaced.
     */
    var mAdapter = ItemAdapter()
    var mNightList = ArrayList<Car.Discount>()

    /**
     * The content view must be set first so the synthetic view references exist, and the adapter
     * is bound before seData pushes data into it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_choose_car_new)
        // Reads the key written by createIntent; the cast is non-nullable, so a launch without a
        // "car" extra stops here.
        car = intent.getSerializableExtra("car") as Car
        red = intent.getIntExtra("red", 0)
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mAdapter.bindToRecyclerView(mRecyclerView)
        seData()
        //选车打点
        UmengHelper.getINSTANCE().onEvent("fenshi_choose_car_click")
    }

    /**
     * Fills the static views from car, then applies the discounts and the commitment state, and
     * finally runs initBaoXian(false) so the service boxes get their default selection.
     */
    private fun seData() {
        val opeChargeBase = car?.opeChargeBase
        tv_car_num.text = car?.plate
        tv_car_type.text = car?.opeCarType?.carTypeName + " | " + car?.opeCarType?.carSeatNum + "座"
        fenshi_yx_price.text = car?.insurancePriorityPrice.toString() + "元/单"
        fenshi_zx_price.text = car?.insuranceHonorPrice.toString() + "元/单"
        // surplusElectric is treated as a percentage, so 80 becomes 0.8 for the battery view; a
        // null value shows as empty.
        val eleStr = car?.surplusElectric?.toFloat() ?: 0.0f
        BatteryViewHelper().showBattery(electricView, eleStr / 100, car?.mileage)

        if (opeChargeBase != null) {
            mJcwyTv.text = opeChargeBase.safeName
            // Kotlin's > uses BigDecimal.compareTo, so a stored 0.00 counts as no cap. For
            // example, 5 per hour with a 50 cap gives "5元/小时,50元封顶/单".
            val maxPriceText = if (opeChargeBase.maxSafePrice > BigDecimal("0")) {
                "," + opeChargeBase.maxSafePrice + "元封顶/单"
            } else {
                ""
            }
            jcwy_price.text = opeChargeBase.perHourSafePrice.toString() + "元/小时" + maxPriceText
            // The minimum-charge notice appears only for a startCharge strictly above zero; a null
            // or zero value hides the whole row.
            if ((opeChargeBase.startCharge != null) && (BigDecimal("0").compareTo(opeChargeBase.startCharge) < 0)) {
                mQiBuJiaTv.text = "车辆租赁费不足起步价，按照起步价" + CommonUtils.trimZeroSuffix("" + opeChargeBase.startCharge) + "元收取"
                mQiBuJiaLayout.visibility = View.VISIBLE
                mQiBuJiaImg.setOnClickListener(ChargeRuleClickListener(opeChargeBase, this))
            } else {
                mQiBuJiaLayout.visibility = View.GONE
            }
            // The current per-minute and per-km price, shown above the original price that is
            // struck through below.
            time_tip_real.text = "¥" + car?.timeNormalPriceMin + "元/分钟+" + opeChargeBase.mileageNormalPrice + "元/公里"

            time_tip_base.text = "¥" + car?.originalTimeNormalPriceMin + "元/分钟+" +
                    opeChargeBase.originalMileageNormalPrice + "元/公里"
            val paint = time_tip_base.paint
            // Assigning flags replaces every existing paint flag, so anti-aliasing is set again
            // together with strike-through.
            paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            //轮胎保障
            val fsTyrePrice: BigDecimal? = car?.fsTyrePrice
            // A null tyre price leaves layout_ltbz at its layout default; zero or negative hides
            // it.
            if (fsTyrePrice != null) {
                val value = fsTyrePrice.compareTo(BigDecimal("0"))
                if (value <= 0) {
                    layout_ltbz.visibility = View.GONE
                } else {
                    layout_ltbz.visibility = View.VISIBLE
                    tv_ltbz_price.text = "￥" + fsTyrePrice
                }
            }

        }

        //享受的优惠
        val discountList = car?.getDiscountList()
        // A null list leaves the adapter as it was, so any earlier discounts stay on screen.
        if (discountList != null) {
            mNightList.clear()
            mNightList.addAll(discountList)
            mAdapter.setNewData(mNightList)
        }


        // When the agreement is required, pay stays disabled until img_check ticks isCheckedRule.
        if (car?.getShowOpeStatisIllegalOtherAgreement() == 1) {
            commitment_layout.visibility = View.VISIBLE
            tv_pay.isEnabled = false
        } else {
            commitment_layout.visibility = View.GONE
            tv_pay.isEnabled = true
        }
        initBaoXian(false)
    }


    /**
     * Empty until the getTipByType request in initData succeeds, so a dialog opened before that
     * shows no message.
     */
    private var tips = ""          //分时保险默认信息
    /**
     * -1 marks "not yet set"; the first initBaoXian call replaces it with a default that depends
     * on insuranceSwitch.
     */
    private var currentFenShiChecked = -1    //0:不选保险1：优选服务2:专享服务

    /**
     * 保险开关  0:不支持保险购买,1:支持保险购买
     * 2:支持优选购买和专项购买
     * 3:支持专享服务费
     * 4:支持优选服务费
     *
     * @param isClick
     */
    private fun initBaoXian(isClick: Boolean = false) {
        if (car == null) return
        val insuranceSwitch = car?.insuranceSwitch
        // Any value other than 0, including null, shows both option rows; only 0 hides them.
        if (null == insuranceSwitch || insuranceSwitch != 0) {
            mFenShiYxLayout.visibility = View.VISIBLE
            mFenShiZxLayout.visibility = View.VISIBLE
            tv_zzfw_desc.visibility = View.VISIBLE
        } else {
            mFenShiYxLayout.visibility = View.GONE
            mFenShiZxLayout.visibility = View.GONE
            tv_zzfw_desc.visibility = View.GONE
        }
        // For switch 1 and 4, tapping the box that is already selected clears it and sets the
        // choice to 0, while tapping the other box moves the selection, so at most one box is ever
        // active.
        if (insuranceSwitch == 1 || insuranceSwitch == 4) {
            if (isClick) {
                if (currentFenShiChecked == 2) { //点击专享服务
                    if (mFenShiZxCb.isActivated) {     //如果当前为已选之际取消
                        mFenShiZxCb.isActivated = false
                        currentFenShiChecked = 0
                    } else {
                        mFenShiYxCb.isActivated = false
                        mFenShiZxCb.isActivated = true
                    }

                }

                if (currentFenShiChecked == 1) { //点击优选服务
                    if (mFenShiYxCb.isActivated) { //如果当前为已选之际取消
                        mFenShiYxCb.isActivated = false
                        currentFenShiChecked = 0
                    } else {
                        mFenShiYxCb.isActivated = true
                        mFenShiZxCb.isActivated = false
                    }
                }
            }

            // Default on the first call: switch 4 preselects the preferred option (1), while
            // switch 1 starts with nothing chosen (0).
            if (currentFenShiChecked == -1) {
                currentFenShiChecked = if (null == insuranceSwitch || insuranceSwitch != 4) {
                    0
                } else {
                    1
                }
                mFenShiYxCb.isActivated = currentFenShiChecked == 1
                mFenShiZxCb.isActivated = false
            }
            orderFixedPriceType = currentFenShiChecked


        } else if (insuranceSwitch == 2) {
            mFenShiYxLayout.visibility = View.VISIBLE
            mFenShiZxCb.visibility = View.VISIBLE
            if (isClick) {
                if (currentFenShiChecked == 2) { //点击专享服务
                    mFenShiYxCb.isActivated = false
                    mFenShiZxCb.isActivated = true
                }

                if (currentFenShiChecked == 1) { //点击优选服务
                    mFenShiYxCb.isActivated = true
                    mFenShiZxCb.isActivated = false
                }
            }

            if (currentFenShiChecked == -1) {
                currentFenShiChecked = 1
                mFenShiYxCb.isActivated = true
                mFenShiZxCb.isActivated = false
            }
            orderFixedPriceType = currentFenShiChecked


        } else if (insuranceSwitch == 3) {
            mFenShiYxLayout.visibility = View.GONE
            mFenShiZxCb.visibility = View.GONE
            mFenShiZxCb.isActivated = true
            orderFixedPriceType = 2
            if (!TextUtils.isEmpty(car?.levelName)) {
                tv_zxfw_zs.text = car?.levelName
                tv_zxfw_zs.visibility = View.VISIBLE
                fenshi_zx_price.visibility = View.GONE
            } else {
                tv_zxfw_zs.visibility = View.GONE
                fenshi_zx_price.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Every listed view is routed to onClick, which tells them apart by reference.
     */
    override fun initListener() {
        img_back.setOnClickListener(this)
        jjxq_fs.setOnClickListener(this)
        img_yxff.setOnClickListener(this)
        img_zxff.setOnClickListener(this)
        use_car_guide.setOnClickListener(this)
        mJcwyTv.setOnClickListener(this)
        diaodufei.setOnClickListener(this)
        img_check.setOnClickListener(this)
        tv_commitment.setOnClickListener(this)
        mFenShiYxCb.setOnClickListener(this)
        mFenShiZxCb.setOnClickListener(this)
        tv_pay.setOnClickListener(this)
        layout_return_station.setOnClickListener(this)
        tv_ltbz.setOnClickListener(this)
    }

    /**
     * Loads the text for the service-confirmation dialogs; a null bean or content keeps tips
     * unchanged.
     */
    override fun initData() {
        val httpRequest = HttpApi()
        httpRequest.getTipByType(activity, TipType.ZZFW_BX, object : JsonCallback<Tip>(Tip::class.java) {
            override fun onSuccess(bean: Tip?) {
                bean?.let { bean.content?.let { tips = it } }
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            img_back -> finish()
            // Opens the price detail page for this car, with orderType fixed to 0 to match the
            // TYPE extra that bookCar returns.
            jjxq_fs -> CommonWebActivity.start(this, ApiUrls.priceDetailUrl + "?carId=" + car?.id + "&orderType=0")
            diaodufei -> SchedulingFeeDialog(this).show()
            mJcwyTv -> car?.let { CarNavigator.openSafeDetail(this, it.id, 0) }
            use_car_guide -> car?.opeCarType?.let { CommonWebActivity.start(this, it.carTypeUrl) }
            img_yxff -> CarNavigator.showTip(TipType.YXFWF, this@ChooseCarNewActivity.activity)
            img_zxff -> CarNavigator.showTip(TipType.ZXFWF, this@ChooseCarNewActivity.activity)
            // Toggles the commitment tick and sets the pay button to match, so unticking disables
            // payment again.
            img_check -> {
                if (isCheckedRule) {
                    isCheckedRule = false
                    img_check.setImageResource(R.drawable.unchecked_login)
                    tv_pay.isEnabled = false
                    return
                }
                isCheckedRule = true
                img_check.setImageResource(R.drawable.checked_login)
                tv_pay.isEnabled = true
            }//勾选承诺书

            tv_commitment -> CommonWebActivity.start(this, ApiUrls.commitmentUrl + car?.operatorId.toString())//承诺书

            // With switch 1 or 4, tapping an already selected box opens a confirmation dialog.
            // "仍然购买" (buy anyway) does nothing, while "确定不购买" (confirm not buying) clears the
            // choice to 0. The return keeps the code below from selecting the box again while the
            // dialog is open.
            mFenShiYxCb -> {
                if (car?.insuranceSwitch == 1 || car?.insuranceSwitch == 4) {
                    //点击优选服务，如果优选处于已选之际弹框确认取消
                    if (mFenShiYxCb.isActivated) {
                        NewAlertDialog(activity).build()
                                .setTitle("温馨提示")
                                .setMessage(tips)
                                .setPositiveButton("仍然购买", View.OnClickListener { }, true)
                                .setNegativeButton("确定不购买", View.OnClickListener {
                                    mFenShiYxCb.isActivated = false
                                    currentFenShiChecked = 0
                                    initBaoXian(true)
                                })
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .show()
                        return
                    }

                }
                // In every other case the tap selects the preferred option, and initBaoXian then
                // syncs the boxes.
                currentFenShiChecked = 1
                initBaoXian(true)
            }


            // Mirrors the preferred-option handling above for the exclusive option (2).
            mFenShiZxCb -> {
                if (car?.insuranceSwitch == 1 || car?.insuranceSwitch == 4) {
                    if (mFenShiZxCb.isActivated) {
                        NewAlertDialog(activity).build()
                                .setTitle("温馨提示")
                                .setMessage(tips)
                                .setPositiveButton("仍然购买", View.OnClickListener { }, true)
                                .setNegativeButton("确定不购买", View.OnClickListener {
                                    mFenShiZxCb.isActivated = false
                                    currentFenShiChecked = 0
                                    initBaoXian(true)
                                })
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .show()
                        return
                    }
                }
                currentFenShiChecked = 2
                initBaoXian(true)
            }


            //--------------------------------------立即用车
            tv_pay -> bookCar()
            // Opens the return-station list for this car's id; nothing happens if car is null.
            layout_return_station -> {//还车点
                car?.let {
                    val id = it.id
                    ReturnCarStationActivity.start(this@ChooseCarNewActivity.activity, id)
                }
            }
            tv_ltbz -> CarNavigator.showTip(TipType.LTBZ, this@ChooseCarNewActivity)
        }
    }

    /**
     * 立即租车流程
     */
    private fun bookCar() {
        if (car?.showOpeStatisIllegalOtherAgreement == 1 && !isCheckedRule) {
            NewAlertDialog(this).build()
                    .setTitle("提示")
                    .setMessage("请仔细阅读并勾选《租车人交通违法处理承诺书》")
                    .setPositiveButton("好的", View.OnClickListener { }, true)
                    .show()
            return
        } else if (SharedPreferencesManager.getInstance().isChargeChanged) {
            NewAlertDialog(this).build()
                    .setTitle(car?.opeChargeBase?.safeName)
                    .setMessage(car?.opeChargeBase?.safeName + "计费方式已变更,现为" + car?.opeChargeBase?.perHourSafePrice + "元每" + "/小时," + car?.opeChargeBase?.maxSafePrice + "元封顶/单")
                    .setPositiveButton("好的", View.OnClickListener {
                        SharedPreferencesManager.getInstance().isChargeChanged = false
                        bookCar()
                    }, true)
                    .show()
            return
        }
        // A null switch also counts as "not 0". The prompt appears at most once per activity
        // instance, because both buttons set isClickServiceDialog. "现在购买" (buy now) selects the
        // preferred option but does not book; the user taps pay again.
        if (car?.insuranceSwitch != 0 && !isClickServiceDialog && !mFenShiYxCb.isActivated && !mFenShiZxCb.isActivated) {
            NewAlertDialog(activity).build()
                    .setTitle("温馨提示")
                    .setMessage(tips)
                    .setPositiveButton("现在购买", View.OnClickListener {
                        currentFenShiChecked = 1
                        initBaoXian(true)
                        isClickServiceDialog = true
                    }, true)
                    .setNegativeButton("暂时不用", View.OnClickListener {
                        isClickServiceDialog = true
                    })
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .show()
            return
        }

        // The caller reads these keys: the car, TYPE 0 and the chosen service type (0 none, 1
        // preferred, 2 exclusive).
        val intent = Intent()
        intent.putExtra("CAR", car)
        intent.putExtra("TYPE", 0)
        intent.putExtra("orderFixedPriceType", orderFixedPriceType)
        setResult(Activity.RESULT_OK, intent)
        finish()
        // Called after finish so that the closing uses the fade-out animation.
        overridePendingTransition(0, R.anim.alpha_out)
        UmengHelper.getINSTANCE().onEvent("fenshi_pay_now_click")

    }


    override fun onInitAttribute(attribute: BaseAttribute) {
        attribute.isEnabled = false
    }


    /**
     * Inner so that convert can read the activity's resources for the colours.
     */
    inner class ItemAdapter : BaseQuickAdapter<Car.Discount, BaseViewHolder>(R.layout.item_yhfa) {

        override fun convert(helper: BaseViewHolder, item: Car.Discount) {
            // discountType 1 is an amount, for example 5 becomes "¥5"; any other type is read as a
            // rate, for example 8 becomes "8折".
            val price: String = if (item.discountType == 1)
                "¥" + item.price
            else
                item.price.toString() + "折"
            // A positive limitMileage adds a mileage note, for example 30 becomes "（限30公里）"; zero
            // or less adds nothing.
            val trip = if (item.limitMileage > 0) "（限" + item.limitMileage + "公里）" else ""
            helper.setText(R.id.tv_title, item.name)
                    .setText(R.id.tv_price, price)
                    .setText(R.id.tv_time, item.timeStr)
                    .setText(R.id.tv_trip, trip)
            val mTvTopLine = helper.getView<TextView>(R.id.tv_top_line)
            val mTvTime = helper.getView<TextView>(R.id.tv_time)
            // isDayLimit 1 colours the top line and the time label with one colour resource, and
            // every other value uses the other colour.
            if (item.isDayLimit == 1) {
                mTvTopLine.setBackgroundColor(resources.getColor(R.color.color_FFBD00))
                mTvTime.setBackgroundColor(resources.getColor(R.color.color_FFBD00))
            } else {
                mTvTopLine.setBackgroundColor(resources.getColor(R.color.color_0083f1))
                mTvTime.setBackgroundColor(resources.getColor(R.color.color_0083f1))
            }
        }
    }


    companion object {

        /**
         * The keys "car" and "red" are the ones initView reads back; red defaults to 0 there if it
         * is missing.
         */
        fun createIntent(context: Context?, car: Car, red: Int): Intent {
            val intent = Intent(context, ChooseCarNewActivity::class.java)
            intent.putExtra("car", car)
            intent.putExtra("red", red)
            return intent
        }
    }
}
