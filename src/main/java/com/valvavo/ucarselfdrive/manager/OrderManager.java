/*
 * Holds the app-wide current order, apply order and booked rail state in one lazily created
 * singleton. It fetches them with form requests through NetworkManager and passes the results to
 * registered listener interfaces. Status checks compare the current order's string status code
 * against fixed sets of codes. Four repeating Runnables run on Handlers and reschedule themselves:
 * a rail poll every 5 s that drives a per-second local countdown, a count-down fetch every 120 s,
 * an apply-status fetch every 10 s and a use-car info fetch every 10 s. Several responses are
 * dropped when no listener is registered, so callers should set listeners before triggering
 * requests.
 */
package com.valvavo.ucarselfdrive.manager;

import android.content.Context;
import android.os.Handler;

import com.amap.api.maps.model.LatLng;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.DistanceUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.ApplyOrder;
import com.valvavo.ucarselfdrive.bean.BookedRailInfo;
import com.valvavo.ucarselfdrive.bean.Car;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.bean.PartSite;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.ApplyMsgInfoRequest;
import com.valvavo.ucarselfdrive.bean.request.ApplyStatusParams;
import com.valvavo.ucarselfdrive.bean.request.BookRailRequest;
import com.valvavo.ucarselfdrive.bean.request.CountDownRequest;
import com.valvavo.ucarselfdrive.bean.request.OrderListRequest;
import com.valvavo.ucarselfdrive.bean.request.OrderRequest;
import com.valvavo.ucarselfdrive.bean.request.UseCarInfoRequest;
import com.valvavo.ucarselfdrive.bean.response.ApplyOrderResponse;
import com.valvavo.ucarselfdrive.bean.response.ApplyStatusResponse;
import com.valvavo.ucarselfdrive.bean.response.BookRailResponse;
import com.valvavo.ucarselfdrive.bean.response.CountDownResponse;
import com.valvavo.ucarselfdrive.bean.response.OrderListResponse;
import com.valvavo.ucarselfdrive.bean.response.UnCompeletedOrderResponse;
import com.valvavo.ucarselfdrive.bean.response.UseCarInfoRespone;
import com.valvavo.ucarselfdrive.utils.ApiUrls;

import java.util.ArrayList;
import java.util.Date;

/**
 * 订单管理类。负责整个应用的订单状态管理。
 */

public class OrderManager {
	// 预定轨道状态查询的间隔时间
	private static final int ORDER_IN_BOOKING_POLL_DURATION = 5000;
	// 倒计时查询的间隔时间
	private static final int REQUEST_COUNT_DOWN_DURATION = 120000;
	/**
	 * Delay in milliseconds between runs of applyStatusTask, so the apply status is requested
	 * every 10 s while that loop runs.
	 */
	private static final int REQUEST_APPLYSTATUS_DURATION = 10000;
	// 订单管理器单例实例
	private static OrderManager instance;
	// 当前订单对象
	private static Order currentOrder;

	/**
	 * Static like currentOrder, so the static getter and setter work without an instance; each
	 * successful requestApplyOrder overwrites it, even with null data.
	 */
	private static ApplyOrder applyOrder;
	// 预定轨道信息对象
	private BookedRailInfo bookedRailInfo;
	// 主线程Handler对象
	private Handler handler = new Handler();
	/**
	 * Carries the BookedRailCountDownTask chain, one tick per second; each Handler here uses the
	 * no-argument constructor and so binds to the looper of the thread that builds the singleton.
	 */
	private Handler bookedRailHandler = new Handler();
	/**
	 * Carries only orderPollTask, so removing it here never disturbs the countdown or status
	 * loops.
	 */
	private Handler orderHandler = new Handler();
	/**
	 * Carries only statusPollTask, the 10 s use-car info loop.
	 */
	private Handler statusHandler = new Handler();
	// 是否需要恢复已预定轨道的倒计时
	private boolean pendingRecover = false;
	// 是否待支付
	private boolean payPending = false;
	// 订单标志
	private boolean orderFlag = false;
	// 倒计时任务
	private BookedRailCountDownTask bookedRailTask;
	// 获取订单列表回掉
	private OrderListListener orderListListener;
	// 状态改变回调
	private OnOrderStatusChangeListener orderStatusListener;
	// 未完成订单初始化回调
	private OnOrderInitListener orderInitListener;
	// 申请订单回调
	private ArrayList<OnBOrderInitListener> bOrderInitListeners = new ArrayList<OnBOrderInitListener>();
	// 刷新订单回调
	private RefushFaciliesCarFragmentListener refushListener;
	// 轨道状态更新回调
	private OnBookRailUpdataListener bookRailListener;
	// 轨道倒计时回调
	private OnCountDownStatusChangeListener countDownListener;
	// 订单列表更新回调
	private OrderListUpdateListener orderListUpdateListener;

	/**
	 * 订单管理类的私有构造方法。
	 */
	private OrderManager() {
		// The uncompleted-order fetch runs only for a logged-in user, because
		// requestUncompletedOrders reads the user's phone and id; the first getInstance call
		// therefore may start network requests.
		if (UserManager.getInstance().isLoggedIn()) {
			requestUncompletedOrders();
		}
	}

