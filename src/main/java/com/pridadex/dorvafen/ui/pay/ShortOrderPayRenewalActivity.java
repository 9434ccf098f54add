/*
 * Shows the priced renewal of a short-rent order and takes payment for it. On creation it reads
 * the requested end time, order id and return station from the intent and asks the server for the
 * renewal figures, which fill the car, time, station and fee views. Tapping submit fetches the
 * figures again and opens a payment dialog whose four channels all go through NewPayManager with
 * the fetched price. Success can come back through the handler message, the Alipay result message,
 * the WeChat listener or the pay callback, and each shows the same "renewed until" dialog. Its
 * close button resets and reopens the main page.
 */
package com.pridadex.dorvafen.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.alipay.NewPayManager;
import com.pridadex.dorvafen.alipay.PayChannel;
import com.pridadex.dorvafen.alipay.PayMode;
import com.pridadex.dorvafen.alipay.PayOrderType;
import com.pridadex.dorvafen.alipay.PayResult;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.DarkPopupWindow1;
import com.pridadex.dorvafen.dialog.Pay2Dialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.utils.CarNavigator;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.wxlistener.WeiXinListener;

import java.math.BigDecimal;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 短租订单支付-新
 */
public class ShortOrderPayRenewalActivity extends BaseViewActivity implements IHandlerMessage {
	/**
	 * Extras are keyed "order", "endTime", "shortOrderId" and "returnStationId"; initView reads
	 * them back under the same keys, so a rename must change both places. The boxed Long arguments
	 * go in as Serializable values, and a null one reads back as 0.
	 */
	public static void start(Context context, ShortRentOrder order, Long endTime, Long shortOrderId, Long returnStationId) {
		Intent starter = new Intent(context, ShortOrderPayRenewalActivity.class);
		starter.putExtra("order", order);
		starter.putExtra("endTime", endTime);
		starter.putExtra("shortOrderId", shortOrderId);
		starter.putExtra("returnStationId", returnStationId);
		context.startActivity(starter);
	}

	/**
	 * Holds the order passed in the intent. It is used by the car-type link, the station links and
	 * the cancel popup. The server response from loadOrder is only displayed and paid, never
	 * stored here.
	 */
	private ShortRentOrder order;
	/**
	 * End time of the renewal in epoch milliseconds. It is sent to the server and also formatted
	 * in every success dialog.
	 */
	private Long endTime = 0L;
	private Long shortOrderId = 0L;
	private Long returnStationId = 0L;

	TextView orderIdView;
	TextView getCarDateView;
	TextView returnCarDateView;
	TextView getCarStationView;
	TextView returnCarStationView;

	TextView payPriceTopView;
	TextView payPriceView;
	TextView dayAvgPriceView;
	TextView dayTotalPriceView;

	TextView driverUnitPriceView;
	TextView driverTotalPriceView;

	TextView carReadyPriceView;

	TextView orderInfo10View;

	TextView fixedPriceView;

	TextView submitView;

	TextView overtimeUnitPriceView; //超时计费  超时单价
	TextView overtimePriceView;  //超时计费-价格

	LinearLayout submitLayout;
	LinearLayout overtimeLayout;
	LinearLayout carReadyLayout;
	LinearLayout fixedPriceLayout;
	LinearLayout carShortRentLayout;

	TextView fixedPriceValueView;
	TextView serviceNameView;

	TextView carNameView;
	TextView carTypeView;
	TextView carUseTypeView;
	TextView carSeatNumView;

	TextView carNumView;
	TextView clzlfView;
	TextView totalPriceView;
	TextView basePriceView;

	ImageView serviceImageView;

	TextView driverPriceNameView;


