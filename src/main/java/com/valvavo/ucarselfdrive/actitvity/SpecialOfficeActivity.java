/*
 * Shows one special-offer rental activity, chosen by the "p1" intent extra, and lets the user pick
 * a branch, a pickup time, a car type and a coupon before booking it. initViews reads the id and
 * calls requestActivityInfo. Its response fills the views, selects the first branch, pickup time
 * and car type as defaults, and then calls requestCost. Later choices update the shared selection
 * fields: the time dialog, the car dialog, the coupon event from EventBus, and the branch from the
 * AppManager listener. All of these except the branch choice call requestCost again to refresh the
 * price, discounts and coupon label. The pay button shows payTip in a confirm dialog, and its OK
 * button sends requestBooking with the same fields. The description text expands and collapses
 * with a height animation.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.ui.view.AnimationListenerAdapter;
import com.android.applibrary.ui.view.iosdialogstyle.IosDialogBuilder;
import com.android.applibrary.utils.ActivityUtils;
import com.android.applibrary.utils.DateUtils;
import com.android.applibrary.utils.StringUtils;
import com.android.volley.VolleyError;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.ActivityBookOrderBean;
import com.valvavo.ucarselfdrive.bean.ActivityCostBean;
import com.valvavo.ucarselfdrive.bean.ActivityCouponsBean;
import com.valvavo.ucarselfdrive.bean.ActivityMsgBean;
import com.valvavo.ucarselfdrive.bean.ActivitysDiscountBean;
import com.valvavo.ucarselfdrive.bean.CarTypeBean;
import com.valvavo.ucarselfdrive.bean.NodeBean;
import com.valvavo.ucarselfdrive.bean.UserInfo;
import com.valvavo.ucarselfdrive.bean.request.ActivityCostRequestParams;
import com.valvavo.ucarselfdrive.bean.request.ActivityMsgRequestParams;
import com.valvavo.ucarselfdrive.bean.request.BookActivityRequestParams;
import com.valvavo.ucarselfdrive.bean.response.ActivityBookOrderResponse;
import com.valvavo.ucarselfdrive.bean.response.ActivityCostResponse;
import com.valvavo.ucarselfdrive.bean.response.ActivityMsgResponse;
import com.valvavo.ucarselfdrive.manager.AppManager;
import com.valvavo.ucarselfdrive.manager.OnPartsetChoosedListener;
import com.valvavo.ucarselfdrive.manager.OrderManager;
import com.valvavo.ucarselfdrive.manager.UserManager;
import com.valvavo.ucarselfdrive.navi.NaviManager;
import com.valvavo.ucarselfdrive.utils.ApiUrls;
import com.android.applibrary.utils.ToastUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener for every view wired in initData. It stays registered on
 * EventBus from initViews until onDestroy.
 */