	/**
	 * Forces the singleton to be built early, so the uncompleted-order fetch starts as soon as the
	 * app calls this.
	 */
	public static void initInstance() {
		OrderManager.getInstance();
	}

	/**
	 * Synchronized so concurrent first calls create a single instance; the thread making the first
	 * call also owns the Handlers.
	 */
	public static synchronized OrderManager getInstance() {
		if (instance == null) {
			instance = new OrderManager();
		}
		return instance;
	}

	/**
	 * 获取当前订单
	 * 
	 * @return 当前订单
	 */
	public Order getCurrentOrder() {
		return currentOrder;
	}

	/**
	 * 设置当前订单
	 */
	public void setCurrentOrder(Order order) {
		currentOrder = order;
	}

	/**
	 * 获取申请订单
	 * 
	 * @return 申请订单
	 */
	public static ApplyOrder getApplyOrder() {
		return applyOrder;
	}

	/**
	 * 设置申请订单
	 */
	public static void setApplyOrder(ApplyOrder order) {
		applyOrder = order;
	}

	/**
	 * 判断当前订单是否是未完成订单
	 * 
	 * @return 是返回true，反之false
	 */
	public boolean isUnfinished() {
		// True for status "2", "10" or "11", the same codes isRunning, isOverTime and isUnderLine
		// test one at a time; pollBookedRail only sends a request when this holds.
		return null != currentOrder
				&& ("2".equals(currentOrder.getOrderStatus())
						|| "10".equals(currentOrder.getOrderStatus()) || "11"
							.equals(currentOrder.getOrderStatus()));
	}

	/**
	 * 判断当前订单是否正在使用中
	 * 
	 * @return 是返回true,反之false
	 */
	public boolean isRunning() {
		return null != currentOrder && "2".equals(currentOrder.getOrderStatus());
	}

	/**
	 * 判断是否需要支付尾款
	 * 
	 * @return 是返回true,反之false
	 */
	public boolean isPayPending() {
		// True for status "5" or "13", which map to the two pay-related strings in
		// getOrderStatusTextByCode; the payPending flag is a separate field that the fetch
		// callbacks set from this check.
		return null != currentOrder
				&& ("5".equals(currentOrder.getOrderStatus()) 
						|| "13".equals(currentOrder.getOrderStatus()));
	}

	/**
	 * 订单是否是预定状态
	 * 
	 * @return true：是预定车辆状态，false:不是预定车辆状态
	 */
	public boolean isBooking() {
		return null != currentOrder && "0".equals(currentOrder.getOrderStatus());
	}

	/**
	 * 订单是否预约中
	 * 
	 * @return 是返回true,反之false
	 */
	public boolean isOrderInBooking() {
		return null != currentOrder && "1".equals(currentOrder.getOrderStatus());
	}
	
	/**
	 * 订单是否已配车（A订单预定并已支付）
	 */
	public boolean isOrderBookedAndPaid() {
		return null != currentOrder && "12".equals(currentOrder.getOrderStatus());
	}

	/**
	 * 没有订单，或订单已取消、已完成、已免单
	 */
	public boolean isOrderFinished() {
		// No current order counts as finished. Codes 3, 4, 6, 7, 8 and 9 return true; every other
		// code, including 12 and 13 and unknown codes, returns false.
		if (null == currentOrder) {
			return true;
		}
		String status = currentOrder.getOrderStatus();
		return "3".equals(status) || "4".equals(status) || "6".equals(status) || "7".equals(status)
				|| "8".equals(status) || "9".equals(status);
	}

	/**
	 * 订单是否超时
	 */
	public boolean isOverTime() {
		return null != currentOrder && "10".equals(currentOrder.getOrderStatus());
	}

	/**
	 * 订单是否下线处理
	 */
	public boolean isUnderLine() {
		return null != currentOrder && "11".equals(currentOrder.getOrderStatus());
	}

	/**
	 * 清除当前订单
	 */
	public void clearCurrentOrder() {
		// Also clears payPending so isPayPendingSet reports false; orderFlag stays set, but
		// isOrderFlagSet hides it while currentOrder is null.
		currentOrder = null;
		payPending = false;
	}

	/**
	 * 当前订单是否为A订单
	 * 
	 * @return 是返回true,反之false
	 */
	public boolean hasAOrder() {
		return null != currentOrder && currentOrder.isAOrder();
	}

	/**
	 * 重置订单状态
	 */
	public void resetOrder() {
		// Same effect as clearCurrentOrder: the order and the pay-pending flag are both cleared.
		currentOrder = null;
		payPending = false;
	}

	/**
	 * 重置订单状态
	 */
	public void resetOrderState() {
		// Same effect as clearCurrentOrder and resetOrder.
		currentOrder = null;
		payPending = false;
	}

	/**
	 * 加载指定页的订单列表
	 */
	public void loadOrderPage(int pageNum) {
		requestOrderPage(pageNum);
	}