	@Override
	protected void configure(ViewConfig config) {
		config.fullScreen = false;
		config.showTitleBar = true;
		config.showRightIcon = true;
		config.rightIconRes = R.drawable.ic_more_1;
		config.title = "待支付订单";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The layout must be set before bindViews, because every findViewById there would return
		// null otherwise.
		setContentView(R.layout.activity_short_order_pay_new);
		bindViews();
		// The extras are read before loadOrder, since the request sends endTime, shortOrderId and
		// returnStationId.
		order = (ShortRentOrder) getIntent().getSerializableExtra("order");
		endTime = getIntent().getLongExtra("endTime", 0);
		shortOrderId = getIntent().getLongExtra("shortOrderId", 0);
		returnStationId = getIntent().getLongExtra("returnStationId", 0);
		// The first load passes false, so it only fills the views and does not open the payment
		// dialog.
		loadOrder(false);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {

	}

	private void bindViews() {
		orderIdView = (TextView) findViewById(R.id.tv_order_id);
		getCarDateView = (TextView) findViewById(R.id.tv_get_car_date);
		returnCarDateView = (TextView) findViewById(R.id.tv_return_car_date);
		getCarStationView = (TextView) findViewById(R.id.tv_get_car_station);
		returnCarStationView = (TextView) findViewById(R.id.tv_return_car_station);

		payPriceTopView = (TextView) findViewById(R.id.pay_price);
		payPriceView = (TextView) findViewById(R.id.tv_pay_price);
		dayAvgPriceView = (TextView) findViewById(R.id.tv_order_info_1);
		dayTotalPriceView = (TextView) findViewById(R.id.tv_order_info_2);

		driverUnitPriceView = (TextView) findViewById(R.id.tv_order_info_7);
		driverTotalPriceView = (TextView) findViewById(R.id.tv_order_info_8);

		carReadyPriceView = (TextView) findViewById(R.id.tv_order_info_9);

		orderInfo10View = (TextView) findViewById(R.id.tv_order_info_10);
		fixedPriceView = (TextView) findViewById(R.id.tv_order_info_11);
		submitView = (TextView) findViewById(R.id.submit);

		overtimeUnitPriceView = (TextView) findViewById(R.id.tv_order_info_3);
		overtimePriceView = (TextView) findViewById(R.id.tv_order_info_4);

		submitLayout = (LinearLayout) findViewById(R.id.ll_submit);
		overtimeLayout = (LinearLayout) findViewById(R.id.ll_csf);
		carReadyLayout = (LinearLayout) findViewById(R.id.ll_car_ready_price);
		fixedPriceLayout = (LinearLayout) findViewById(R.id.ll_zzfwf);
		carShortRentLayout = (LinearLayout) findViewById(R.id.ll_car_short_rent);

		fixedPriceValueView = (TextView) findViewById(R.id.tv_zzfwf_price);
		serviceNameView = (TextView) findViewById(R.id.tv_zzfw);

		carNameView = (TextView) findViewById(R.id.tv_car_name);
		carTypeView = (TextView) findViewById(R.id.tv_car_type);
		carUseTypeView = (TextView) findViewById(R.id.tv_car_use_type);
		carSeatNumView = (TextView) findViewById(R.id.tv_car_seat_num);

		carNumView = (TextView) findViewById(R.id.tv_car_num);
		clzlfView = (TextView) findViewById(R.id.tv_clzlf);
		totalPriceView = (TextView) findViewById(R.id.tv_clzlf_price);
		basePriceView = (TextView) findViewById(R.id.tv_jichu_price);

		serviceImageView = (ImageView) findViewById(R.id.img_zzfw);

		driverPriceNameView = (TextView) findViewById(R.id.tv_jcwy);

		// All of these views route to onClick below, which picks the action by view id.
		submitView.setOnClickListener(this);

		findViewById(R.id.img_jcwy).setOnClickListener(this);
		findViewById(R.id.img_clzbf).setOnClickListener(this);
		findViewById(R.id.img_szf).setOnClickListener(this);

		findViewById(R.id.img_find_get).setOnClickListener(this);
		findViewById(R.id.img_find_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first, and the ids below are then checked in turn.
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.img_jcwy) {
			// Uses the intent's order for the take station and car type, not the freshly loaded
			// one.
			CarNavigator.openStationCarTypeDetail(mContext, order.getTakeStationId(), order.getCarTypeId());
		} else if (viewId == R.id.img_clzbf) {
			showTipDialog(TipType.CLZBF);
		} else if (viewId == R.id.img_szf) {
			showTipDialog(TipType.CSF);
		} else if (viewId == R.id.submit) {
			//提交支付
			loadOrder(true);
		} else if (R.id.img_find_get == v.getId()) {
			if (order != null && order.getTakeCarStation() != null) {
				// Each station button does nothing when the order or that station is null.
				// Otherwise it passes CopyNewObj2() of the station to ParkDetailActivity.
				ParkDetailActivity.start(mContext, order.getTakeCarStation().CopyNewObj2());
			}
		} else if (R.id.img_find_back == v.getId()) {
			if (order != null && order.getReturnCarStation() != null) {
				ParkDetailActivity.start(mContext, order.getReturnCarStation().CopyNewObj2());
			}
		}
	}

	DarkPopupWindow1 cancelOrderPopup;

	@Override
	protected void onTitleRightClick() {
		// The popup is built once on first tap with the intent's order and reused afterwards, so
		// later taps show the same instance.
		if (cancelOrderPopup == null) {
			cancelOrderPopup = new DarkPopupWindow1(this, mTitleBar, DarkPopupWindow1.PopupType.CANCEL_ORDER, order);
		}
		cancelOrderPopup.show();
	}


	@Override
	public void handlerCallback(Message msg) {
		// Only two message kinds are acted on, and any other what value is ignored.
		switch (msg.what) {
			case NewPayManager.MSG_PAY_SUCCESS: {    //支付成功
				// The message formats endTime as "yyyy-MM-dd (weekday) HH:mm". Closing posts
				// ReSetMainPage on the default EventBus before opening MainActivity, so
				// subscribers see the reset before the main page starts.
				new CommonDialog(ShortOrderPayRenewalActivity.this).builder()
					.setTitle("续租成功")
					.setMsg("已续租至" + DateUtils2.formatDate(endTime, "yyyy-MM-dd") + " "
						+ "(" + DateUtils2.getWeekDay(new Date(endTime)) + ") "
						+ DateUtils2.formatDate(endTime, "HH:mm"))
					.setPositiveButton("关闭", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//返回主页面
							EventBus.getDefault().post(new ReSetMainPage());
							openActivity(MainActivity.class);
						}
					}, true)
					.show();
			}
			break;
			case NewPayManager.MSG_ALI_PAY_RESULT: {    //支付宝支付回调
				// msg.obj must be the raw Alipay result string; any other type fails this cast.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				payResult.getResult();
				// Only the status code decides the outcome here, and the parsed result body is not
				// used further.
				String resultStatus = payResult.getResultStatus();
				Logger.debug("HTTP", "==" + resultStatus);
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					new CommonDialog(this).builder()
						.setTitle("续租成功")
						.setMsg("已续租至" + DateUtils2.formatDate(endTime, "yyyy-MM-dd") + " "
							+ "(" + DateUtils2.getWeekDay(new Date(endTime)) + ") "
							+ DateUtils2.formatDate(endTime, "HH:mm"))
						.setPositiveButton("关闭", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//返回主页面
								EventBus.getDefault().post(new ReSetMainPage());
								openActivity(MainActivity.class);
							}
						}, true)
						.show();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						showToast("支付结果确认中");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						showToast(R.string.recharge_cancel);
					} else {
						// Any status other than the three handled codes counts as a failure. It
						// opens PayDepositSuccessActivity with argument 5 and shows the failed
						// toast.
						PayDepositSuccessActivity.start(mContext, 5);
						showToast(R.string.recharge_failed);
					}
				}

			}
			break;

		}
	}

	// tip持久弹框
	private CommonDialog tipDialog;

	/**
	 * The tip's title and content come from the server, and the dialog is built only inside the
	 * success callback. The dialog is kept in tipDialog so that the next call can close it first.
	 */
	private void showPersistentTipDialog(final TipType type) {
		new HttpApi().getTipByType(mContext, type, new JsonCallback<Tip>(Tip.class) {
			@Override
			public void onSuccess(Tip tip) {
				// An earlier tip dialog still on screen is dismissed, so at most one of these is
				// visible at a time.
				if (tipDialog != null && tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
				// A null response is replaced by an empty Tip, so the dialog still opens, unlike
				// showTipDialog, which returns silently on null.
				if (tip == null)
					tip = new Tip();
				tipDialog = new CommonDialog(mContext).builder()
					.setTitle(tip.getTitle())
					.setMsg(tip.getContent())
					.setPositiveButton("好的", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, true);
				tipDialog.show();
			}
		});
	}

	private void showTipDialog(TipType type) {
		new HttpApi().getTipByType(this, type, new JsonCallback<Tip>(Tip.class) {
			@Override
			public void onSuccess(Tip t) {
				// With no tip from the server nothing is shown. Each call builds a new dialog and
				// keeps no reference to it.
				if (t == null)
					return;

				new CommonDialog(ShortOrderPayRenewalActivity.this).builder()
					.setTitle(t.getTitle())
					.setMsg(t.getContent())
					.setPositiveButton("好的", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, true)
					.show();

			}
		});
	}

	/**
	 * 加载订单续租详情
	 *
	 * @param isNeedPayDialog 是否需要支付弹框
	 */
	private void loadOrder(final boolean isNeedPayDialog) {
		// The same endTime, shortOrderId and returnStationId are sent on every call. The submit
		// tap therefore fetches fresh figures for the same renewal before paying, and the progress
		// dialog spans the request from onStart to onFinish.
		new HttpApi().returnShortOrder(this, endTime, shortOrderId, returnStationId, new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
			@Override
			public void onFinish() {
				super.onFinish();
				dismissProgressDialog();
			}

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(final ShortRentOrder orderDetailBean) {
				// The views are refreshed on every successful load, including the one triggered by
				// submit.
				bindOrderInfo(orderDetailBean);
				// On the initial load the method stops here, after display.
				if (!isNeedPayDialog) return;
				// The dialog is built only on the first paying load. Its four channel callbacks
				// therefore keep the order id and price from that response, even if later loads
				// return different figures. The balance passed is the member account when logged
				// in and 0 otherwise.
				if (payDialog == null) {
					payDialog = new Pay2Dialog(mContext, new Pay2Dialog.CallBack() {
						@Override
						public void ALiPay() {
							NewPayManager.PayRequestBuilder.create().setContext(mContext).setPayCallBack(payCallBack).setHandler(handler).setWeiXinListener(weiXinListener).setOrderId(orderDetailBean.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT).setPayPrice(orderDetailBean.getShortOrderCalculateResult().getPayPrice()).setPayChannel(PayChannel.ALI_PAY).build().pay();
						}

						@Override
						public void BalancePay() {
							NewPayManager.PayRequestBuilder.create().setContext(mContext).setPayCallBack(payCallBack).setHandler(handler).setWeiXinListener(weiXinListener).setOrderId(orderDetailBean.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT).setPayPrice(orderDetailBean.getShortOrderCalculateResult().getPayPrice()).setPayChannel(PayChannel.BALANCE_PAY).build().pay();
						}

						@Override
						public void WXPay() {
							NewPayManager.PayRequestBuilder.create().setContext(mContext).setPayCallBack(payCallBack).setHandler(handler).setWeiXinListener(weiXinListener).setOrderId(orderDetailBean.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT).setPayPrice(orderDetailBean.getShortOrderCalculateResult().getPayPrice()).setPayChannel(PayChannel.WX_PAY).build().pay();
						}

						@Override
						public void aliFreePay() {
							NewPayManager.PayRequestBuilder.create().setContext(mContext).setPayCallBack(payCallBack).setHandler(handler).setWeiXinListener(weiXinListener).setOrderId(orderDetailBean.getId() + "").setOrderType(PayOrderType.ORDER).setPayMode(PayMode.SHORT_RENT).setPayPrice(orderDetailBean.getShortOrderCalculateResult().getPayPrice()).setPayChannel(PayChannel.ALI_PAY_WITHOUT_PWD).build().pay();
						}
					}, orderDetailBean.getShortOrderCalculateResult().getPayPrice(), UserManager.getInstance().isLogin() ? UserManager.getInstance().getUser().getMemberAccount() : new BigDecimal("0"), true, true);
				}
				// A tap on submit while the dialog is already open neither reshows it nor restarts
				// the countdown. The countdown starts from the server's remaining seconds of each
				// fresh showing.
				if (!payDialog.isShowing()) {
					payDialog.show();
					payDialog.startCountDown(orderDetailBean.getSurplusSeconds());//开启倒计时
				}
			}
		});
	}

	private void bindOrderInfo(ShortRentOrder orderDetailBean) {
		orderIdView.setText("订单号：" + orderDetailBean.getOrderNo() + "（待支付）");

		// The local name shadows the field, so everything below reads the server response and
		// never the intent's order.
		ShortRentOrder order = orderDetailBean;

		ShortOrderCarInfo carType = order.getOpeCarType();
		if (carType != null) {
			carNameView.setText(carType.getCarTypeName() + "·" + carType.getCarSeatNum() + "座");
			carTypeView.setText(carType.getCarEngineTypeDesc());
			carSeatNumView.setText(carType.getCarSeatNum() + "座");
			carUseTypeView.setText(carType.getCarUseType());
		}

		// The plate view keeps its previous text when the plate is empty or null.
		if (!TextUtils.isEmpty(order.getOpeCarInfoVo().getPlate()))
			carNumView.setText(order.getOpeCarInfoVo().getPlate());
		if (order.getStartTime() != null)
			getCarDateView.setText(DateUtils2.formatDate(order.getStartTime(), "yyyy-MM-dd") + " "
				+ "(" + DateUtils2.getWeekDay(order.getStartTime()) + ") "
				+ DateUtils2.formatDate(order.getStartTime(), "HH:mm"));
		if (order.getEndTime() != null)
			returnCarDateView.setText(DateUtils2.formatDate(order.getEndTime(), "yyyy-MM-dd") + " "
				+ "(" + DateUtils2.getWeekDay(order.getEndTime()) + ") "
				+ DateUtils2.formatDate(order.getEndTime(), "HH:mm"));

		if (order.getTakeCarStation() != null)
			getCarStationView.setText(order.getTakeCarStation().getName());

		if (order.getReturnCarStation() != null)
			returnCarStationView.setText(order.getReturnCarStation().getName());

		driverPriceNameView.setText(order.getDriverPriceName());

		// Without a calculate result, none of the price views or optional fee rows are touched.
		ShortRentOrder.ShortOrderCalculateResult calculateResult = order.getShortOrderCalculateResult();
		if (calculateResult != null) {

			//支付金额

			payPriceTopView.setText("¥" + calculateResult.getPayPrice() + " ");
			payPriceView.setText("¥" + calculateResult.getPayPrice());
			dayAvgPriceView.setText("（日均" + calculateResult.getDayAvgPrice() + "）");
			dayTotalPriceView.setText("¥" + calculateResult.getDayTotalPrice());

			driverUnitPriceView.setText(calculateResult.getDriverUnitPrice() + "元*" + calculateResult.getShortDays() + "天/");
			driverTotalPriceView.setText("¥" + calculateResult.getDriverTotalPrice());

			// compareTo ignores scale, so "0.00" counts as zero and hides the fixed-price row. For
			// example, 88.00 shows "¥88.00" in both fixed-price views.
			if (calculateResult.getTotalFixedPrice().compareTo(new BigDecimal("0")) > 0) {
				fixedPriceView.setText("¥" + calculateResult.getTotalFixedPrice());
				fixedPriceValueView.setText("¥" + calculateResult.getTotalFixedPrice());
			} else {
				fixedPriceLayout.setVisibility(View.GONE);
			}

			//1 优享服务 2 尊享服务
			switch (calculateResult.getOrderFixedPriceType()) {
				// Values other than 1 and 2 leave the service name text and image listener as they
				// were.
				case 1:
					serviceNameView.setText("优享服务");
					serviceImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//优享费说明tip
							showTipDialog(TipType.YXFWF);
						}
					});
					break;
				case 2:
					serviceNameView.setText("尊享服务");
					serviceImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//尊享费说明tip
							showTipDialog(TipType.ZXFWF);
						}
					});
					break;
			}

			// The rental line combines day rent and overtime. For example, day total 300 with
			// overtime price 20 gives ¥320.
			BigDecimal dayPrice = calculateResult.getDayTotalPrice().add(calculateResult.getOvertimePrice());
			// With 3 days and 2 overtime hours this reads "（租期3天2小时）¥320". With overtime 0 it
			// reads "（租期3天）¥300".
			totalPriceView.setText("（租期" + calculateResult.getShortDays() + "天"
				+ (calculateResult.getOvertime() > 0 ? calculateResult.getOvertime() + "小时）" : "）")
				+ "¥" + dayPrice);

			BigDecimal carReadyPrice = calculateResult.getCarReadyPrice();
			// Car-ready and overtime rows are shown only for a non-null, strictly positive amount,
			// and hidden for null, zero or negative amounts.
			if (carReadyPrice != null && carReadyPrice.compareTo(new BigDecimal("0")) > 0) {
				carReadyPriceView.setText("¥" + calculateResult.getCarReadyPrice());
			} else {
				carReadyLayout.setVisibility(View.GONE);
			}

			BigDecimal overtimePrice = calculateResult.getOvertimePrice();
			if (overtimePrice != null && overtimePrice.compareTo(new BigDecimal("0")) > 0) {
				overtimeUnitPriceView.setText("（" + calculateResult.getOvertimeUnitPrice() + "元/小时）");
				overtimePriceView.setText("¥" + calculateResult.getOvertimePrice());
			} else {
				overtimeLayout.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages are cleared before destruction, so a late payment result cannot open a
		// dialog on a finished activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * The activity passes itself, as the IHandlerMessage owner, and the pay requests post their
	 * results to it, ending in handlerCallback.
	 */
	WeakHandler<ShortOrderPayRenewalActivity> handler = new WeakHandler<>(this);

	/**
	 * Created lazily in loadOrder and reused for later submit taps.
	 */
	Pay2Dialog payDialog;

	/**
	 * Given to every pay request. Only a successful WeChat payment reacts, and failure and
	 * data-received events do nothing.
	 */
	WeiXinListener weiXinListener = new WeiXinListener() {

		@Override
		public void onPayDefeat() {

		}

		@Override
		public void onPaySucceed() {
			// The dialog is the same as the other success paths: it shows endTime and resets to
			// the main page on close.
			new CommonDialog(ShortOrderPayRenewalActivity.this).builder()
				.setTitle("续租成功")
				.setMsg("已续租至" + DateUtils2.formatDate(endTime, "yyyy-MM-dd") + " "
					+ "(" + DateUtils2.getWeekDay(new Date(endTime)) + ") "
					+ DateUtils2.formatDate(endTime, "HH:mm"))
				.setPositiveButton("关闭", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//返回主页面
						EventBus.getDefault().post(new ReSetMainPage());
						openActivity(MainActivity.class);
					}
				}, true)
				.show();
		}

		@Override
		public void onPayDataGetSucess() {

		}
	};

	/**
	 * Given to every pay request. A success on any channel shows the renewal dialog regardless of
	 * the channel reported.
	 */
	private NewPayManager.PayCallBack payCallBack = new NewPayManager.PayCallBack() {

		@Override
		public void paySucc(PayChannel channel) {
			new CommonDialog(ShortOrderPayRenewalActivity.this).builder()
				.setTitle("续租成功")
				.setMsg("已续租至" + DateUtils2.formatDate(endTime, "yyyy-MM-dd") + " "
					+ "(" + DateUtils2.getWeekDay(new Date(endTime)) + ") "
					+ DateUtils2.formatDate(endTime, "HH:mm"))
				.setPositiveButton("关闭", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//返回主页面
						EventBus.getDefault().post(new ReSetMainPage());
						openActivity(MainActivity.class);
					}
				}, true)
				.show();
		}

		@Override
		public void payFail(PayChannel channel, int tag, String msg) {

		}
	};

}