public class SpecialOfficeActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Duration in milliseconds of both the expand and the collapse height animations.
     */
    private int animDuration = 350;
    /**
     * Number of lines the description needs when shown in full. It is read when the activity data
     * arrives, and expandOfficeText multiplies the line height by it to get the target height. It
     * defaults to 1.
     */
    private int lineCount = 1;
    /**
     * Branch nodes from the activity data. The list is passed to the branch chooser screen and
     * searched by name when navigating.
     */
    private List<NodeBean> branches = new ArrayList<>();
    /**
     * Raw pickup timestamp strings from the server. They are in the same order as the labels built
     * from them.
     */
    private ArrayList<String> pickTimeStamps = new ArrayList<String>();
    /**
     * Readable pickup labels shown in the time dialog. One label is added for each timestamp that
     * formats without an exception.
     */
    private ArrayList<String> pickTimeLabels = new ArrayList<String>();
    /**
     * Maps each label back to its timestamp, so a dialog choice can set selectedTime. If two
     * labels are equal, only the last timestamp is kept.
     */
    private Map<String, String> pickTimeMap = new HashMap<>();
    private ImageButton backButton;
    private TextView titleView, naviView, rentDaysView, baseMoneyView, resultMoneyView, payView;
    private TextView officeText, branchesView, pickDayView, pickTimeView, pickWeekView, couponInfoView;
    private TextView returnDayView, returnTimeView, carTypeNameView;
    private ImageView pullDownView, pullUpView, carTypeImage;
    private LinearLayout carTypeLayout, discountLayout, pickTimeLayout;
    private RelativeLayout couponLayout;
    private Animation heightAnimation;
    private LayoutInflater inflater;
    /**
     * startHeight is the description height when an animation begins, and heightDelta is the
     * signed change to the target height. Both are read by the running animation's
     * applyTransformation.
     */
    private int startHeight, heightDelta;
    private String activityId;
    private InvoicePickDialog pickTimeDialog;
    private CarPickDialog carPickDialog;
    private ActivityMsgBean activityMsg;
    /**
     * Id of the chosen branch, sent as railId in the booking request. It stays empty until the
     * activity data or the branch chooser sets it.
     */
    private String partSetId = "";
    /**
     * Text shown in the booking confirmation dialog. It first comes from the activity data and is
     * then replaced by each successful cost response.
     */
    private String payTip = "";
    /**
     * Pickup timestamp sent as the start time in the cost and booking requests. It defaults to the
     * first pickup entry and changes when a label is chosen in the dialog.
     */
    private String selectedTime = "";
    /**
     * True while the description is shown in full. It changes only when an expand or collapse
     * animation ends, and a tap on the text uses it to pick the direction.
     */
    private boolean expanded = false;
    private CarTypeBean selectedCarType;
    private ArrayList<ActivityCouponsBean> couponList = new ArrayList<>();
    /**
     * Null means no coupon is applied. The coupon id is added to the cost and booking requests
     * only when this is non-null.
     */
    private ActivityCouponsBean selectedCoupon;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_specialoffice;
    }

    @Override
    public void initViews() {
        // Registering here lets getCoupon receive coupon events from the coupon screen. onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
        inflater = LayoutInflater.from(this);
        backButton = (ImageButton) findViewById(R.id.ib_title_left);
        titleView = (TextView) findViewById(R.id.tv_title);
        naviView = (TextView) findViewById(R.id.navi);
        officeText = (TextView) findViewById(R.id.mtv_officeses);
        pullDownView = (ImageView) findViewById(R.id.iv_pulldown);
        pullUpView = (ImageView) findViewById(R.id.iv_pullup);
        branchesView = (TextView) findViewById(R.id.tx_branches);
        pickDayView = (TextView) findViewById(R.id.tx_pick_day);
        pickTimeView = (TextView) findViewById(R.id.tx_pick_time);
        pickWeekView = (TextView) findViewById(R.id.tx_pick_week);
        rentDaysView = (TextView) findViewById(R.id.tx_car_rent_days);
        returnDayView = (TextView) findViewById(R.id.tx_return_day);
        carTypeImage = (ImageView) findViewById(R.id.iv_chose_car_type);
        carTypeNameView = (TextView) findViewById(R.id.tv_car_type_name);
        returnTimeView = (TextView) findViewById(R.id.tx_return_time);
        baseMoneyView = (TextView) findViewById(R.id.tx_base_money);
        discountLayout = (LinearLayout) findViewById(R.id.lin_official_discount);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_choose_coupone);
        resultMoneyView = (TextView) findViewById(R.id.tx_result_money);
        payView = (TextView) findViewById(R.id.tv_office_pay);
        couponInfoView = (TextView) findViewById(R.id.tv_coupon_choose_info);
        carTypeLayout = (LinearLayout) findViewById(R.id.lin_chose_car_type);
        pickTimeLayout = (LinearLayout) findViewById(R.id.lin_picktime);

        // Without the "p1" extra no request is sent, so the views keep their layout defaults and
        // the cost and booking requests never get a car type.
        if (getIntent().hasExtra("p1")) {
            activityId = getIntent().getStringExtra("p1");
            requestActivityInfo();
        }
        titleView.setText(getResources().getString(R.string.activity_specil_str));
    }

    @Subscribe(priority = 20, threadMode = ThreadMode.MAIN)
    public void getCoupon(ActivityCouponsBean coupon) {
        if (coupon != null && "-100".equals(coupon.getP11_1())) {//不使用优惠券
            selectedCoupon = null;
            if (activityMsg.getP11() != null && activityMsg.getP11().size() > 0) {
                couponInfoView.setText(activityMsg.getP11().size() + "张可用优惠券");
            } else {
                couponLayout.setEnabled(false);
                couponInfoView.setText("暂无可用优惠券");
            }
            requestCost();
        } else {
            selectedCoupon = coupon;
            requestCost();
        }
    }

    private void requestCost() {
        // No request is sent until a car type is selected. A car type is first selected when
        // activity data with at least one car type arrives.
        if (selectedCarType == null) {
            return;
        }
        showProgress("");
        UserInfo uinfo = UserManager.getInstance().getUserInfo();
        ActivityCostRequestParams params = new ActivityCostRequestParams();
        params.setActivityId(activityId);
        params.setCarTypeId(selectedCarType.getP7_1());
        if (selectedCoupon != null) {
            params.setCouponId(selectedCoupon.getP11_1());
        }
        // The return time is built from the first six P5 entries as "a-b-c d:e:f". For example,
        // entries [Y, M, D, h, m, s] become "Y-M-D h:m:s", which DateUtils turns into the end
        // timestamp.
        String rentTime = activityMsg.getP5().get(0) + "-" + activityMsg.getP5().get(1) + "-" + activityMsg.getP5().get(2) + " "
                + activityMsg.getP5().get(3) + ":" + activityMsg.getP5().get(4) + ":" + activityMsg.getP5().get(5);
        // setStartTime runs before the conversion, so the start time is set even when parsing
        // fails. On a failure the exception is only logged and the end time is left unset.
        try {
            params.setStartTime(selectedTime);
            params.setEndTime(DateUtils.dateStringToTimestamp(rentTime));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        if (uinfo != null) {
            params.setPhone(uinfo.getPhone());
            params.setUserId(uinfo.getUserId());
        }
        NetworkManager.getInstance().requestForm(params, ApiUrls.ACTIVITY_COST_URL,
                ActivityCostResponse.class, new ResultCallBack<ActivityCostResponse>() {

                    @Override
                    public void onDataReturn(ActivityCostResponse object) {
                        dismissProgress();
                        // Views change only on a successful response that carries data. Any other
                        // response just hides the progress indicator.
                        if (NetworkManager.getInstance().isSuccess(object) && object.getData() != null) {
                            ActivityCostBean bean = object.getData();
                            if (activityMsg == null) {
                                return;
                            }
                            // The total, base money and rent days come from the server's figures
                            // for the current selection. payTip is replaced too, so the confirm
                            // dialog shows the latest text.
                            resultMoneyView.setText("￥" + bean.getP1());
                            baseMoneyView.setText(bean.getSpecialMoney());
                            payTip = bean.getP2();
                            rentDaysView.setText(bean.getP20());
                            ArrayList<ActivitysDiscountBean> discountes = bean.getDiscountList();
                            // The discount rows are cleared and rebuilt on each response so rows
                            // from earlier responses do not pile up. The section is hidden when
                            // the list is empty or null.
                            discountLayout.removeAllViews();
                            if (discountes != null && discountes.size() > 0) {
                                discountLayout.setVisibility(View.VISIBLE);
                                for (ActivitysDiscountBean dd : discountes) {
                                    LinearLayout discountView = (LinearLayout) inflater.inflate(R.layout.specil_activity_discount_item, null);
                                    discountLayout.addView(discountView);
                                    TextView discountReason = (TextView) discountView.findViewById(R.id.tx_discount_name);
                                    TextView discountMoney = (TextView) discountView.findViewById(R.id.tv_official_discount);
                                    discountReason.setText(dd.getP9_3());
                                    discountMoney.setText(dd.getP9_2());
                                }
                            } else {
                                discountLayout.setVisibility(View.GONE);
                            }
                            // The response's coupon list replaces the one the coupon screen opens
                            // with. If a coupon is selected, its P11_4 is shown with a minus sign;
                            // otherwise the label shows the number of usable coupons.
                            couponList = bean.getCouponList();
                            if (couponList != null && couponList.size() > 0) {
                                couponLayout.setEnabled(true);
                                if (selectedCoupon != null) {
                                    couponInfoView.setText("-" + selectedCoupon.getP11_4());
                                } else {
                                    couponInfoView.setText(couponList.size() + "张可用优惠券");
                                }
                            } else {
                                couponLayout.setEnabled(false);
                                couponInfoView.setText("暂无可用优惠券");
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError, String errorMsg) {
                        super.onError(volleyError, errorMsg);
                        dismissProgress();
                        ToastUtils.showToast(SpecialOfficeActivity.this, errorMsg);
                    }
                });
    }


    private void requestBooking() {
        // This sends the same selection as requestCost plus the chosen branch id, and asks the
        // server to create the order.
        if (selectedCarType == null) {
            return;
        }
        showProgress("");
        UserInfo uinfo = UserManager.getInstance().getUserInfo();
        BookActivityRequestParams params = new BookActivityRequestParams();
        params.setActivityId(activityId);
        params.setCarTypeId(selectedCarType.getP7_1());
        params.setRailId(partSetId);
        if (selectedCoupon != null) {
            params.setCouponId(selectedCoupon.getP11_1());
        }
        // The return time is built exactly as in requestCost, from the first six P5 entries.
        String rentTime = activityMsg.getP5().get(0) + "-" + activityMsg.getP5().get(1) + "-" + activityMsg.getP5().get(2) + " "
                + activityMsg.getP5().get(3) + ":" + activityMsg.getP5().get(4) + ":" + activityMsg.getP5().get(5);
        try {
            params.setPrebookTimeBegin(selectedTime);
            params.setPrebookTimeEnd(DateUtils.dateStringToTimestamp(rentTime));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        if (uinfo != null) {
            params.setPhone(uinfo.getPhone());
            params.setUserId(uinfo.getUserId());
        }

        NetworkManager.getInstance().requestForm(params, ApiUrls.BOOK_ACTIVITY_URL,
                ActivityBookOrderResponse.class, new ResultCallBack<ActivityBookOrderResponse>() {

                    @Override
                    public void onDataReturn(ActivityBookOrderResponse object) {
                        dismissProgress();
                        if (NetworkManager.getInstance().isSuccess(object) && object.getData() != null) {
                            // On success the result screen opens with the new order id. The
                            // registered activity list listener, if any, is told to refresh. The
                            // activity then finishes so Back does not return to a booked offer.
                            ActivityBookOrderBean orderBean = object.getData();
                            Intent i = new Intent(SpecialOfficeActivity.this, OfficeForBResultActivity.class);
                            i.putExtra("orderId", orderBean.getP1());
                            startActivity(i);
                            if (AppManager.getInstance().getActivitysUpdateListener() != null) {
                                AppManager.getInstance().getActivitysUpdateListener().updateActivitys();
                            }
                            SpecialOfficeActivity.this.finish();
                        } else if (object != null && !StringUtils.isEmpty(object.getMessage()) && object.getMessage().contains("[-15]")) {//当前存在未完成或者未支付的订单
                            showNoPayOrderDialog();
                        } else if (object != null) {
                            ToastUtils.showToast(SpecialOfficeActivity.this, object.getMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError, String errorMsg) {
                        super.onError(volleyError, errorMsg);
                        dismissProgress();
                        ToastUtils.showToast(SpecialOfficeActivity.this, errorMsg);
                    }
                });
    }

    /**
     * 存在未支付订单
     *
     */
    public void showNoPayOrderDialog() {
        // The negative button only dismisses progress. The positive button opens the payment
        // screen with the order id of OrderManager's current order.
        IosDialogBuilder builder = new IosDialogBuilder(this).builder();
        builder.setTitle(getString(R.string.notify_title_str));
        builder.setMessage(getString(R.string.you_have_no_pay_order_please_pay_first));
        builder.setNegativeButton(getString(R.string.yes_i_know_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
            }
        });
        builder.setPositiveButton(getString(R.string.go_to_pay_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SpecialOfficeActivity.this, OrderDetailAndPayActivity.class);
                i.putExtra("order_id", OrderManager.getInstance().getCurrentOrder().getOrderID());
                startActivity(i);
            }
        }, new boolean[0]).show();
    }


    private void requestActivityInfo() {
        // The response to this request sets every default that the later cost and booking requests
        // read, which is why requestCost is first called from here.
        showProgress("");
        UserInfo uinfo = UserManager.getInstance().getUserInfo();
        ActivityMsgRequestParams params = new ActivityMsgRequestParams();
        params.setActivityId(activityId);
        if (uinfo != null) {
            params.setPhone(uinfo.getPhone());
            params.setUserId(uinfo.getUserId());
        }
        NetworkManager.getInstance().requestForm(params, ApiUrls.ACTIVITY_MSG_URL,
                ActivityMsgResponse.class, new ResultCallBack<ActivityMsgResponse>() {

                    @Override
                    public void onDataReturn(ActivityMsgResponse object) {
                        dismissProgress();
                        if (NetworkManager.getInstance().isSuccess(object) && object.getData() != null) {
                            activityMsg = object.getData();
                            // For each timestamp, the label is the formatted text's first ten
                            // characters, then the weekday from DateUtils, then characters 11 to
                            // 15. An entry that throws is logged and skipped without stopping the
                            // loop. The first entry becomes the default only if it formats.
                            pickTimeStamps = activityMsg.getP13();
                            if (pickTimeStamps != null && pickTimeStamps.size() > 0) {
                                for (int i = 0; i < pickTimeStamps.size(); i++) {
                                    try {
                                        String timestamp = pickTimeStamps.get(i);
                                        String datetime = DateUtils.formatTimestamp(Long.valueOf(timestamp));
                                        String datePart = DateUtils.getWeekOfDate(datetime.substring(0, 10));
                                        String end = datetime.substring(0, 10) + " " + datePart + " " + datetime.substring(11, 16);
                                        // Labels are appended to the lists, and they are filled
                                        // only here.
                                        pickTimeLabels.add(end);
                                        pickTimeMap.put(end, timestamp);
                                        if (i == 0) {
                                            pickTimeView.setText(end);
                                            selectedTime = timestamp;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (activityMsg != null) {
                                branches = activityMsg.getP3();
                                officeText.setText(activityMsg.getP2());
                                // The text is given a height of one line before the line count is
                                // read. With more than one line, it is collapsed to one ellipsized
                                // line and the pull-down arrow stays visible. With exactly one
                                // line, the arrow is hidden.
                                officeText.setHeight(officeText.getLineHeight());
                                lineCount = officeText.getLineCount();
                                if (1 == lineCount) {//只有一行
                                    pullDownView.setVisibility(View.GONE);
                                } else {//收起
                                    officeText.setSingleLine();
                                    officeText.setMaxLines(1);
                                    officeText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                                }
                                // The first branch is the default: its name is shown and its id is
                                // kept for the booking request.
                                if (activityMsg.getP3() != null && activityMsg.getP3().size() > 0) {
                                    branchesView.setText(activityMsg.getP3().get(0).getP3_2());
                                    partSetId = activityMsg.getP3().get(0).getP3_1();
                                }
                                // At least seven entries are required. Entries 1 and 2 are shown
                                // with the 月 and 日 suffixes. Entry 6 is shown followed by entries
                                // 3 and 4 joined with a colon.
                                if (activityMsg.getP4() != null && 6 < activityMsg.getP4().size()) {
                                    pickDayView.setText(activityMsg.getP4().get(1) + "月" + activityMsg.getP4().get(2) + "日");
                                    pickWeekView.setText(activityMsg.getP4().get(6) + " " + activityMsg.getP4().get(3) + ":" + activityMsg.getP4().get(4));
                                }
                                // The return fields use the same P5 layout as the pickup fields
                                // use for P4.
                                if (activityMsg.getP5() != null && 6 < activityMsg.getP5().size()) {
                                    returnDayView.setText(activityMsg.getP5().get(1) + "月" + activityMsg.getP5().get(2) + "日");
                                    returnTimeView.setText(activityMsg.getP5().get(6) + " " + activityMsg.getP5().get(3) + ":" + activityMsg.getP5().get(4));
                                }
                                // These are the initial figures from the activity data.
                                // requestCost replaces them once its response arrives.
                                rentDaysView.setText(activityMsg.getP20());
                                baseMoneyView.setText(activityMsg.getP8());
                                ArrayList<ActivitysDiscountBean> discountes = activityMsg.getP9();
                                discountLayout.removeAllViews();
                                if (discountes != null && discountes.size() > 0) {
                                    discountLayout.setVisibility(View.VISIBLE);
                                    for (ActivitysDiscountBean dd : discountes) {
                                        LinearLayout discountView = (LinearLayout) inflater.inflate(R.layout.specil_activity_discount_item, null);
                                        discountLayout.addView(discountView);
                                        TextView discountReason = (TextView) discountView.findViewById(R.id.tx_discount_name);
                                        TextView discountMoney = (TextView) discountView.findViewById(R.id.tv_official_discount);
                                        discountReason.setText(dd.getP9_3());
                                        discountMoney.setText(dd.getP9_2());
                                    }
                                } else {
                                    discountLayout.setVisibility(View.GONE);
                                }
                                // The first car type is the default, and selecting it here is what
                                // allows the requestCost call below to run.
                                ArrayList<CarTypeBean> carTypes = activityMsg.getP7();
                                if (carTypes != null && carTypes.size() > 0) {
                                    selectedCarType = carTypes.get(0);
                                    carTypeNameView.setText(selectedCarType.getP7_5() + " " + selectedCarType.getP7_2());
                                    NetworkManager.getInstance().loadImage(selectedCarType.getP7_3(), R.drawable.icon_ev_car,
                                            R.drawable.icon_ev_car, carTypeImage, com.android.applibrary.http.ImageShape.ORIGINAL);
                                }
                                // The coupon label follows the same rule as in the cost response:
                                // the count if any coupons exist, otherwise a disabled row and a
                                // notice.
                                couponList = activityMsg.getP11();
                                if (couponList != null && couponList.size() > 0) {
                                    couponLayout.setEnabled(true);
                                    couponInfoView.setText(couponList.size() + "张可用优惠券");
                                } else {
                                    couponLayout.setEnabled(false);
                                    couponInfoView.setText("暂无可用优惠券");
                                }

                                resultMoneyView.setText("￥" + activityMsg.getP10());
                                payTip = activityMsg.getP12();

                            } else {
                                SpecialOfficeActivity.this.finish();
                            }
                            // This runs after the defaults are set, so the first cost request uses
                            // the default time, car type and no coupon.
                            requestCost();
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError, String errorMsg) {
                        super.onError(volleyError, errorMsg);
                        dismissProgress();
                        ToastUtils.showToast(SpecialOfficeActivity.this, errorMsg);
                    }
                });
    }


    private void showPickTimeDialog() {
        // The dialog opens only if at least one pickup label was built. Choosing a label looks up
        // its timestamp and requests the price again.
        if (pickTimeLabels == null || pickTimeLabels.size() <= 0) {
            return;
        }
        pickTimeDialog = new InvoicePickDialog(this, pickTimeLabels);
        pickTimeDialog.setListener(new InvoicePickDialog.InvoicePickListener() {
            @Override
            public void onDismiss(Object object) {
                pickTimeDialog.dismiss();
            }

            @Override
            public void onChoose(String value) {
                pickTimeView.setText(value);
                selectedTime = pickTimeMap.get(value);
                requestCost();
            }
        });
        pickTimeDialog.show();
    }

    private void showCarPickDialog() {
        // The dialog lists the activity's car types. A choice updates the name and image, with the
        // car drawable as both placeholder and error image, and then requests the price again.
        ArrayList<CarTypeBean> carTypes = activityMsg.getP7();
        if (carTypes == null || carTypes.size() <= 0) {
            return;
        }
        carPickDialog = new CarPickDialog(this, carTypes);
        carPickDialog.setListener(new CarPickDialog.CarPickListener() {
            @Override
            public void onDismiss(Object object) {
                carPickDialog.dismiss();
            }

            @Override
            public void onChoose(CarTypeBean value) {
                selectedCarType = value;
                carTypeNameView.setText(selectedCarType.getP7_5() + " " + value.getP7_2());
                NetworkManager.getInstance().loadImage(selectedCarType.getP7_3(), R.drawable.icon_ev_car,
                        R.drawable.icon_ev_car, carTypeImage, com.android.applibrary.http.ImageShape.ORIGINAL);
                requestCost();
            }
        });
        carPickDialog.show();
    }

    @Override
    public void initData() {
        // Every clickable view uses this activity's onClick, which dispatches by view id.
        backButton.setOnClickListener(this);
        carTypeLayout.setOnClickListener(this);
        pullDownView.setOnClickListener(this);
        pullUpView.setOnClickListener(this);
        branchesView.setOnClickListener(this);
        naviView.setOnClickListener(this);
        payView.setOnClickListener(this);
        pickTimeView.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        officeText.setOnClickListener(this);

        // The branch chooser reports back through this listener. Only the branch id and name
        // change; the price is not requested again.
        AppManager.getInstance().setPartSetChoosedListener(new OnPartsetChoosedListener() {
            @Override
            public void onPartsetChoosed(NodeBean partset) {
                partSetId = partset.getP3_1();
                branchesView.setText(partset.getP3_2());
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ib_title_left:
                finish();
                break;
            case R.id.lin_chose_car_type:
                if (activityMsg != null && activityMsg.getP7() != null && !activityMsg.getP7().isEmpty()) {
                    showCarPickDialog();
                }
                break;
            case R.id.navi:
                // The shown branch name is matched against the branches, and the match's P3_3 is
                // split on the comma with the second value as latitude. For example, "120.5,30.2"
                // gives LatLng(30.2, 120.5). Its part address is used when not empty, otherwise
                // the name. Without a match or a coordinate, nothing happens.
                String partName = branchesView.getText().toString().trim();
                String geo = "";
                String address = "";
                for (NodeBean nb : branches) {
                    if (partName.equals(nb.getP3_2())) {
                        geo = nb.getP3_3();
                        // without a part address the branch name is used
                        address = partName;
                        String na = nb.getPartAddress();
                        if (!StringUtils.isEmpty(na)) {
                            address = na;
                        }
                        break;
                    }
                }
                if (!StringUtils.isEmpty(geo)) {
                    LatLng endp =
                            new LatLng(Double.parseDouble(geo.split(",")[1]),
                                    Double.parseDouble(geo.split(",")[0]));
                    NaviManager.getInstance().navigate(2, endp, address);
                }
                break;
            case R.id.tx_branches:
                Intent intent = new Intent(getApplicationContext(), ChoosePartsetActivty.class);
                // The chooser gets the whole branch list and returns its pick through the
                // AppManager listener set in initData.
                intent.putExtra("part_sets", (Serializable) branches);
                startActivity(intent);
                break;
            case R.id.tx_pick_time:
                showPickTimeDialog();
                break;
            case R.id.tv_office_pay:
                showPayConfirmDialog();
                break;
            case R.id.rl_choose_coupone:
                // The coupon screen opens only when coupons exist. Its choice comes back through
                // getCoupon as an EventBus event.
                if (couponList != null && !couponList.isEmpty()) {
                    Intent cintent = new Intent(getApplicationContext(), ActivityCouponActivity.class);
                    cintent.putExtra("coupons", couponList);
                    startActivity(cintent);
                    ActivityUtils.handleActivityStart(SpecialOfficeActivity.this);
                    SpecialOfficeActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.activity_stay);
                }
                break;
            case R.id.iv_pulldown:
                expandOfficeText();
                break;
            case R.id.mtv_officeses:
                // Tapping the text toggles between the two states, using expanded to choose the
                // direction.
                if (expanded) {
                    collapseOfficeText();
                } else {
                    expandOfficeText();
                }
                break;
            case R.id.iv_pullup:
                collapseOfficeText();
                break;
            default:
                break;
        }
    }

    /**
     * 收起文字描述
     */
    private void collapseOfficeText() {
        // All three controls are disabled so no second animation can start midway, and they are
        // enabled again when the animation ends.
        pullDownView.setEnabled(false);
        pullUpView.setEnabled(false);
        officeText.setEnabled(false);
        officeText.clearAnimation();
        startHeight = officeText.getHeight();
        // The target height is one line. For example, a start height of 100 and a line height of
        // 20 give a delta of -80, so the height is 60 halfway through.
        heightDelta = officeText.getLineHeight() - startHeight;
        heightAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                officeText.setHeight((int) (startHeight + heightDelta * interpolatedTime));
            }
        };
        heightAnimation.setDuration(animDuration);
        officeText.startAnimation(heightAnimation);
        heightAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // Once the height reaches one line, the text becomes a single ellipsized line and
                // the arrows swap.
                officeText.setSingleLine();
                officeText.setMaxLines(1);
                officeText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                pullUpView.setVisibility(View.GONE);
                pullDownView.setVisibility(View.VISIBLE);
                expanded = false;
                pullDownView.setEnabled(true);
                pullUpView.setEnabled(true);
                officeText.setEnabled(true);
            }
        });
    }

    /**
     * 展开文字描述
     */
    private void expandOfficeText() {
        // The controls are disabled for the same reason as in collapseOfficeText and are enabled
        // again when the animation ends.
        pullDownView.setEnabled(false);
        pullUpView.setEnabled(false);
        officeText.setEnabled(false);
        officeText.clearAnimation();
        startHeight = officeText.getHeight();
        // The target height is lineCount lines. For example, a line height of 20, 5 lines and a
        // start height of 20 give a delta of 80, so the height is 60 halfway through.
        heightDelta = officeText.getLineHeight() * lineCount - startHeight;
        heightAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                officeText.setHeight((int) (startHeight + heightDelta * interpolatedTime));
            }
        };
        heightAnimation.setDuration(animDuration);
        officeText.startAnimation(heightAnimation);
        heightAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                // The line limit and ellipsis are lifted at the start so the hidden lines appear
                // as the view grows.
                officeText.setMaxLines(lineCount);
                officeText.setEllipsize(null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationStart(animation);
                // At the end, the text leaves single-line mode, the pull-up arrow replaces the
                // pull-down arrow, and expanded is set.
                officeText.setSingleLine(false);
                pullDownView.setVisibility(View.GONE);
                pullUpView.setVisibility(View.VISIBLE);
                expanded = true;
                pullDownView.setEnabled(true);
                pullUpView.setEnabled(true);
                officeText.setEnabled(true);
            }
        });
    }

    public void showPayConfirmDialog() {
        // The message is payTip, which the latest successful cost response sets. OK sends the
        // booking request, and Cancel only dismisses progress.
        IosDialogBuilder builder = new IosDialogBuilder(this).builder();
        builder.setTitle(getString(R.string.notify_title_str));
        builder.setMessage(payTip);
        builder.setNegativeButton(getString(R.string.app_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissProgress();
            }
        });
        builder.setPositiveButton(getString(R.string.app_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestBooking();
            }
        }, new boolean[0]).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initViews, so coupon events stop reaching this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