	/**
	 * 请求未完成订单
	 */
	public void requestUncompletedOrders() {
		// Relies on UserManager returning user info; the constructor only calls this for a
		// logged-in user.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		OrderRequest request = new OrderRequest();
		request.setPhone(userInfo.getPhone());
		request.setUserId(userInfo.getUserId());
		// The normal and price orders are fetched as two independent requests that share one
		// request object, so their callbacks can arrive in either order.
		NetworkManager.getInstance().requestForm(request, ApiUrls.UNCOMPLETED_ORDER_URL,
				UnCompeletedOrderResponse.class,
				new ResultCallBack<UnCompeletedOrderResponse>() {
					@Override
					public void onDataReturn(UnCompeletedOrderResponse jsonData) {
						if (NetworkManager.getInstance().isSuccess(jsonData)) {
							if (jsonData.getData() != null) {
								// The order is passed to the listener but not stored here, so the
								// isPayPending check below sees whatever currentOrder holds once
								// the listener returns.
								if (orderInitListener != null) {
									orderInitListener
											.onUncompeletedOrderInitListener(jsonData
													.getData());
									// This path only ever raises payPending and never lowers it.
									if (isPayPending()) {
										payPending = true;
									}
									if (jsonData.getData() != null) {
										// Marks that the next successful rail poll should report a
										// recovered booking through onRecoverBookedRail before any
										// normal update callbacks.
										pendingRecover = true;
										// Rail polling starts only when orderInitListener is
										// registered; with no listener the whole response is
										// ignored.
										startOrderPolling();
									}
								}
							}
						}
					}
				});
		// 未完成的价格订单
		NetworkManager.getInstance().requestForm(request, ApiUrls.UNCOMPLETED_PRICE_ORDER_URL,
				UnCompeletedOrderResponse.class,
				new ResultCallBack<UnCompeletedOrderResponse>() {
					@Override
					public void onDataReturn(UnCompeletedOrderResponse jsonData) {
						if (NetworkManager.getInstance().isSuccess(jsonData)) {
							if (jsonData.getData() != null) {
								// The price order is only forwarded; it changes no state here and
								// starts no polling.
								if (orderInitListener != null) {
									orderInitListener
											.onUncompeletedPriceOrderInitListener(jsonData
													.getData());
								}
							}
						}
					}
				});
	}

