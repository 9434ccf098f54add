/*
 * Shows the bill for a short-rent order and lets the user pay it before a countdown runs out.
 * initView fetches the user's orders and takes the short order from them. initOrderView then fills
 * the fee rows, initCarInfo fills the car card, and initDaoJiShi starts a countdown that handler
 * messages drive. Paying opens Pay2Dialog, which hands a request to NewPayManager, and success
 * from payCallBack, weiXinListener or a handler message all ends in paySuccess. The order field is
 * shared state: each reload or coupon recalculation replaces it but carries over the running
 * surplusSeconds, and back press offers to cancel the order through cancelBook.
 */
package com.pridadex.dorvafen.ui.pay

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pridadex.dorvafen.R
import com.pridadex.dorvafen.alipay.NewPayManager
import com.pridadex.dorvafen.alipay.PayChannel
import com.pridadex.dorvafen.alipay.PayMode
import com.pridadex.dorvafen.alipay.PayOrderType
import com.pridadex.dorvafen.alipay.PayResult
import com.pridadex.dorvafen.base.log.Logger
import com.pridadex.dorvafen.base.util.DensityUtils
import com.pridadex.dorvafen.base.util.ToastUtils
import com.pridadex.dorvafen.base.handler.WeakHandler
import com.dorvafen.base.handler.IHandlerMessage
import com.pridadex.dorvafen.base.http.HttpError
import com.pridadex.dorvafen.base.imageloader.ImageLoader
import com.pridadex.dorvafen.base.umeng.UmengHelper
import com.pridadex.dorvafen.bean.AllOrder
import com.pridadex.dorvafen.bean.CommonBean
import com.pridadex.dorvafen.bean.CouponBean
import com.pridadex.dorvafen.bean.ShortRentOrder
import com.pridadex.dorvafen.bean.Tip
import com.pridadex.dorvafen.bean.TipType
import com.pridadex.dorvafen.common.UserManager
import com.pridadex.dorvafen.dialog.NewAlertDialog
import com.pridadex.dorvafen.dialog.Pay2Dialog
import com.pridadex.dorvafen.http.ApiUrls
import com.pridadex.dorvafen.http.HttpApi
import com.pridadex.dorvafen.http.JsonCallback
import com.pridadex.dorvafen.ui.BaseViewActivity
import com.pridadex.dorvafen.ui.MainActivity
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity
import com.pridadex.dorvafen.ui.web.WebShortRentPaySuccessActivity
import com.pridadex.dorvafen.utils.CarNavigator
import com.pridadex.dorvafen.utils.DateUtils2
import com.pridadex.dorvafen.wxlistener.WeiXinListener
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Implements IHandlerMessage so that the WeakHandler built in init delivers both payment-result
 * messages and countdown ticks to handlerCallback.
 */
class ShortRentPayActivity : BaseViewActivity(),IHandlerMessage{
    /**
     * Null until the first getAllOrders success. Its surplusSeconds is the live countdown counter:
     * each tick decrements it, and reloads copy it forward.
     */
    private var order: ShortRentOrder? = null
    private var surplusMinutes: Int = 0
    /**
     * Comes from the "type" extra, defaulting to 0. A value of 1 changes the title, hides the
     * station layout, switches the mileage source and fee rows, and picks a different success URL
     * and analytics event.
     */
    private var orderType: Int = 0 // 0 预约 1 即时
    /**
     * Kept from onInitAttribute so initView can still change the title before calling
     * applyAttribute.
     */
    private var baseAttribute: BaseViewActivity.BaseAttribute? = null // 基本属性
    /**
     * Counts coupons whose canUse is 1, as found by loadCoupons. initCouponView turns this number
     * into the coupon label.
     */
    var couponCount = 0

    /**
     * The payment dialog currently in use. pay dismisses a showing one before it builds a new one.
     */
    var dialog:Pay2Dialog? = null
    /**
     * Created in init so it exists before any network or payment callback. It is given to
     * NewPayManager and carries the countdown ticks, and onDestroy clears its queue.
     */
    var handler: WeakHandler<ShortRentPayActivity>? = null

    init {
        handler = WeakHandler(this)
    }