	/**
	 * 刷新未完成订单
	 */
	public void refreshUncompletedOrder() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		OrderRequest request = new OrderRequest();
		request.setPhone(userInfo.getPhone());
		request.setUserId(userInfo.getUserId());
		NetworkManager.getInstance().requestForm(request, ApiUrls.UNCOMPLETED_ORDER_URL,
				UnCompeletedOrderResponse.class,
				new ResultCallBack<UnCompeletedOrderResponse>() {
					@Override
					public void onDataReturn(UnCompeletedOrderResponse jsonData) {
						if (NetworkManager.getInstance().isSuccess(jsonData)) {
							if (jsonData.getData() != null) {
								// The fetched order becomes the current order only when
								// refushListener is registered. The refresh listener is then
								// notified before the init listener. Unlike
								// requestUncompletedOrders, this path neither starts polling nor
								// touches payPending.
								if (refushListener != null) {
									OrderManager.getInstance().setCurrentOrder(
											jsonData.getData());
									if (jsonData.getData() != null) {
										refushListener.onRefushOrder();
										if (orderInitListener != null) {
											orderInitListener
													.onUncompeletedOrderInitListener(jsonData
															.getData());
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 获取当前订单
	 * 
	 * @param listener
	 */
	public void fetchUsecarOrder(final GetUsecarOrderListener listener) {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		OrderRequest request = new OrderRequest();
		request.setPhone(userInfo.getPhone());
		request.setUserId(userInfo.getUserId());
		NetworkManager.getInstance().requestForm(request, ApiUrls.UNCOMPLETED_ORDER_URL,
				UnCompeletedOrderResponse.class,
				new ResultCallBack<UnCompeletedOrderResponse>() {
					@Override
					public void onDataReturn(UnCompeletedOrderResponse jsonData) {
						// A failed status or a network error reports onGetOrderFaild, while a
						// successful response with null data calls neither listener method.
						if (NetworkManager.getInstance().isSuccess(jsonData)) {
							if (jsonData.getData() != null) {
								if (listener != null) {
									listener.onGetOrderSucess(jsonData
											.getData());
									if (isPayPending()) {
										payPending = true;
									}
									// Same follow-up as requestUncompletedOrders: payPending may
									// be raised and rail polling restarts with recovery pending.
									if (jsonData.getData() != null) {
										pendingRecover = true;
										startOrderPolling();
									}
								}
							}
						} else {
							if (listener != null) {
								listener.onGetOrderFaild();
							}
						}
					}

					@Override
					public void onError(VolleyError error, String message) {
						// Runs the base callback's error handling before reporting the failure to
						// the listener.
						super.onError(error, message);
						if (listener != null) {
							listener.onGetOrderFaild();
						}
					}
				});
	}

	/**
	 * 加载申请订单信息
	 */
	public void requestApplyOrder() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		ApplyMsgInfoRequest request = new ApplyMsgInfoRequest();
		request.setPhone(userInfo.getPhone());
		request.setUserId(userInfo.getUserId());
		NetworkManager.getInstance().requestForm(request, ApiUrls.APPLY_ORDER_INFO_URL,
				ApplyOrderResponse.class, new ResultCallBack<ApplyOrderResponse>() {
			@Override
			public void onDataReturn(ApplyOrderResponse jsonData) {
				if (NetworkManager.getInstance().isSuccess(jsonData)) {
					// Each registered listener then receives the same data in the order it was
					// added.
					applyOrder = jsonData.getData();
					for (int i = 0; i < bOrderInitListeners.size(); i++) {
						OnBOrderInitListener listener = bOrderInitListeners.get(i);
						listener.onUncompeletedBOrderInitListener(jsonData.getData());
					}
				}
			}
		});
	}

	/**
	 * 请求一页订单信息。
	 */
	private void requestOrderPage(int pageNum) {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		OrderListRequest request = new OrderListRequest();
		request.setPhone(userInfo.getPhone());
		// The page number is sent as text, for example 3 becomes "3"; only successful responses
		// reach orderListListener.
		request.setPageNum(String.valueOf(pageNum));
		request.setUserId(userInfo.getUserId());
		NetworkManager.getInstance().requestForm(request, ApiUrls.ORDER_LIST_URL,
				OrderListResponse.class, new ResultCallBack<OrderListResponse>() {
					@Override
					public void onDataReturn(OrderListResponse response) {
						if (NetworkManager.getInstance().isSuccess(response)) {
							if (null != orderListListener) {
								orderListListener.onOrderLoaded(response);
							}
						}
					}
		});
	}

	/**
	 * 开启预定轨道定时查询.
	 */
	private void startOrderPolling() {
		// Removing first keeps at most one pending poll, so repeated starts from bookRail and the
		// fetch callbacks do not stack loops; the post runs the first poll right away.
		orderHandler.removeCallbacks(orderPollTask);
		orderHandler.post(orderPollTask);
	}

	/**
	 * 预约轨道轮询任务
	 */
	private Runnable orderPollTask = new Runnable() {
		@Override
		public void run() {
			// The next run is scheduled whether or not a request was sent, so the loop ends only
			// through stopOrderPolling.
			pollBookedRail();// 查询预定轨道状态
			orderHandler.postDelayed(orderPollTask,
					ORDER_IN_BOOKING_POLL_DURATION);
		}
	};

	/**
	 * 关闭预定轨道查询任务.
	 */
	private void stopOrderPolling() {
		// Stopping the poll also drops the booked rail, which refreshes that rail's map marker.
		orderHandler.removeCallbacks(orderPollTask);
		releaseBookedRail();
	}

	/**
	 * 释放预定轨道信息.
	 */
	private void releaseBookedRail() {
		if (null != bookedRailInfo) {
			// The id is read before the field is cleared, so anything the marker update reads back
			// from this manager already sees no booked rail.
			String id = bookedRailInfo.getRailId();
			bookedRailInfo = null;
			DataAndMarkerManager.getInstance().updatePartMarkerIcon(id);
		}
	}

	/**
	 * 预约轨道
	 * 
	 * @param info
	 *            轨道信息
	 */
	public void bookRail(PartSite info) {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		BookRailRequest request = new BookRailRequest();
		request.setPhone(userInfo.getPhone());
		request.setUserId(userInfo.getUserId());
		// Requires a current order, because the plate number sent comes from it.
		request.setPlateNum(currentOrder.getPlateNum());
		request.setVerifyTokenUrl(ApiUrls.VERIFY_TOKEN_URL);
		request.setRailId(info.getId());
		NetworkManager.getInstance().requestForm(request, ApiUrls.BOOK_RAIL_URL,
				BookRailResponse.class, new ResultCallBack<BookRailResponse>() {
					@Override
					public void onDataReturn(BookRailResponse jsonData) {
						if (NetworkManager.getInstance().isSuccess(jsonData)) {
							// "-1" stands for no earlier rail. If rail "R1" was held and a new
							// rail is booked, the new info is stored first and then the "R1"
							// marker is refreshed.
							String occupiedFacilityId = "-1";
							if (bookedRailInfo != null) {
								occupiedFacilityId = bookedRailInfo.getRailId();
							}
							bookedRailInfo = jsonData.getData();
							// 解锁订单占用的设施
							if (!"-1".equals(occupiedFacilityId)) {
								DataAndMarkerManager.getInstance().updatePartMarkerIcon(
										occupiedFacilityId);
							}

							if (bookRailListener != null) {
								bookRailListener
										.onBookRailSucess(bookedRailInfo);
							}
							// Polling restarts so the server status of the new booking is tracked
							// from now on.
							startOrderPolling();
						}
					}
				});
	}

	/**
	 * 设置轨道倒计时状态监听
	 * 
	 * @param listener
	 */
	public void setCountDownListener(OnCountDownStatusChangeListener listener) {
		countDownListener = listener;
	}

	// 开始轨道预定的倒计时
	private void startBookedRailCountDown() {
		// The old task instance is removed before a new one replaces it, so only one tick chain
		// runs at a time.
		bookedRailHandler.removeCallbacks(bookedRailTask);
		bookedRailTask = new BookedRailCountDownTask();
		bookedRailHandler.post(bookedRailTask);
	}

	/**
	 * 停止预定轨道倒计时
	 */
	private void cancelBookedRailCountDown() {
		bookedRailHandler.removeCallbacks(bookedRailTask);
	}

	/**
	 * 停止所有预定相关的任务，包括预定轨道轮询、预定轨道倒计时
	 */
	public void stopAllBookingTasks() {
		stopOrderPolling();
		cancelBookedRailCountDown();
	}

	/**
	 * 预约轨道倒计时
	 */
	private class BookedRailCountDownTask implements Runnable {
		/**
		 * Shadows the outer field and is refreshed from getBookedRail on each tick, so a poll that
		 * replaces the rail info is picked up on the next second.
		 */
		private BookedRailInfo bookedRailInfo;

		@Override
		public void run() {
			bookedRailInfo = OrderManager.getInstance().getBookedRail();// 获取预定轨道的信息
			if (bookedRailInfo == null) {
				if (countDownListener != null) {
					countDownListener.stopBookedRailCountDown();
				}
				return;
			}
			// The remaining time is whole-number text counted down by one each second; parseLong
			// throws on decimal or non-numeric text.
			long remainTime = Long.parseLong(bookedRailInfo.getRemainingTime());
			// Only negative values end the countdown. Tracing "2": the ticks show 2, 1 and 0 while
			// storing 1, 0 and -1, and the fourth tick takes this branch.
			if (remainTime < 0) {
				// When the rail is no longer valid, its marker is refreshed, polling and the
				// countdown stop, and the listener is told. Otherwise no further tick is posted.
				if (!OrderManager.getInstance().isBookedRailValid()) {
					DataAndMarkerManager.getInstance().updatePartMarkerIcon(bookedRailInfo.getRailId());
					stopOrderPolling();
					cancelBookedRailCountDown();
					if (countDownListener != null) {
						countDownListener.stopBookedRailCountDown();
					}
				}
			} else {
				if (countDownListener != null) {
					countDownListener.onBookedRailCountDownDataCharge(bookedRailInfo);
				}
				long time = remainTime - 1;
				// The decrement is written into the shared BookedRailInfo, so the next successful
				// poll, which replaces that object, resets the count to the server's value.
				OrderManager.getInstance().getBookedRail().setRemainingTime(String.valueOf(time));
				// Posts whatever bookedRailTask currently refers to, which is this instance unless
				// startBookedRailCountDown has replaced it.
				bookedRailHandler.postDelayed(bookedRailTask, 1000);
			}
		}
	}

	/**
	 * 判断预订是否有效
	 * 
	 * @return 是返回true,反之false
	 */
	public boolean isBookedRailValid() {
		// Valid only if all of these hold: info is present, isSubscribe is neither "3" nor "2",
		// remaining time is above 0, and the rail id does not end in "-1". For example, a
		// remaining time of "0" is invalid, while "12" with subscribe "1" and rail "R5" is valid.
		// Double.valueOf accepts decimal text such as "3.5".
		return (null != bookedRailInfo
				&& !"3".equals(bookedRailInfo.getIsSubscribe())
				&& !"2".equals(bookedRailInfo.getIsSubscribe())
				&& !(bookedRailInfo != null && Double.valueOf(bookedRailInfo
						.getRemainingTime()) <= 0) && !(bookedRailInfo != null && bookedRailInfo
				.getRailId().endsWith("-1")));
	}

	/**
	 * 获取预定轨道Id
	 * 
	 * @return
	 */
	public String getBookedRailId() {
		// Returns an empty string rather than null when nothing is booked.
		return bookedRailInfo != null ? bookedRailInfo.getRailId() : "";
	}

	/**
	 * 获取预定轨道信息
	 * 
	 * @return 预定轨道信息
	 */
	public BookedRailInfo getBookedRail() {
		return bookedRailInfo;
	}

	/**
	 * 查询预定轨道状态, 根据状态给予相应处理
	 */
	private void pollBookedRail() {
		// A request is sent only for statuses 2, 10 and 11; for other statuses this run does
		// nothing and the loop still reschedules.
		if (isUnfinished()) {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			BookRailRequest request = new BookRailRequest();
			request.setPhone(userInfo.getPhone());
			request.setUserId(userInfo.getUserId());
			request.setPlateNum(currentOrder.getPlateNum());
			NetworkManager.getInstance().requestForm(request, ApiUrls.BOOKED_RAIL_STATUS_URL,
					BookRailResponse.class, new ResultCallBack<BookRailResponse>() {
						@Override
						public void onDataReturn(BookRailResponse jsonData) {
							if (NetworkManager.getInstance().isSuccess(jsonData)) {
								// When the server answers with rail id "-1", the rail id already
								// held is kept, so the marker and the validity check still refer
								// to the booked rail.
								if(bookedRailInfo != null 
										&& jsonData.getData() != null
										&& jsonData.getData().getRailId().equals("-1")){
									jsonData.getData().setRailId(bookedRailInfo.getRailId());
								}
								// Replaces the whole object, so the countdown continues from the
								// server's remaining time.
								bookedRailInfo = jsonData.getData();
								if (isBookedRailValid()) {
									// Every valid response restarts the countdown, so the tick
									// chain is rebuilt every 5 s while the booking lasts.
									startBookedRailCountDown();
								}
								// Recovery fires once. Because pendingRecover is cleared first,
								// the update callbacks below also run for this same response.
								if (pendingRecover && isBookedRailValid()) {
									// 恢复已预定轨道的倒计时
									bookRailListener.onRecoverBookedRail(bookedRailInfo);
									pendingRecover = false;
								}
								if (!pendingRecover && null != bookRailListener) {
									bookRailListener.onBookRailUpdata(bookedRailInfo);
								}
								if (!pendingRecover && null != countDownListener) {
									countDownListener.onBookedRailCountDownDataCharge(bookedRailInfo);
								}
							}
							// Runs on unsuccessful responses too, so when no valid rail is held,
							// for example after a first poll that failed with nothing booked, both
							// polling and the countdown stop.
							if (!isBookedRailValid()) {
								stopOrderPolling();
								cancelBookedRailCountDown();
							}
						}
					});
		}
	}

	/********************************* 订单列表查询 ***************************/

	public void setOrderListListener(OrderListListener listener) {
		this.orderListListener = listener;
	}

	/********************************* 回调设置 ***************************/

	public OnOrderStatusChangeListener getOrderStatusListener() {
		return orderStatusListener;
	}

	public void setOrderStatusListener(OnOrderStatusChangeListener listen) {
		this.orderStatusListener = listen;
	}

	public OnOrderInitListener getOrderInitListener() {
		return orderInitListener;
	}

	public void setOrderInitListener(OnOrderInitListener listener) {
		this.orderInitListener = listener;
	}

	/**
	 * Returns the live list, so changes made through it directly change who is notified.
	 */
	public ArrayList<OnBOrderInitListener> getBOrderInitListeners() {
		return bOrderInitListeners;
	}

	public OrderListUpdateListener getOrderListUpdateListener() {
		return orderListUpdateListener;
	}

	public void setOrderListUpdateListener(OrderListUpdateListener listener) {
		this.orderListUpdateListener = listener;
	}

	/**
	 * Null is ignored, but duplicates are kept, so a listener added twice is notified twice.
	 */
	public void addBOrderInitListener(OnBOrderInitListener listener) {
		if (listener != null) {
			bOrderInitListeners.add(listener);
		}
	}

	/**
	 * ArrayList.remove drops only the first matching entry, so a listener added twice stays
	 * registered once.
	 */
	public void removeBOrderInitListener(OnBOrderInitListener listener) {
		if (listener != null) {
			if (bOrderInitListeners.contains(listener)) {
				bOrderInitListeners.remove(listener);
			}
		}
	}

	public RefushFaciliesCarFragmentListener getRefushListener() {
		return refushListener;
	}

	public void setRefushListener(RefushFaciliesCarFragmentListener listener) {
		this.refushListener = listener;
	}

	/******************************** 主界面倒计时 ****************************/

	/**
	 * 开始轮询主界面倒计时
	 */
	public void startCountDownPolling() {
		// Posts without removing an earlier copy first, unlike startStatusPolling, so callers
		// should start this loop only once.
		handler.post(countDownTask);
	}

	/** 开始轮询申请订单状态 */
	public void startApplyStatusPolling() {
		// Runs the first apply-status request right away; applyStatusTask then repeats it every 10
		// s.
		handler.post(applyStatusTask);
	}

	/** 停止轮询申请订单状态 */
	public void stopApplyStatusPolling() {
		if (handler != null && applyStatusTask != null) {
			handler.removeCallbacks(applyStatusTask);
		}
		handler.removeCallbacks(applyStatusTask);
	}

	/**
	 * 请求申请订单的状态
	 */
	private void requestApplyStatus() {
		final Date curDate = new Date(System.currentTimeMillis());
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		ApplyStatusParams request = new ApplyStatusParams();
		request.setUserId(userInfo.getUserId());
		request.setPhone(userInfo.getPhone());
		NetworkManager.getInstance().requestForm(request, ApiUrls.APPLY_STATUS_URL,
				ApplyStatusResponse.class,
				new ResultCallBack<ApplyStatusResponse>() {
					@Override
					public void onDataReturn(ApplyStatusResponse jsonData) {
						if (NetworkManager.getInstance().isSuccess(jsonData)) {
							// Assumes a successful response always carries data. Any status other
							// than "100" goes to every listener that AppManager holds.
							String status = jsonData.getData()
									.getApplyStatus();
							Date nowDate = new Date(System.currentTimeMillis());
							long time = nowDate.getTime() - curDate.getTime();
							if (!"100".equals(status)) {
								for (OnBOrderListener listener : AppManager
										.getInstance().getBOrderListeners()) {
									listener.onBOrderReturnSucesss(status);
								}
							}
						}
					}
				});
	}

	private Runnable countDownTask = new Runnable() {
		@Override
		public void run() {
			requestCountDown();
			// Reschedules every 120 s after each count-down request.
			handler.postDelayed(countDownTask, REQUEST_COUNT_DOWN_DURATION);
		}
	};
	private Runnable applyStatusTask = new Runnable() {// 定时计时器
		@Override
		public void run() {
			requestApplyStatus();
			// The apply-status loop continues until stopApplyStatusPolling removes it from the
			// handler.
			handler.postDelayed(applyStatusTask,REQUEST_APPLYSTATUS_DURATION);
		}
	};

	/**
	 * 请求倒计时
	 */
	private void requestCountDown() {
		// Only an order with status "1" is queried; for any other status this branch is skipped
		// and the loop is removed from the handler.
		if (currentOrder != null && isOrderInBooking()) {
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			CountDownRequest request = new CountDownRequest();
			request.setUserId(userInfo.getUserId());
			request.setPhone(userInfo.getPhone());
			request.setOrderID(currentOrder.getOrderID());
			request.setCarID(currentOrder.getCarID());
			NetworkManager.getInstance().requestForm(request, ApiUrls.COUNT_DOWN_URL,
					CountDownResponse.class, new ResultCallBack<CountDownResponse>() {
								@Override
								public void onDataReturn(CountDownResponse jsonData) {
									if (NetworkManager.getInstance().isSuccess(jsonData)) {
										String countTime = jsonData.getData().getCounttime();
										// The count time is stored on the order only while a
										// listener exists to be told about it; otherwise the fresh
										// value is discarded.
										if (currentOrder != null && AppManager.getInstance().getCountDownTimeListener() != null) {
											currentOrder.setCountTime(countTime);
											AppManager.getInstance().getCountDownTimeListener().onCountDownTimeUpdate();
										}
									}
								}
					});
		} else {
			handler.removeCallbacks(countDownTask);
		}
	}

	/********************************* 请求车辆状态 ************************/

	/**
	 * 开始轮询订单状态
	 */
	public void startStatusPolling() {
		statusHandler.removeCallbacks(statusPollTask);// 移除已排队的statusPollTask
		statusHandler.post(statusPollTask);// 立即执行statusPollTask
	}

	public OnBookRailUpdataListener getBookRailListener() {
		return bookRailListener;
	}

	// 轨道状态改变回调
	public void setBookRailListener(OnBookRailUpdataListener listener) {
		this.bookRailListener = listener;
	}
	/**
	 * 停止轮询订单状态
	 */
	public void stopStatusPolling() {
		statusHandler.removeCallbacks(statusPollTask);
	}

	/**
	 * 请求车辆状态
	 */
	public void requestUseCarInfo() {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		UseCarInfoRequest request = new UseCarInfoRequest();
		request.setPhone(userInfo.getPhone());
		request.setUserId(userInfo.getUserId());
		// Requires a current order; statusPollTask checks this before calling.
		request.setOrderID(currentOrder.getOrderID());
		request.setRfID(userInfo.getRfID());
		NetworkManager.getInstance().requestForm(request, ApiUrls.USE_CAR_INFO_URL,
				UseCarInfoRespone.class, new ResultCallBack<UseCarInfoRespone>() {
					@Override
					public void onDataReturn(UseCarInfoRespone jsonData) {
						if (NetworkManager.getInstance().isSuccess(jsonData)) {
							if (null != AppManager.getInstance().getUseCarInfoListener()) {
								if (jsonData.getData() != null) {
									AppManager.getInstance().getUseCarInfoListener().onUseCarInfoUpdata(jsonData.getData());
									return;
								}
							}
						}
					}
		});
	}

	Runnable statusPollTask = new Runnable() {
		@Override
		public void run() {
			// Continues for statuses 0, 1, 2, 5, 10, 11 and 13, which is the union of the four
			// checks. Status 12, finished codes, unknown codes or no order stop the loop.
			if (currentOrder != null && (isOrderInBooking() || isUnfinished() || isBooking() || isPayPending())) {
				requestUseCarInfo();
				// Same 10 s value as REQUEST_APPLYSTATUS_DURATION, but written as a literal, so
				// changing that constant does not affect this loop.
				statusHandler.postDelayed(statusPollTask, 10000);
			} else {
				stopStatusPolling();
			}
		}
	};

	/**
	 * 将车辆订单信息转换为统一的车辆信息格式。
	 * 
	 * @param order
	 *            用车订单
	 * @return 统一车辆信息对象
	 */
	public Car convertToCar(Order order) {
		// A null order gives a null car, so callers must handle null.
		if (order == null) {
			return null;
		}
		Car carInfo = new Car();
		carInfo.setPlateNum(order.getPlateNum()); // 车牌号
		carInfo.setDeviceNum(order.getDevID()); // 设备Id
		carInfo.setAddress(order.getAddress()); // 车辆地址
		carInfo.setLongitude(order.getLongitude()); // 经度
		carInfo.setLatitude(order.getLatitude()); // 纬度
		carInfo.setLeftKm(order.getLeftKm());
		carInfo.setSystemCarTypeName(order.getCarType()); // 车型
		carInfo.setCarTypeName(order.getCarName()); // 车辆名称
		carInfo.setBatteryPercentage(order.getBatteryPercentage()); // 电量
		carInfo.setCarType(order.gettCode());
		carInfo.setCarTypeCode(order.getCarTypeCode());
		carInfo.setMileageStartPrice(order.getMileageStartPrice());
		carInfo.setTimeBeyondPrice(order.getTimeBeyondPrice());
		carInfo.setIsLimit(order.getIsLimit());
		// The latitude and longitude strings are parsed with parseDouble, which throws on null or
		// non-numeric text; DistanceUtils measures the distance from that single point.
		carInfo.setDistance(DistanceUtils
				.getDistance(new LatLng(Double.parseDouble(order.getLatitude()), Double.parseDouble(order.getLongitude()))));
		// String concatenation turns the start charge into text, for example 15 becomes "15".
		carInfo.setStartCharge(order.getStartCharge() + "");
		carInfo.setDay24hLimit(order.getDay24hLimit());
		carInfo.setSafePrice(order.getSafePrice());
		carInfo.setCarImgUrl(order.getCarImgUrl());
		return carInfo;
	}

	/*********************************** 订单标志 *****************************************/

	public boolean isOrderFlagSet() {
		// The flag is reported only while an order exists, even if it was set earlier.
		if (null == currentOrder) {
			return false;
		} else {
			return orderFlag;
		}
	}

	public void setOrderFlag(boolean flag) {
		this.orderFlag = flag;
	}

	public boolean isPayPendingSet() {
		return payPending;
	}

	public void setPayPending(boolean isPayPending) {
		this.payPending = isPayPending;
	}

	/**
	 * 获取订单状态文字
	 * 
	 */
	public String getOrderStatusText(Context context, Order order) {
		// Requires a non-null order; the text comes from its status code.
		String orderStatus = order.getOrderStatus();
		return getOrderStatusTextByCode(context, orderStatus);
	}

	public String getOrderStatusTextByCode(Context context, String orderStatus) {
		// Exact string matches, so the order in which "12" and "13" are checked does not matter;
		// null or unlisted codes get the unknown string.
		if ("0".equals(orderStatus)) {
			return context.getResources().getString(R.string.in_booking); // 预定中
		} else if ("1".equals(orderStatus)) {
			return context.getResources().getString(
					R.string.order_in_booking_str);// 订单预定中
		} else if ("2".equals(orderStatus)) {
			return context.getString(R.string.order_in_running_str); // 订单进行中
		} else if ("3".equals(orderStatus)) {
			return context.getString(R.string.order_cancle_by_user_str); // 订单用户取消
		} else if ("4".equals(orderStatus)) {
			return context.getString(R.string.order_cancle_by_system_str); // 订单系统取消
		} else if ("5".equals(orderStatus)) {
			return context.getString(R.string.order_for_pay_str);
		} else if ("13".equals(orderStatus)) {
			return context.getString(R.string.order_still_for_pay_str);
		} else if ("12".equals(orderStatus)) {
			return context.getString(R.string.order_has_pair_a_car_str);
		} else if ("6".equals(orderStatus)) {
			return context.getString(R.string.order_finish_str);
		} else if ("7".equals(orderStatus)) {
			return context.getString(R.string.order_for_cancle_str);
		} else if ("8".equals(orderStatus)) {
			return context.getString(R.string.order_cancle_by_custom_serve_person_str);
		} else if ("9".equals(orderStatus)) {
			return context.getString(R.string.order_has_free_str);
		} else if ("10".equals(orderStatus)) {
			return context.getString(R.string.order_has_over_time);
		} else if ("11".equals(orderStatus)) {
			return context.getString(R.string.order_has_handler_under_line);
		}
		return context.getString(R.string.unknow_str);
	}

	/** 未完成订单回调 */
	public interface OnOrderInitListener {
		public void onUncompeletedOrderInitListener(Order orderInfo);

		public void onUncompeletedPriceOrderInitListener(Order priceOrderInfo);
	}

	/** 申请订单回调 */
	public interface OnBOrderInitListener {
		public void onUncompeletedBOrderInitListener(ApplyOrder orderInfo);
	}

	// 订单列表更新回调
	public interface OrderListUpdateListener {
		public void onOrderUpdate();
	}

	/**
	 * Receives the result of fetchUsecarOrder: failure on an error or unsuccessful status, success
	 * with the fetched order.
	 */
	public interface GetUsecarOrderListener {
		public void onGetOrderFaild();

		public void onGetOrderSucess(Order order);
	}

	// 刷新订单回调
	public interface RefushFaciliesCarFragmentListener {
		public void onRefushOrder();
	}

	/**
	 * onBookRailSucess follows a successful bookRail, onBookRailUpdata follows each poll once
	 * recovery is done, and onRecoverBookedRail fires once after a fetch marks recovery pending.
	 */
	public interface OnBookRailUpdataListener {
		public void onBookRailSucess(BookedRailInfo railInfo);

		public void onBookRailUpdata(BookedRailInfo railInfo);

		public void onRecoverBookedRail(BookedRailInfo bookedRailInfo);
	}

	/*********************************** 倒计时 *****************************************/

	public interface OnCountDownStatusChangeListener {
		/**
		 * The data-change callback runs on each countdown tick and each poll; the stop callback
		 * runs when no rail is held or the countdown finds the booking expired.
		 */
		public void onBookedRailCountDownDataCharge(BookedRailInfo bookedRailInfo);

		public void stopBookedRailCountDown();
	}

	// 订单列表加载回调
	public interface OrderListListener {
		public void onOrderLoaded(OrderListResponse orderInfos);
	}
}