    /**
     * Sets the booking title as the default. initView replaces it when orderType is 1.
     */
    override fun onInitAttribute(ba: BaseViewActivity.BaseAttribute) {
        baseAttribute = ba
        ba.needRightButton = false
        ba.needBackButton = true
        ba.titleText = "预约日租账单"
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_short_order_pay_new111)
        // The type must be read before applyAttribute, or the instant-rental title set below would
        // not be applied.
        orderType = intent.getIntExtra("type", 0)
        if (orderType == 1) {
            baseAttribute?.titleText = "即时日租账单"
            findViewById<LinearLayout>(R.id.station_layout)!!.visibility = View.GONE
        }
        applyAttribute(baseAttribute)
        // The pay button is disabled in onStart and re-enabled in onFinish, so it stays unusable
        // while the order request runs. Views are touched in onFinish only while isAlive() reports
        // true.
        HttpApi().getAllOrders(mActivity, object : JsonCallback<AllOrder>(AllOrder::class.java) {
            override fun onFinish() {
                super.onFinish()
                if (isAlive()) {
                    dismissProgressDialog()
                    findViewById<Button>(R.id.pay_now)!!.isEnabled = true
                }
            }

            override fun onStart() {
                super.onStart()
                showProgressDialog()
                findViewById<Button>(R.id.pay_now)!!.isEnabled = false
            }

            override fun onSuccess(obj: AllOrder?) {
                obj?.let {
                    // If opeShortOrderVo is null, nothing is rendered and no countdown starts.
                    val shortRentOrder = it.opeShortOrderVo
                    shortRentOrder?.let {
                        // Order matters: initOrderView assigns the order field, and initDaoJiShi
                        // then reads order.surplusSeconds to seed the first tick.
                        initOrderView(it)
                        initCarInfo(it)
                        initDaoJiShi()
                        // 检查是否显示优惠券
                        if (it.isShowCoupon == 1) {
                            // Coupons are fetched only when isShowCoupon is 1. The layout_yhq
                            // visibility set here repeats what initOrderView already set.
                            loadCoupons(it.id)
                            findViewById<LinearLayout>(R.id.layout_yhq)!!.visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.layout_yhq)!!.visibility = View.GONE
                        }
                    }
                }
            }
        })

    }

    /**
     * Fetches the order's coupons and adds one to couponCount for each coupon whose canUse is 1. A
     * null or empty list leaves the coupon views untouched, and errors are only logged.
     */
    private fun loadCoupons(orderId: Long) {
        HttpApi().listCouponsById(mActivity, orderId,
                object : JsonCallback<List<CouponBean>>(CouponListType().type) {

                    override fun onSuccess(list: List<CouponBean>?) {
                        if (list != null && list.isNotEmpty()) {
                            for (c in list) {
                                if (c != null && c.canUse == 1) {
                                    couponCount++
                                }
                            }
                            initCouponView()
                        }
                    }

                    override fun onError(error: HttpError) {
                        Logger.log(error.msg)
                    }
                })
    }

    /**
     * The plate row is shown only when the plate text is non-empty. The type name, seat count and
     * image are filled only when opeCarType is present.
     */
    private fun initCarInfo(shortOrderVo: ShortRentOrder) {
        val carInfo = shortOrderVo.opeCarInfoVo
        if (!TextUtils.isEmpty(carInfo.plate)) {
            findViewById<TextView>(R.id.tv_car_num)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_car_num)!!.text = shortOrderVo.opeCarInfoVo.plate
        } else {
            findViewById<TextView>(R.id.tv_car_num)!!.visibility = View.GONE
        }
        var carType = shortOrderVo.opeCarType
        carType?.let {
            findViewById<TextView>(R.id.tv_car_type)!!.text = it.carTypeName
            findViewById<TextView>(R.id.tv_car_seat_num)!!.text = "${it.carSeatNum}座"
            ImageLoader.getInstance().displayImage(it.carTypeImg, findViewById<ImageView>(R.id.img_car)!!)
        }

        if (orderType == 1) {
            // Type 1 shows the car's mileage, and other types show the car type's tankVolume. A
            // null value is displayed as the literal text "null" before "Km".
            findViewById<TextView>(R.id.kilo)!!.text = "${shortOrderVo.opeCarInfoVo?.mileage  ?: "null"}Km"
        } else {
            findViewById<TextView>(R.id.kilo)!!.text = "${shortOrderVo.opeCarType?.tankVolume  ?: "null"}Km"
        }
    }

    private fun initOrderView(shortOrderVo: ShortRentOrder) {
        // Keeps the running countdown across reloads. For example, if the old order has 300
        // seconds left and the fresh one reports 900, the new order keeps 300.
        order?.let { shortOrderVo.surplusSeconds = it.surplusSeconds }
        order = shortOrderVo
        // Integer division drops the leftover seconds, so 125 seconds gives 2.
        surplusMinutes = shortOrderVo.surplusSeconds / 60
        val carStation = shortOrderVo.takeCarStation
        // A station name is written only when the station is present; otherwise the layout's own
        // text stays.
        if (carStation != null) {
            findViewById<TextView>(R.id.tv_get_car_station_actual)!!.text = carStation.name
        }

        val returnCarStation = shortOrderVo.returnCarStation
        if (returnCarStation != null) {
            findViewById<TextView>(R.id.tv_return_car_station_actual)!!.text = returnCarStation.name
        }

        // The cancel description is shown only when non-empty. Nothing here hides it again.
        if (!TextUtils.isEmpty(shortOrderVo.cancelOrderDesc)) {
            findViewById<TextView>(R.id.tv_cancel_order)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cancel_order)!!.text = shortOrderVo.cancelOrderDesc
        }

        findViewById<TextView>(R.id.tv_jcwy)!!.text = shortOrderVo.driverPriceName

        findViewById<TextView>(R.id.tv_time)!!.text = DateUtils2.formatTime(shortOrderVo.startTime, "yyyy年MM月dd日 HH:mm")
        val shortOrderCalculateResult = shortOrderVo.shortOrderCalculateResult
        // Inside this apply block, the bare price fields belong to the calculate result, not to
        // the order.
        shortOrderCalculateResult?.apply {
            //支付价格
            findViewById<TextView>(R.id.tv_pay_price)!!.text = "¥$payPrice"
            //日租金
            findViewById<TextView>(R.id.tv_rzj_price_one)!!.text = "（日均$dayAvgPrice）"
            findViewById<TextView>(R.id.tv_rzj_price)!!.text = "¥$dayTotalPrice"

            // The overtime row appears only when overtimePrice is non-null and above zero.
            if (overtimePrice != null && overtimePrice!! > BigDecimal("0")) {
                //超时费
                findViewById<LinearLayout>(R.id.layout_szf)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_szj_price_one)!!.text = "（${overtimeUnitPrice}元/小时）"
                findViewById<TextView>(R.id.tv_szj_price)!!.text = "¥$overtimePrice"
            } else {
                findViewById<LinearLayout>(R.id.layout_szf)!!.visibility = View.GONE
            }

            // For example, driverUnitPrice 30 and shortDays 2 give "30元*2天/".
            findViewById<TextView>(R.id.tv_jcwy_price_one)!!.text = driverUnitPrice.toString() + "元*" + "$shortDays" + "天/"
            findViewById<TextView>(R.id.tv_jcwy_price)!!.text = "¥$driverTotalPrice"

            findViewById<TextView>(R.id.tv_bxfw_price)!!.text = "¥$totalFixedPrice"

            //轮胎费用
            if (tyrePrice != null) {
                if (tyrePrice!! <= BigDecimal("0")) {
                    findViewById<LinearLayout>(R.id.layout_ltbz)!!.visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.layout_ltbz)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_ltbz_price)!!.text = "￥$tyrePrice"
                }
            }

            // For type 1, the service row shows only when totalFixedPrice is above zero. For type
            // 2 it always shows and gets a gift label at zero. Any other value hides the row. Each
            // type's info icon asks for its own tip.
            when (orderFixedPriceType) {
                1 -> {
                    findViewById<TextView>(R.id.bx_name)!!.text = "优享服务"
                    findViewById<ImageView>(R.id.img_bxfw)!!.setOnClickListener {
                        showDialog(TipType.YXFWF)
                    }
                    if ( totalFixedPrice > BigDecimal("0")) {
                        findViewById<TextView>(R.id.tv_bxfw_price)!!.text = "¥$totalFixedPrice"
                        findViewById<LinearLayout>(R.id.bxfw_layout)!!.visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.bxfw_layout)!!.visibility = View.GONE
                    }
                }
                2 -> {
                    findViewById<TextView>(R.id.bx_name)!!.text = "尊享服务"
                    // compareTo ignores scale, so a price of 0.00 also counts as zero here.
                    if ( totalFixedPrice.compareTo(BigDecimal(0)) == 0) {
                        findViewById<TextView>(R.id.bx_name)!!.text = "尊享服务/赠送"
                    }
                    findViewById<LinearLayout>(R.id.bxfw_layout)!!.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_bxfw)!!.setOnClickListener {
                        showDialog(TipType.ZXFWF)
                    }
                }
                else -> {
                    findViewById<LinearLayout>(R.id.bxfw_layout)!!.visibility = View.GONE
                }
            }
            //车辆准备费
            if (carReadyPrice != null && carReadyPrice!! > BigDecimal("0") ) {
                findViewById<TextView>(R.id.tv_clzbf)!!.text = "¥$carReadyPrice"
            } else {
                findViewById<LinearLayout>(R.id.layout_clzbf)!!.visibility = View.GONE
            }

            // Package orders hide the daily and overtime rows. They show the package name and
            // totalPrice, and put dayTotalPrice on the fee line labelled as the package fee.
            if (shortOrderVo.isUsePackage == 1) {
                findViewById<LinearLayout>(R.id.layout_rzj)!!.visibility = View.GONE
                findViewById<LinearLayout>(R.id.layout_szf)!!.visibility = View.GONE

                findViewById<TextView>(R.id.tv_free_title)!!.text = chargeShortRentPackageName
                findViewById<TextView>(R.id.tv_all_price)!!.text = "¥$totalPrice"
                findViewById<TextView>(R.id.tv_clzlf)!!.text = "套餐费用"
                findViewById<TextView>(R.id.tv_clzlf_price)!!.text = "¥$dayTotalPrice"
            } else {
                // Instant orders (type 1) show the layout_clzlf row in place of the daily-rent
                // row.
                if (orderType == 1) {
                    findViewById<LinearLayout>(R.id.layout_clzlf)!!.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_rzj)!!.visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.layout_clzlf)!!.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_rzj)!!.visibility = View.VISIBLE
                }
                // The rental fee is dayTotalPrice plus overtimePrice when that is present. For
                // example, 200 plus 30 shows "¥230".
                var totalprice = shortOrderCalculateResult.dayTotalPrice
                if (overtimePrice != null) {
                    totalprice = totalprice + overtimePrice!!
                }

                // For example, shortDays 2 and overtime 3 give "2天3小时", while overtime 0 gives
                // "2天租费用".
                findViewById<TextView>(R.id.tv_free_title)!!.text = "${shortDays}天" + if (overtime>0) "${overtime}小时" else "租费用"
                findViewById<TextView>(R.id.tv_clzlf_price)!!.text = "¥$totalprice"
                findViewById<TextView>(R.id.tv_all_price)!!.text = "¥$totalPrice"
                findViewById<TextView>(R.id.tv_clzlf)!!.text = "车辆租赁费"
            }
            // Coupon, member discount and red-packet rows are drawn by showCalculateResult.
            // refreshOrder calls it again after a coupon is chosen.
            showCalculateResult(shortOrderCalculateResult)
        }

        // 检查是否显示优惠券
        if (shortOrderVo.isShowCoupon == 1) {
            findViewById<LinearLayout>(R.id.layout_yhq)!!.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_yhq)!!.visibility = View.GONE
        }

    }

    /**
     * Handles WeChat outcomes. Success goes to paySuccess. Failure opens PayDepositSuccessActivity
     * with 30, the same call the handler's failure branch makes.
     */
    var weiXinListener: WeiXinListener = object : WeiXinListener {
        override fun onPaySucceed() {
            paySuccess()
        }

        override fun onPayDataGetSucess() {}

        override fun onPayDefeat() {
            PayDepositSuccessActivity.start(mActivity, 30)
        }
    }

    /**
     * Replaces any showing dialog with a new Pay2Dialog. Its four callbacks build the same
     * short-rent order request and differ only in PayChannel. The dialog gets payPrice and the
     * member balance, or 0 when logged out.
     */
    private fun pay() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = Pay2Dialog(mActivity, object : Pay2Dialog.CallBack {
            override fun ALiPay() {
                val builder : NewPayManager.PayRequestBuilder = NewPayManager.PayRequestBuilder.create()
                        .setContext(mActivity)
                        .setPayCallBack(payCallBack)
                        .setHandler(handler)
                        .setWeiXinListener(weiXinListener)
                builder.setOrderId(order?.id.toString() + "")
                        .setOrderType(PayOrderType.ORDER)
                        .setPayMode(PayMode.SHORT_RENT)
                        .setPayPrice(order?.shortOrderCalculateResult?.payPrice)
                        .setPayChannel(PayChannel.ALI_PAY)
                        .build()
                        .pay()
            }

            override fun BalancePay() {
                val builder : NewPayManager.PayRequestBuilder = NewPayManager.PayRequestBuilder.create()
                        .setContext(mActivity)
                        .setPayCallBack(payCallBack)
                        .setHandler(handler)
                        .setWeiXinListener(weiXinListener)
                builder.setOrderId(order?.id.toString() + "")
                        .setOrderType(PayOrderType.ORDER)
                        .setPayMode(PayMode.SHORT_RENT)
                        .setPayPrice(order?.shortOrderCalculateResult?.payPrice)
                        .setPayChannel(PayChannel.BALANCE_PAY)
                        .build()
                        .pay()
            }

            override fun WXPay() {
                val builder : NewPayManager.PayRequestBuilder = NewPayManager.PayRequestBuilder.create()
                        .setContext(mActivity)
                        .setPayCallBack(payCallBack)
                        .setHandler(handler)
                        .setWeiXinListener(weiXinListener)
                builder.setOrderId(order?.id.toString() + "")
                        .setOrderType(PayOrderType.ORDER)
                        .setPayMode(PayMode.SHORT_RENT)
                        .setPayPrice(order?.shortOrderCalculateResult?.payPrice)
                        .setPayChannel(PayChannel.WX_PAY)
                        .build()
                        .pay()
            }

            override fun aliFreePay() {
                val builder : NewPayManager.PayRequestBuilder = NewPayManager.PayRequestBuilder.create()
                        .setContext(mActivity)
                        .setPayCallBack(payCallBack)
                        .setHandler(handler)
                        .setWeiXinListener(weiXinListener)
                builder.setOrderId(order?.id.toString() + "")
                        .setOrderType(PayOrderType.ORDER)
                        .setPayMode(PayMode.SHORT_RENT)
                        .setPayPrice(order?.shortOrderCalculateResult?.payPrice)
                        .setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD)
                        .build()
                        .pay()
            }
        }, order?.shortOrderCalculateResult?.payPrice,if(UserManager.getInstance().isLogin()) UserManager.getInstance().user.memberAccount else BigDecimal("0"),true,true)

        // The dialog was just created, so it shows now. It is handed the order's current
        // surplusSeconds so its timer starts from the same value as the page countdown.
        if (!dialog?.isShowing!!) {
            dialog?.let {
                it.show()
            }
            order?.let {
                val canUseWalletDeposit = it.surplusSeconds
                dialog?.let {
                    it.startCountDown(canUseWalletDeposit)
                }
            }

        }

    }
    /**
     * Success from any channel leads to paySuccess. Failures are ignored here.
     */
    private val payCallBack: NewPayManager.PayCallBack = object : NewPayManager.PayCallBack {
        override fun paySucc(payType: PayChannel) {
            paySuccess()
        }

        override fun payFail(payType: PayChannel, code: Int, msg: String) {

        }
    }

    /**
     * Picks the success URL and analytics event by orderType, then appends the order id as a query
     * parameter. For example, order 57 gives "<url>?shortOrderId=57".
     */
    private fun paySuccess(){
        val url = if (orderType == 1) {
            UmengHelper.getINSTANCE().onEvent("rizu_pay_success_click")
            ApiUrls.WEB_SHORT_ORDER_SUCCESS
        } else {
            UmengHelper.getINSTANCE().onEvent("yuyue_pay_success_click")
            ApiUrls.WEB_SHORT_ORDER_SUBSCRIBE_SUCCESS
        }
        WebShortRentPaySuccessActivity.start(mActivity, "$url?shortOrderId=${order?.id}")
    }

    /**
     * Handles two kinds of message: a payment result string and the countdown tick.
     */
    override fun handlerCallback(msg: Message) {
        when(msg.what){
            // The message obj must be a String, which PayResult parses. Status "9000" goes to
            // paySuccess, "8000" shows a pending toast, "6001" shows the cancel toast, and any
            // other status opens PayDepositSuccessActivity with 30.
            61441 -> {
                val result = msg.obj as String
                val payResult = PayResult(result)

                payResult.getResult()

                val resultStatus = payResult.getResultStatus()
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySuccess()
                } else {
                    if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中")
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        showToast(R.string.recharge_cancel)
                    } else {
                        PayDepositSuccessActivity.start(mActivity, 30)
                    }
                }
            }
            10089 -> {
                //倒计时
                if(msg.arg1 > 0L){
                    try {
                        var remainingSeconds = order?.surplusSeconds ?: 0
                        val minutes =  remainingSeconds/60
                        val seconds = remainingSeconds%60
                        // Both parts are zero-padded to two digits, so 5 minutes 7 seconds shows
                        // "05:07".
                        var minuteStr = if(minutes.toInt() < 10)"0$minutes" else "" + minutes
                        var secondStr = if(seconds < 10)"0$seconds" else "" + seconds.toString()
                        findViewById<TextView>(R.id.tv_time_djs)!!.text = "$minuteStr"+":"+"$secondStr"

                        order?.surplusSeconds = remainingSeconds - 1
                        val m = Message.obtain()
                        m.arg1 = remainingSeconds
                        m.what = 10089
                        handler?.sendMessageDelayed(m, 1000)
                    }catch (e : Exception){
                        e.printStackTrace()
                    }
                }else{
                    // Stops any queued tick before showing the expiry dialog. Closing that dialog
                    // starts MainActivity with NEW_TASK and CLEAR_TASK, which empties the back
                    // stack, and finishes this screen.
                    handler?.removeMessages(10089)
                    //提示订单过期
                    NewAlertDialog(this).build()
                            .setTitle("取消订单")
                            .setMessage("您的预约用车订单超时未支付，已自动取消")
                            .setPositiveButton("好的", View.OnClickListener { }, true)
                            .setOnDismissCallBack(object :NewAlertDialog.DismissCallBack{
                                override fun Dismiss() {
                                    val intent = Intent(mActivity, MainActivity::class.java).apply {
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    }
                                    mActivity.startActivity(intent)
                                    finish()
                                }

                            })
                            .show()
                }
            }
        }
    }

    /**
     * Removes pending ticks first, so a second call cannot leave two chains each decrementing the
     * same counter. If order is null, arg1 stays 0 and the first tick goes straight to expiry.
     */
    private fun initDaoJiShi(){
        handler?.removeMessages(10089)
        var message = Message.obtain()

        order?.let {
            message.arg1 = it.surplusSeconds
        }

        message.what = 10089
        handler?.sendMessage(message)
    }

    /**
     * With a loaded order, back asks for confirmation and shows the daily cancel limit and the
     * count after this cancel. For example, upperLimit 3 and hasCancelNum 1 give "第2次". Without an
     * order, back behaves normally.
     */
    override fun onBackPressed() {
        if (order != null) {
            val content = "后退将取消当前订单。取消订单占用每天取消限制次数（日租" + order!!.upperLimit + "次，当前为第" + (order!!.hasCancelNum + 1) + "次），是否确认取消？"
            NewAlertDialog(this).build()
                    .setTitle("提醒")
                    .setMessage(content)
                    .setNegativeButton("再想想", View.OnClickListener { })
                    .setPositiveButton("取消订单", View.OnClickListener { cancelBook() }, true)
                    .show()
        } else {
            super.onBackPressed()
        }
    }

    private fun cancelBook() {
        // Sends fixed reason texts, using id 0 when there is no order. Success opens
        // PayDepositSuccessActivity with 31 and finishes, and failure shows a toast.
        HttpApi().cancelShortOrderWithReason(mActivity, order?.id?:0L, "其他原因",
                "未支付订单,可直接取消",
                null, object : JsonCallback<CommonBean>(CommonBean::class.java) {

            override fun onFinish() {
                super.onFinish()
                dismissProgressDialog()
            }

            override fun onSuccess(obj: CommonBean?) {
                PayDepositSuccessActivity.start(mActivity, 31)
                finish()

            }

            override fun onError(error: HttpError) {
                super.onError(error)
                ToastUtils.show(mActivity, "提交失败")
            }
        })
    }

    /**
     * img_jcwy opens car detail for order type 1 and the station car-type detail otherwise. The
     * station icons pass the result of CopyNewObj2() to ParkDetailActivity. The coupon labels open
     * coupon selection with request code 61714, which onActivityResult matches.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.img_jcwy -> order?.let {
                if (it.type == 1) {
                    CarNavigator.openCarDetail(mActivity, it.carId, it.type)
                } else {
                    CarNavigator.openStationCarTypeDetail(mActivity, it.takeStationId, it.carTypeId)
                }
            }
            R.id.img_clzbf -> showDialog(TipType.CLZBF)
            R.id.img_szf -> showDialog(TipType.CSF)
            R.id.img_find_get -> order?.let {
                ParkDetailActivity.start(mActivity,it.takeCarStation.CopyNewObj2() )
            }
            R.id.img_find_back -> order?.let {
                ParkDetailActivity.start(mActivity,it.returnCarStation.CopyNewObj2() )
            }
            R.id.pay_now -> pay()
            R.id.coupon_not_null_1, R.id.coupon_null_1 -> startActivityForResult(PaySelectAvailableCouponNewActivity.createIntent(mActivity, order?.id?:0L, 1), 61714)
            R.id.img_ltbz -> CarNavigator.showTip(TipType.LTBZ, this)
        }
    }

    override fun onViewReady() {

    }

    override fun onDestroy() {
        // Drops every pending countdown and payment message before teardown, so no tick runs
        // against a destroyed screen.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Routes these views to onClick. The two coupon labels share one branch there.
     */
    override fun initListener() {
        findViewById<ImageView>(R.id.img_find_get)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_find_back)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_jcwy)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_clzbf)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_szf)!!.setOnClickListener(this)
        findViewById<Button>(R.id.pay_now)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.coupon_null_1)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.coupon_not_null_1)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.img_ltbz)!!.setOnClickListener(this)
    }

    /**
     * A count of 0 shows the empty-coupon label. Otherwise the label shows the count (2 gives
     * "2张可用") and the hint icon bounces.
     */
    private fun initCouponView() {
        if (couponCount == 0 ) {
            findViewById<TextView>(R.id.coupon_null_1)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.coupon_not_null_1)!!.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.coupon_null_1)!!.visibility = View.GONE
            findViewById<TextView>(R.id.coupon_not_null_1)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.coupon_not_null_1)!!.text = "${couponCount}张可用"
            findViewById<ImageView>(R.id.img_forget_use)!!.visibility = View.VISIBLE
            // post queues the animation on the UI thread, so it runs after the visibility change
            // above is processed.
            findViewById<ImageView>(R.id.img_forget_use)!!.post(Runnable { startBounceAnimation(findViewById<ImageView>(R.id.img_forget_use)!!) })
        }
    }

    /**
     * With no coupon name, the coupon row falls back to initCouponView. Otherwise it shows the
     * name and the amount taken off. layout_zjjm is shown only if the member discount or the red
     * packet applies.
     */
    fun showCalculateResult(calculateResult: ShortRentOrder.ShortOrderCalculateResult) {
        val couponName = calculateResult.couponName
        if (TextUtils.isEmpty(couponName)) {
            initCouponView()
        } else {
            findViewById<TextView>(R.id.coupon_not_null_1)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.coupon_not_null_1)!!.text = "${couponName!!}/¥-${calculateResult.couponDerateMoney}"
        }
        var hasAllowance = false
        val discontRate = calculateResult.memberDiscount
        if (discontRate != null && calculateResult.memberDiscontPrice != null && calculateResult.memberDiscontPrice!! > BigDecimal("0")) {
            // Only rates strictly between 0 and 1 count. They are shown multiplied by 10 with one
            // decimal, so 0.85 displays "8.5折/".
            if (discontRate > BigDecimal("0") && discontRate < BigDecimal("1") ) {
                hasAllowance = true
                findViewById<LinearLayout>(R.id.ll_kilo_1)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.kilo_1)!!.text = "${discontRate!!.multiply(BigDecimal(10)).setScale(1, RoundingMode.HALF_UP)}折/"
                findViewById<TextView>(R.id.kilo_price_1)!!.text = "￥-${calculateResult.memberDiscontPrice}"
            } else {
                // This branch hides only the kilo_1 text and leaves ll_kilo_1's visibility as it
                // was.
                findViewById<TextView>(R.id.kilo_1)!!.visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_kilo_1)!!.visibility = View.GONE
        }

        if (calculateResult.redPrice != null && calculateResult.redPrice != BigDecimal.ZERO) {
            hasAllowance = true
            findViewById<LinearLayout>(R.id.red_package_layout)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.red_package_price_1)!!.text = "¥-${calculateResult.redPrice}"
        } else {
            findViewById<LinearLayout>(R.id.red_package_layout)!!.visibility = View.GONE
        }

        if (hasAllowance) {
            findViewById<LinearLayout>(R.id.layout_zjjm)!!.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_zjjm)!!.visibility = View.GONE
        }
    }

    /**
     * Sends the order id and chosen coupon id for recalculation. It keeps the running
     * surplusSeconds, writes payPrice into both the pay and total price texts, and redraws only
     * the rows that showCalculateResult covers.
     */
    private fun refreshOrder(orderId: Long, couponId: Long) {
        HttpApi().calculateShortOrder(mActivity, JSONObject().put("id", orderId).put("couponId", couponId).toString(), object : JsonCallback<ShortRentOrder>(ShortRentOrder::class.java) {
            override fun onSuccess(shortRentOrder: ShortRentOrder?) {
                if (shortRentOrder != null) {
                    order?.let { shortRentOrder.surplusSeconds = it.surplusSeconds }
                    order = shortRentOrder
                    val calculateResult = shortRentOrder.shortOrderCalculateResult!!
                    // 刷新界面
                    findViewById<TextView>(R.id.tv_pay_price)!!.text = "¥" + calculateResult.payPrice
                    findViewById<TextView>(R.id.tv_all_price)!!.text = "¥" + calculateResult.payPrice
                    showCalculateResult(calculateResult)
                }
            }
        })

    }

    /**
     * Fetches the tip text for the given type and shows it in an alert. A null tip shows nothing.
     */
    private fun showDialog(type: TipType) {
        HttpApi().getTipByType(this, type, object : JsonCallback<Tip>(Tip::class.java) {
            override fun onSuccess(tip: Tip?) {
                if (tip == null) {
                    return
                }
                val dialog = NewAlertDialog(this@ShortRentPayActivity).build()
                        .setTitle(tip.title)
                        .setMessage(tip.content)
                        .setPositiveButton("好的", View.OnClickListener { }, true)
                dialog.show()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled coupon selection changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 61714) {
            val couponId: Long? = data?.getLongExtra("couponId", -1L)
            // -1 is the default when the result carries no couponId, so nothing is recalculated.
            if (couponId == -1L) {
                return
            }
            // A nonzero coupon id hides the bouncing hint. An id of 0 still triggers
            // recalculation, with couponId 0.
            if (couponId != 0L) {
                findViewById<ImageView>(R.id.img_forget_use)!!.visibility = View.GONE
            }
            order?.let { refreshOrder(it.id, couponId?:0L) }
        }
    }

    /**
     * Animates an int from 40dp to 60dp once over 1200 ms with a bounce curve. Each value is
     * passed to a MarginAnimatorListener for the view.
     */
    private fun startBounceAnimation(view: ImageView) {
        val bounceAnimation = ValueAnimator.ofInt(DensityUtils.dp2px(mActivity, 40.0), DensityUtils.dp2px(mActivity, 60.0))
        bounceAnimation.duration = 1200
        bounceAnimation.repeatCount = 0
        bounceAnimation.interpolator = BounceInterpolator()
        bounceAnimation.addUpdateListener(MarginAnimatorListener(view))

        bounceAnimation.start()
    }


    companion object {
        /**
         * Starts this screen with the "type" extra that initView reads into orderType.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, ShortRentPayActivity::class.java).apply {
                putExtra("type", type)
            }
            context.startActivity(intent)
        }
    }
}
