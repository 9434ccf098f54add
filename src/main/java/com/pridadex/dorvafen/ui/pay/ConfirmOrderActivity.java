/*
 * Shows a short-rental quote and submits the order. The screen reads car type, stations, times and
 * an optional order id from its launch intent. It posts them to the order-calculation endpoint and
 * draws the returned car, dates, price rows and insurance controls. Each change to the service
 * switch or the insurance controls rebuilds the request from shared fields (checkboxState,
 * insuranceChoice, calculateResult) and asks for a new quote. Submitting needs the rules box
 * ticked and a loaded quote, then a confirm in a server tip dialog. Error codes from the submit
 * request open dialogs that lead to payment, verification, deposit or violation screens.
 */
package com.pridadex.dorvafen.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.BaseResponse;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.bean.User;
import com.pridadex.dorvafen.bean.eventbus.OrderStatus;
import com.pridadex.dorvafen.common.UserManager;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.DarkPopupWindow1;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.authentication.AuthenticationActivity;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationAndPayoutActivity;
import com.pridadex.dorvafen.ui.wallet.PayDepositSuccessActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.utils.CarNavigator;
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.view.ToggleSwitchButton;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 确认订单界面
 */

public class ConfirmOrderActivity extends BaseViewActivity {

    //头部区域
    TextView getCarDateText, returnCarDateText, getCarStationText, returnCarStationText;
    LinearLayout payLayout, csfLayout;
    //车辆基本信息
    ImageView carImage;
    TextView carNumText, averageDailyPriceText, carTypeText, carLabel1Text, carLabel2Text;
    //分时保险
    View fenshiBxLayout, fenshiYxLayout, fenshiZxLayout, fenshiYxRadio, fenshiZxCheckbox;
    TextView fenshiCheckbox, fenshiBxText, fenshiYxPriceText, fenshiZxPriceText;
    View icon1View, icon2View, line1View;
    TextView text1, text2,payPriceText,orderInfo1Text, orderInfo2Text,
            orderInfo7Text, orderInfo8Text, orderInfo9Text, orderInfo10Text, orderInfo11Text,
            submitButton,orderInfo3Text, orderInfo4Text,useCarTimeText,
            orderNoText,priceText,submitRenewalButton;
    /**
     * Its checked state is sent as selectServiceUnitPrice in every request, and showOrderInfo sets
     * its status again from each quote that has a positive base service price.
     */
    ToggleSwitchButton switchButton;
    LinearLayout carReadyPriceLayout, zzfwfLayout,averageDailyPriceLayout;
    RelativeLayout zzfwfRelativeLayout;
    ImageView ruleCheckImage, info1Image, info2Image, info3Image;
    /**
     * Packs the seven values that initView reads back, under the same keys, into an intent for
     * activityClass, which the caller chooses. A shortOrderId of 0 or less is later left out of
     * the request body by buildOrderJson.
     */
    public static void start(Context context, Class activityClass, long carTypeId, long takeStationId, long returnStationId, String returnStationName, long startTime, long endTime, long shortOrderId) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("carTypeId", carTypeId);
        intent.putExtra("takeStationId", takeStationId);
        intent.putExtra("returnStationId", returnStationId);
        intent.putExtra("returnStationName", returnStationName);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("shortOrderId", shortOrderId);
        context.startActivity(intent);
    }
    /**
     * Toggled only by the rules check image. While it is false, submit shows a prompt and sends
     * nothing.
     */
    public boolean ruleChecked = false;
    /**
     * checkboxState is -1 before any choice, 1 when the optional insurance box is ticked and 2
     * when it is unticked. insuranceChoice is -1 before any choice, 1 for the fenshiYx option and
     * 2 for the fenshiZx option. buildOrderJson and showInsurance both replace -1 with 1, so after
     * the first rebuild both usually hold 1 until the user changes them.
     */
    int checkboxState = -1, insuranceChoice = -1;
    /**
     * Filled from the launch intent in initView, each defaulting to 0 when the extra is missing,
     * and sent unchanged in every quote and submit request.
     */
    long carTypeId, takeStationId, returnStationId, startTime, endTime, shortOrderId;
    DarkPopupWindow1 popupWindow;
    /**
     * The last response from calculateOrder, stored even when it is null. Submit reads its start
     * time to choose which tip to show.
     */
    private ShortRentOrder orderDetail;
    String returnStationName;
    /**
     * Cost breakdown from the latest displayed quote. buildOrderJson reads its insurance switch to
     * pick orderFixedPriceType, so that type stays 0 until a quote has been shown.
     */
    ShortRentOrder.ShortOrderCalculateResult calculateResult;
    /**
     * True only until the first calculation finishes. This makes calculateOrder send exactly one
     * follow-up request.
     */
    boolean firstLoad = true;
    /**
     * Holds the last dialog opened by showTip, so the next call can close it before opening
     * another.
     */
    private CommonDialog tipDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirm_order);

        // Views must be bound first, because the visibility and text changes below act on these
        // fields, which are null until findViews runs.
        findViews();

        // The order number and its divider start hidden. Only showOrder makes the number visible
        // again, and nothing in this class shows the divider.
        orderNoText.setVisibility(View.GONE);
        line1View.setVisibility(View.GONE);
        fenshiBxText.setText("增值服务");

        carTypeId = getIntent().getLongExtra("carTypeId", 0);
        takeStationId = getIntent().getLongExtra("takeStationId", 0);
        returnStationId = getIntent().getLongExtra("returnStationId", 0);
        returnStationName = getIntent().getStringExtra("returnStationName");
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
        shortOrderId = getIntent().getLongExtra("shortOrderId", 0);


        submitButton.setVisibility(View.VISIBLE);
        // The pay layout is hidden in favour of the submit button, which starts the whole submit
        // path.
        payLayout.setVisibility(View.GONE);
        // calculateResult is still null here, so this first request carries orderFixedPriceType 0.
        // calculateOrder sends a second request once this one finishes.
        calculateOrder(getOrderParams());
    }

    @Override
    protected void initTitleBar(ViewConfig params) {

        // The right icon set here is what makes onRightIconClick reachable.
        params.isFullScreen = false;
        params.showBack = true;
        params.showRightIcon = true;
        params.rightIconRes = R.drawable.ic_more_1;
        params.titleText = "确认订单";
    }

    @Override
    public void initListener() {

        // The listener toggles the switch itself and then recalculates, so the new checked state
        // becomes selectServiceUnitPrice (1 or 0) in the request. The returned quote may set the
        // switch again through showOrderInfo.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButton.toggle();
                calculateOrder(getOrderParams());
            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onRightIconClick() {

        // The popup is built once, anchored to the title bar, on the first tap, and the same
        // instance is shown on later taps.
        if (popupWindow == null) {
            popupWindow = new DarkPopupWindow1(ConfirmOrderActivity.this, mTitleBar, DarkPopupWindow1.PopupType.CONFIRM_ORDER);

        }
        popupWindow.show();
    }
    /**
     * Binds every view field and routes clicks on the listed views to onClick. It must run before
     * any other method touches these fields.
     */
    private void findViews() {
        line1View=findViewById(R.id.line1);
        getCarDateText = (TextView) findViewById(R.id.tv_get_car_date);
        returnCarDateText = (TextView) findViewById(R.id.tv_return_car_date);
        getCarStationText = (TextView) findViewById(R.id.tv_get_car_station);
        returnCarStationText = (TextView) findViewById(R.id.tv_return_car_station);
        payPriceText = (TextView) findViewById(R.id.pay_price);
        orderInfo1Text = (TextView) findViewById(R.id.tv_order_info_1);
        orderInfo2Text = (TextView) findViewById(R.id.tv_order_info_2);
        orderInfo7Text = (TextView) findViewById(R.id.tv_order_info_7);
        orderInfo8Text = (TextView) findViewById(R.id.tv_order_info_8);
        orderInfo9Text = (TextView) findViewById(R.id.tv_order_info_9);
        orderInfo10Text = (TextView) findViewById(R.id.tv_order_info_10);
        orderInfo11Text = (TextView) findViewById(R.id.tv_order_info_11);
        submitButton = (TextView) findViewById(R.id.submit);
        orderInfo3Text = (TextView) findViewById(R.id.tv_order_info_3);
        orderInfo4Text = (TextView) findViewById(R.id.tv_order_info_4);
        switchButton = (ToggleSwitchButton) findViewById(R.id.switch_btn);
        useCarTimeText = (TextView) findViewById(R.id.tv_use_car_time);
        orderNoText = (TextView) findViewById(R.id.order_no);
        priceText = (TextView) findViewById(R.id.tv_price);
        submitRenewalButton = (TextView) findViewById(R.id.tv_submit_renewal_order);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        info1Image = (ImageView) findViewById(R.id.iv_info1);
        csfLayout = (LinearLayout) findViewById(R.id.ll_csf);
        info2Image = (ImageView) findViewById(R.id.iv_info2);
        carReadyPriceLayout = (LinearLayout) findViewById(R.id.ll_car_ready_price);
        info3Image = (ImageView) findViewById(R.id.iv_info3);
        zzfwfRelativeLayout = (RelativeLayout) findViewById(R.id.rl_zzfwf);
        zzfwfLayout = (LinearLayout) findViewById(R.id.ll_zzfwf);
        ruleCheckImage = (ImageView) findViewById(R.id.img_order_rule_check);
        carImage = (ImageView) findViewById(R.id.iv_car_img);
        carNumText = (TextView) findViewById(R.id.tv_car_num);
        averageDailyPriceText = (TextView) findViewById(R.id.tv_average_daily_price);
        averageDailyPriceLayout = (LinearLayout) findViewById(R.id.ll_average_daily_price);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        carLabel1Text = (TextView) findViewById(R.id.tv_car_label1);
        carLabel2Text = (TextView) findViewById(R.id.tv_car_label2);

        fenshiBxLayout = findViewById(R.id.fenshi_bx_layout);
        fenshiYxLayout = findViewById(R.id.fenshi_yx_layout);
        fenshiZxLayout = findViewById(R.id.fenshi_zx_layout);
        fenshiCheckbox = (TextView) findViewById(R.id.fenshi_checkbox);
        fenshiYxRadio = findViewById(R.id.fenshi_yx_rb);
        fenshiZxCheckbox = findViewById(R.id.fenshi_zx_cb);
        fenshiBxText = (TextView) findViewById(R.id.fenshi_bx_tv);
        icon1View = findViewById(R.id.icon1);
        icon2View = findViewById(R.id.icon2);
        text1 = (TextView) findViewById(R.id.tv1);
        text2 = (TextView) findViewById(R.id.tv2);
        fenshiYxPriceText = (TextView) findViewById(R.id.fenshi_yx_price);
        fenshiZxPriceText = (TextView) findViewById(R.id.fenshi_zx_price);

        findViewById(R.id.tv_rules).setOnClickListener(this);
        findViewById(R.id.tv_rental).setOnClickListener(this);
        submitRenewalButton.setOnClickListener(this);
        info1Image.setOnClickListener(this);
        info2Image.setOnClickListener(this);
        info3Image.setOnClickListener(this);
        ruleCheckImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        fenshiZxCheckbox.setOnClickListener(this);
        fenshiYxRadio.setOnClickListener(this);
        fenshiCheckbox.setOnClickListener(this);
        findViewById(R.id.iv_info4).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first. The switch below then handles only the views
        // registered in findViews.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_rules:
                // The rules page URL carries the operator id from AppConfig as a query parameter.
                CommonWebActivity.start(this, ApiUrls.SHORT_RENT_RULES_URL+"?operatorId="+ AppConfig.getInstance().getOperatorId());
                break;
            case R.id.tv_rental:
                // The rental agreement page opens only when a token is stored. Without one, the
                // tap does nothing.
                if(!TextUtils.isEmpty(AppConfig.getInstance().getToken())){
                    CommonWebActivity.start(this,ApiUrls.RENTAL_AGREEMENT_URL+"?token="+ AppConfig.getInstance().getToken());

                }
                break;
            case R.id.iv_info1:
                showOrderTip(TipType.CSF);
                break;
            case R.id.iv_info2:
                // carTypeId is a long but is narrowed to int for the navigator call.
                CarNavigator.openStationCarTypeDetail(currentActivity, takeStationId,(int)carTypeId);
                break;
            case R.id.iv_info3:
                showOrderTip(TipType.ZZFWF);
                break;
            case R.id.img_order_rule_check:
                // Flips ruleChecked and swaps the check image to match. The image is the only
                // on-screen sign of this flag.
                if (ruleChecked) {
                    ruleChecked = false;
                    ruleCheckImage.setImageResource(R.drawable.ic_checkbox_bg_unchecked_3);
                } else {
                    ruleChecked = true;
                    ruleCheckImage.setImageResource(R.drawable.ic_checkbox_bg_checked_3);
                }
                break;
            case R.id.iv_info4:
                showTip(TipType.ZENGZFWF);
                break;
            // Choosing an option sets insuranceChoice, redraws the controls from the current
            // calculateResult, then asks for a new quote. For example, tapping fenshiZx under
            // insurance switch 2 sends orderFixedPriceType 2.
            case R.id.fenshi_yx_rb:
                insuranceChoice = 1;
                showInsurance(calculateResult);
                calculateOrder(getOrderParams());
                break;
            case R.id.fenshi_zx_cb:
                insuranceChoice = 2;
                showInsurance(calculateResult);
                calculateOrder(getOrderParams());
                break;
            case R.id.fenshi_checkbox:
                // The checkbox's activated state decides the value. After the flip, checkboxState
                // is 1 when the box is activated and 2 when it is not. Under insurance switch 1, a
                // value of 2 sends orderFixedPriceType 0.
                fenshiCheckbox.setActivated(!fenshiCheckbox.isActivated());
                checkboxState = fenshiCheckbox.isActivated() ? 1 : 2;
                showInsurance(calculateResult);
                calculateOrder(getOrderParams());
                break;
            case R.id.submit:
                // Without the rules ticked, only the prompt dialog appears and no tip or order
                // request is made.
                if (!ruleChecked) {
                    new CommonDialog(ConfirmOrderActivity.this)
                            .builder()
                            .setTitle("提示")
                            .setMsg("请仔细阅读并勾选《短租订单说明及退改规则》《汽车租赁服务协议》")
                            .setPositiveButton("好的",new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            },true)
                            .show();
                    return;
                }
                // This check shows a toast but does not return. Whether to go on is decided by the
                // quote check below.
                if (carTypeId == 0 || takeStationId == 0 || returnStationId == 0 || startTime == 0 || endTime == 0) {
                    showToast("信息填写错误,请重新下单");
                }
                // A quote with a start time is required, because the tip choice below is computed
                // from it.
                if (orderDetail == null || orderDetail.getStartTime() == null) {
                    return;
                }
                // 按服务器时间计算距取车的时长，超过配置的小时数时使用不同的提示
                AppConfig config = AppConfig.getInstance();
                long deltaTimeML =  config.getTimeOffset();

                long date = System.currentTimeMillis() + deltaTimeML;
                // Example: with getOrderTipHours() of 8 the threshold is 8 × 60 × 60 × 1000 =
                // 28,800,000 ms. A pickup 10 hours after the offset-adjusted now gets QRDDOVER8,
                // and one 2 hours away gets QRDDLESS8. Both types reach the default branch of
                // showOrderTip, whose confirm button calls submitOrder.
                if (orderDetail.getStartTime().getTime() - date > (config.getOrderTipHours()) * 60L * 60L * 1000L) {
                    showOrderTip(TipType.QRDDOVER8);
                } else {
                    showOrderTip(TipType.QRDDLESS8);
                }
                break;
        }
    }
    /**
     * Every quote and submit request body is built here, so the switch's current state always goes
     * into selectServiceUnitPrice.
     */
    JSONObject getOrderParams(){
        return buildOrderJson(switchButton.isChecked());
    }
    /**
     * Fills the screen from a quote, leaving it untouched for a null response. It also makes
     * visible the order number row that initView hid.
     */
    protected void showOrder(ShortRentOrder shortRentOrder) {
        if(shortRentOrder==null){
            return;
        }
        orderNoText.setText(shortRentOrder.getOrderNo());
        orderNoText.setVisibility(View.VISIBLE);
        showCarInfo(shortRentOrder);
        showOrderInfo(shortRentOrder);
    }
    /**
     * Draws the car card only when the response carries car type info. The car number row is
     * hidden each time, and the title reads like "name·5座", built from the type name and seat
     * count.
     */
    private void showCarInfo(ShortRentOrder shortRentOrder) {
        ShortOrderCarInfo shortOrderCarInfo = shortRentOrder.getOpeCarType();
        if (shortOrderCarInfo != null) {
            ImageLoader.getInstance().displayImage(shortOrderCarInfo.getCarTypeImg(), carImage);
            carNumText.setVisibility(View.GONE);
            carTypeText.setText(shortOrderCarInfo.getCarTypeName() + "·" + shortOrderCarInfo.getCarSeatNum() + "座");
            final ShortRentOrder.ShortOrderCalculateResult shortOrderCalculateResult = shortRentOrder.getShortOrderCalculateResult();
            if (shortOrderCalculateResult != null) {
                // The daily average comes from the same calculate result that showOrderInfo stores
                // next.
                averageDailyPriceText.setText("￥" + shortOrderCalculateResult.getDayAvgPrice());
            }
            carLabel1Text.setText(shortOrderCarInfo.getCarEngineTypeDesc());
            carLabel2Text.setText(shortOrderCarInfo.getCarUseType());
        }
    }

    /**
     * Fills dates, stations and the price breakdown. The whole body sits in one try block, so any
     * exception, for example from a null station or a null price, skips every later line and is
     * only printed.
     */
    private void showOrderInfo(ShortRentOrder ShortRentOrder) {
        try {
            // Each date line joins the day, the weekday from DateUtils2 and the time, in the shape
            // day (weekday) HH:mm. A null time leaves the old text.
            if (ShortRentOrder.getStartTime() != null)
                getCarDateText.setText(DateUtils2.formatDate(ShortRentOrder.getStartTime(), "yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(ShortRentOrder.getStartTime()) + ") " + DateUtils2.formatDate(ShortRentOrder.getStartTime(), "HH:mm"));
            if (ShortRentOrder.getEndTime() != null)
                returnCarDateText.setText(DateUtils2.formatDate(ShortRentOrder.getEndTime(), "yyyy-MM-dd") + " (" + DateUtils2.getWeekDay(ShortRentOrder.getEndTime()) + ") " + DateUtils2.formatDate(ShortRentOrder.getEndTime(), "HH:mm"));
            if (ShortRentOrder.getTakeCarStation() != null)
                getCarStationText.setText(ShortRentOrder.getTakeCarStation().getName());
            // A non-empty return station name from the intent wins over the response. Only when it
            // is empty is the response's return station read.
            if(!TextUtils.isEmpty(returnStationName)){
                returnCarStationText.setText(returnStationName);
            }else
            returnCarStationText.setText(ShortRentOrder.getReturnCarStation().getName());

            // Stored for buildOrderJson and the insurance click handlers, which read it when the
            // next request is built.
            calculateResult = ShortRentOrder.getShortOrderCalculateResult();
            if (calculateResult != null) {
                showInsurance(calculateResult);
                payPriceText.setText("￥" + calculateResult.getPayPrice());
                // Rows read as unit price × days followed by the total. For example, an average of
                // 200 over 3 days shows "200元*3天/" and then the server's day total. All totals
                // come from the server, not from this code.
                orderInfo1Text.setText(calculateResult.getDayAvgPrice() + "元*" + calculateResult.getShortDays() + "天/");
                orderInfo2Text.setText("¥" + calculateResult.getDayTotalPrice());
                orderInfo7Text.setText(calculateResult.getDriverUnitPrice() + "元*" + calculateResult.getShortDays() + "天/");
                orderInfo8Text.setText("¥" + calculateResult.getDriverTotalPrice());
                fenshiYxPriceText.setText(calculateResult.getInsurancePriorityPrice() + "元／天");
                fenshiZxPriceText.setText(calculateResult.getInsuranceHonorPrice() + "元／天");
                // The car-ready row is filled only for a positive price. A null or zero price
                // hides its layout.
                if (calculateResult.getCarReadyPrice() != null && calculateResult.getCarReadyPrice().compareTo(new BigDecimal("0")) > 0) {
                    orderInfo9Text.setText("¥" + calculateResult.getCarReadyPrice());
                } else {
                    carReadyPriceLayout.setVisibility(View.GONE);
                }
                // A positive base service unit price fills the service rows and sets the switch
                // from whether the selected service unit price is positive. Otherwise both service
                // layouts are hidden.
                if (calculateResult.getBaseServiceUnitPrice().compareTo(new BigDecimal("0")) > 0) {
                    orderInfo10Text.setText(calculateResult.getBaseServiceUnitPrice() + "元*" + calculateResult.getShortDays() + "天/");
                    orderInfo11Text.setText("¥" + calculateResult.getBaseServiceUnitTotalPrice());
                    if (calculateResult.getServiceUnitPrice().compareTo(new BigDecimal("0")) > 0) {
                        switchButton.setStatus(true);
                    } else {
                        switchButton.setStatus(false);
                    }
                } else {
                    zzfwfLayout.setVisibility(View.GONE);
                    zzfwfRelativeLayout.setVisibility(View.GONE);
                }
                // Use time reads like "3天2小时" for 3 days with 2 overtime hours, or just "3天" when
                // overtime is 0.
                useCarTimeText.setText(calculateResult.getShortDays() + "天" + (calculateResult.getOvertime() > 0 ? calculateResult.getOvertime() + "小时" : ""));
                // The overtime rows are filled only for a positive overtime price. Otherwise the
                // layout and its info icon are hidden.
                if (calculateResult.getOvertimePrice() != null && calculateResult.getOvertimePrice().compareTo(new BigDecimal("0")) > 0) {
                    orderInfo3Text.setText(calculateResult.getOvertimeUnitPrice() + "元*" + calculateResult.getOvertime() + "小时/");
                    orderInfo4Text.setText("￥" + calculateResult.getOvertimePrice());
                } else {
                    csfLayout.setVisibility(View.GONE);
                    info1Image.setVisibility(View.GONE);
                }
                // This runs in both branches, so orderInfo4Text always ends with the "¥" prefix
                // and the overtime price, replacing the "￥" text set just above.
                orderInfo4Text.setText("¥" + calculateResult.getOvertimePrice());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the screen state into the request body for quoting and submitting. It also writes
     * defaults back to the shared fields: checkboxState -1 becomes 1, and insuranceChoice -1
     * becomes 1 when insurance applies. orderFixedPriceType depends on the insurance switch.
     * Switch 1 sends insuranceChoice when the box is ticked and 0 when it is not. Switch 2 always
     * sends insuranceChoice, and switch 3 always sends 2. Any other value, or no quote yet, sends
     * 0.
     */
    private JSONObject buildOrderJson(boolean isSelectServiceUnitPrice) {
        final JSONObject params;
        int type = 0;
        if (checkboxState == -1) {
            checkboxState = 1;
        }
        if (calculateResult != null) {
            switch (calculateResult.getInsuranceSwitch()) {
                /**
                 * 保险开关
                 * 0  无/不显示
                 * 1  勾选
                 * 2  必选
                 */
                case 1:
                    // Example: under switch 1, with the box ticked and no option picked,
                    // insuranceChoice becomes 1 and type 1 is sent. With checkboxState 2, type 0
                    // is sent and insuranceChoice is left alone.
                    if (checkboxState == 1 && insuranceChoice == -1) {
                        insuranceChoice = 1;
                    }
                    type = checkboxState == 1 ? insuranceChoice : 0;
                    break;
                case 2:
                    if (insuranceChoice == -1) {
                        insuranceChoice = 1;
                    }
                    type = insuranceChoice;
                    break;
                case 3:
                    // The type is fixed at 2 whatever insuranceChoice holds. This matches
                    // showInsurance, which marks the fenshiZx control active and hides the choice.
                    type = 2;
                    break;
            }
        }
        params = new JSONObject();
        try {
            params.put("carTypeId", carTypeId);
            params.put("takeStationId", takeStationId);
            params.put("returnStationId", returnStationId);
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            // type and isAgreen are always 2 and 1. Between requests only orderFixedPriceType,
            // selectServiceUnitPrice and the optional shortOrderId change.
            params.put("type", 2);
            params.put("isAgreen", 1);
            params.put("orderFixedPriceType", type);
            params.put("selectServiceUnitPrice", isSelectServiceUnitPrice ? 1 : 0);
            // shortOrderId is sent only when it is positive, so the intent default of 0 leaves the
            // key out.
            if (shortOrderId > 0) {
                params.put("shortOrderId", shortOrderId);
            }
        } catch (JSONException e) {
            // If a put throws, params keeps the keys added before it and is returned anyway.
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Reached from the 1403 dialog. It maps the user's audit status string to a local code, then
     * routes by that code. "0" opens the verification screen and "1" opens
     * PayDepositSuccessActivity with 2. "2" and "4" open it with 1, and "3" opens it with 3 plus
     * the user's false message. Example: "3" becomes status 2, which calls startWithMessage. Any
     * other string, or no logged-in user, opens nothing.
     */
    private void checkAuditStatus() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        int status;
        switch (user.getAuditStatus()) {
            case "0":
                status = 0;
                break;
            case "1":
                status = 1;
                break;
            case "2":
                status = 4;
                break;
            case "3":
                status = 2;
                break;
            case "4":
                status = 3;
                break;
            default:
                status = -1;
        }
        switch (status) {
            case 0:
                currentActivity.openActivity(AuthenticationActivity.class);
                break;
            case 1:
                PayDepositSuccessActivity.start(currentActivity,2);
                break;
            case 2:
                PayDepositSuccessActivity.startWithMessage(currentActivity,3,user.getFalseMessage());
                break;
            case 3:
                PayDepositSuccessActivity.start(currentActivity,1);
                break;
            case 4:
                PayDepositSuccessActivity.start(currentActivity,1);
                break;
        }
    }
    /**
     * Sends the current request body to getShortRentOrderDetail. On success the response body is
     * not read: the short-order pay screen opens and an OrderStatus(1) event is posted on the
     * default EventBus. Each known error code gets its own dialog, and unknown codes get a generic
     * one.
     */
    private void submitOrder() {
        HttpApi httpApi=new HttpApi();
        httpApi.getShortRentOrderDetail(currentActivity, getOrderParams().toString(), new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                // The progress dialog always closes. The button is re-enabled only while the page
                // is still alive.
                dismissProgressDialog();
                if (isPageAlive()) {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
                // Disabling the button for the length of the request keeps a second tap from
                // sending the order twice.
                submitButton.setEnabled(false);
            }

            @Override
            public void onSuccess(ShortRentOrder shortRentOrder) {
                ShortOrderPayActivity.start(currentActivity,true);
                EventBus.getDefault().post(new OrderStatus(1));

            }
            @Override
            public void onError(HttpError httpError) {
                // Code 9438 shows a dialog that back and outside touches cannot dismiss. Its only
                // button opens MainActivity.
                if (httpError.getCode() == 9438) {
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle("提醒")
                            .setMsg(httpError.getMsg())
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openActivity(MainActivity.class);
                                }
                            })
                            .show();
                } else if (httpError.getCode() == 1405 || httpError.getCode() == 1475) {
                    // Codes 1405 and 1475 offer to pay an outstanding order. The pay button
                    // fetches all orders and opens the matching pay or audit screen.
                    new CommonDialog(ConfirmOrderActivity.this)
                            .builder()
                            .setTitle("有未支付的订单")
                            .setMsg(httpError.getMsg())
                            .setPositiveButton("立即支付", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HttpApi orderApi = new HttpApi();
                                    orderApi.getAllOrders(ConfirmOrderActivity.this.currentActivity, new JsonCallback<AllOrder>(AllOrder.class) {
                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            // The progress dialog is dismissed only while this
                                            // page is still alive.
                                            if (ConfirmOrderActivity.this.isPageAlive()) {
                                                ConfirmOrderActivity.this.dismissProgressDialog();
                                            }
                                        }

                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            ConfirmOrderActivity.this.showProgressDialog();
                                        }

                                        @Override
                                        public void onSuccess(AllOrder allOrder) {
                                            // An order from getOpeOrdersVo takes precedence over a
                                            // short order. With approval status "1" it opens
                                            // WaitForAuditActivity, otherwise
                                            // NewPayInOrderActivity, each given the id as a
                                            // string. For a short order, status 5 opens
                                            // ShortRentOrderOtherPayActivity and type 1 opens
                                            // ShortRentalOrderPayActivity with the order. Any
                                            // other short order repeats submitOrder's success
                                            // path. A null response, or neither order present,
                                            // opens nothing.
                                            if (allOrder != null) {
                                                if (allOrder.getOpeOrdersVo() != null) {
                                                    if ("1".equals(allOrder.getOpeOrdersVo().getApprovalStatus())) {
                                                        WaitForAuditActivity.start(ConfirmOrderActivity.this.currentActivity,
                                                                "" + allOrder.getOpeOrdersVo().getId());
                                                    } else {
                                                        NewPayInOrderActivity.start(ConfirmOrderActivity.this.currentActivity,
                                                                "" + allOrder.getOpeOrdersVo().getId());
                                                    }
                                                } else {
                                                    ShortRentOrder opeShortOrderVo = allOrder.getOpeShortOrderVo();
                                                    if (opeShortOrderVo != null) {
                                                        if (opeShortOrderVo.getOrderStatus() == 5) {
                                                            ShortRentOrderOtherPayActivity.start(ConfirmOrderActivity.this.currentActivity);
                                                        } else if (opeShortOrderVo.getType() == 1) {
                                                            ShortRentalOrderPayActivity.start(ConfirmOrderActivity.this.currentActivity,
                                                                    allOrder.getOpeShortOrderVo());
                                                        } else {
                                                            ShortOrderPayActivity.start(ConfirmOrderActivity.this.currentActivity, true);
                                                            EventBus.getDefault().post(new OrderStatus(1));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            },true)
                            .setNegativeButton("取消")
                            .show();
                } else if (httpError.getCode() == 1403) {
                    // Under 1403 the negative button carries the action: it runs checkAuditStatus,
                    // which opens the screen for the user's audit state. The positive button only
                    // closes the dialog.
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle("认证中")
                            .setMsg(httpError.getMsg())
                            .setPositiveButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            },true)
                            .setNegativeButton("查看认证状态", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkAuditStatus();
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                } else if (httpError.getCode() == 1404) {
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle("未缴纳押金")
                            .setMsg(httpError.getMsg())
                            .setPositiveButton("去处理", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Codes 1404 and 1402 both open MainActivity with needAuth set
                                    // to the error code itself and then finish this screen.
                                    Intent intent = new Intent(currentActivity, MainActivity.class);
                                    intent.putExtra("needAuth", 1404);
                                    startActivity(intent);
                                    finish();
                                }
                            },true)
                            .setNegativeButton("再看看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                } else if (httpError.getCode() == 1402) {
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle("身份未认证")
                            .setMsg(httpError.getMsg())
                            .setPositiveButton("去认证", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(currentActivity, MainActivity.class);
                                    intent.putExtra("needAuth", 1402);
                                    startActivity(intent);
                                    finish();
                                }
                            },true)
                            .setNegativeButton("再看看", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                } else if (httpError.getCode() == 1424) {
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle(ConfirmOrderActivity.this.currentActivity.getString(R.string.advice_use_car))
                            .setMsg(httpError.getMsg())
                            .setPositiveButton("取消退押金", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // 开始取消退押金
                                    final HttpApi httpApi = new HttpApi();
                                    // For 1424 the positive button calls queryRecord and reports
                                    // the outcome only by toast. The order is not resubmitted.
                                    httpApi.queryRecord(ConfirmOrderActivity.this.currentActivity, new JsonCallback<BaseResponse>(BaseResponse.class) {
                                        @Override
                                        public void onSuccess(BaseResponse baseResponse) {
                                            showToast("您已经取消退还押金，可以继续用车啦！");
                                        }

                                        @Override
                                        public void onError(HttpError httpError) {
                                            super.onError(httpError);
                                            showToast("取消失败，请重试");
                                        }
                                    });
                                }
                            },true)
                            .setNegativeButton(ConfirmOrderActivity.this.currentActivity.getString(R.string.cancl_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                } else if (httpError.getCode() == 1425) {
                    // Codes 1425 and 1476 only show the server message, with a confirm button that
                    // does nothing.
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle(ConfirmOrderActivity.this.currentActivity.getString(R.string.advice_use_car))
                            .setMsg(httpError.getMsg())
                            .setPositiveButton(ConfirmOrderActivity.this.currentActivity.getString(R.string.commit_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                } else if (httpError.getCode() == 1476) {
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle("有未结束的行程")
                            .setMsg(httpError.getMsg())
                            .setPositiveButton(ConfirmOrderActivity.this.currentActivity.getString(R.string.commit_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                } else if (httpError.getCode() == 1477 || httpError.getCode() == 1478) {
                    // Codes 1477 and 1478 offer to open ViolationAndPayoutActivity. Cancel just
                    // closes the dialog.
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle("未处理违章事故")
                            .setMsg(httpError.getMsg())
                            .setPositiveButton("立即处理", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openActivity(ViolationAndPayoutActivity.class);
                                }
                            })
                            .setNegativeButton("取消")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                } else if (httpError.getCode() == 1481) {
                    // For 1481 the positive button finishes this screen.
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle(getString(R.string.advice_use_car))
                            .setMsg(httpError.getMsg())
                            .setPositiveButton("更换车型", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .setNegativeButton("取消")
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                } else {
                    // Any other code shows the server's message under the generic title, with a
                    // button that only closes the dialog.
                    new CommonDialog(currentActivity)
                            .builder()
                            .setTitle(getString(R.string.advice_use_car))
                            .setMsg(httpError.getMsg())
                            .setPositiveButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                }
            }
        });

    }
    /**
     * Posts params to calculateShortOrder, with a progress dialog shown around the call. While
     * firstLoad is true, onFinish sends one follow-up request built after the first reply. That
     * follow-up can therefore carry the insurance type buildOrderJson derives from the first
     * quote's calculateResult. On success the screen is redrawn only for a non-null response, but
     * orderDetail is replaced either way. After a null reply, submit finds no quote and returns
     * early.
     */
    private void calculateOrder(final JSONObject params) {

        final HttpApi httpApi = new HttpApi();
        httpApi.calculateShortOrder(currentActivity, params.toString(), new JsonCallback<ShortRentOrder>(ShortRentOrder.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
                if (firstLoad) {
                    firstLoad = false;
                    calculateOrder(getOrderParams());
                }
            }

            @Override
            public void onStart() {

                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ShortRentOrder refreshData) {
                if (refreshData != null) {
                    showOrder(refreshData);
                }
                orderDetail = refreshData;
            }
        });
    }

    /**
     * Loads a tip of the given type and shows it in a dialog. CSF and ZZFWF are informational,
     * with one button. Every other type, including both submit tips, gets a "确定下单" button that
     * calls submitOrder and a "再想想" button. This is the only place submitOrder is called. A null
     * tip shows nothing, so submission is not offered then.
     */
    private void showOrderTip(TipType tipType) {
        HttpApi httpApi = new HttpApi();
        httpApi.getTipByType(this,  tipType, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip messageEntity) {
                if (messageEntity == null) {
                    return;
                }
                if (messageEntity == null) {
                    return;
                }
                switch (tipType) {
                    case ZZFWF:
                    case CSF:
                        new CommonDialog(ConfirmOrderActivity.this)
                                .builder()
                                .setTitle(messageEntity.getTitle())
                                .setMsg(messageEntity.getContent())
                                .setPositiveButton("好的", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                },true)
                                .show();
                        break;
                    default:
                        new CommonDialog(ConfirmOrderActivity.this)
                                .builder()
                                .setTitle(messageEntity.getTitle())
                                .setMsg(messageEntity.getContent())
                                .setPositiveButton("确定下单", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitOrder();
                                    }
                                },true)
                                .setNegativeButton("再想想")
                                .show();
                        break;
                }
            }
        });
    }
    /**
     * Draws the insurance controls from the quote's insurance switch and the shared choice fields.
     * It fills in the same defaults as buildOrderJson, so the screen and the next request agree.
     * Values 1, 2 and 3 show the three insurance layouts, and any other value hides them.
     */
    private void showInsurance(ShortRentOrder.ShortOrderCalculateResult shortRentOrder) {
        if (shortRentOrder == null) {
            return;
        }
        switch (shortRentOrder.getInsuranceSwitch()) {
            /**
             * 保险开关
             * 0  无/不显示
             * 1  勾选
             * 2  必选
             */
            case 1:
            case 2:
            case 3:
                fenshiBxLayout.setVisibility(View.VISIBLE);
                fenshiYxLayout.setVisibility(View.VISIBLE);
                fenshiZxLayout.setVisibility(View.VISIBLE);
                break;
            default:
                fenshiBxLayout.setVisibility(View.GONE);
                fenshiYxLayout.setVisibility(View.GONE);
                fenshiZxLayout.setVisibility(View.GONE);
                break;
        }
        switch (shortRentOrder.getInsuranceSwitch()) {
            /**
             * 保险开关
             * 0  无/不显示
             * 1  勾选
             * 2  必选
             */
            case 1:
                // The box is visible and activated unless checkboxState is 2. Unticked hides both
                // options. Ticked shows them with one marked: fenshiZx when insuranceChoice is 2,
                // fenshiYx otherwise, with -1 turned into 1.
                fenshiBxText.setText("增值服务");
                fenshiCheckbox.setVisibility(View.VISIBLE);
                fenshiCheckbox.setActivated(checkboxState != 2);
                if (checkboxState == 2) {
                    fenshiYxLayout.setVisibility(View.GONE);
                    fenshiZxLayout.setVisibility(View.GONE);
                } else {
                    fenshiYxLayout.setVisibility(View.VISIBLE);
                    fenshiZxLayout.setVisibility(View.VISIBLE);
                    switch (checkboxState) {
                        case -1:
                            checkboxState = 1;
                            break;
                    }
                    switch (insuranceChoice) {
                        case 2:
                            fenshiYxRadio.setActivated(false);
                            fenshiZxCheckbox.setActivated(true);
                            break;
                        default:
                            switch (insuranceChoice) {
                                case -1:
                                    insuranceChoice = 1;
                            }
                            fenshiYxRadio.setActivated(true);
                            fenshiZxCheckbox.setActivated(false);
                            break;
                    }
                }
                break;
            case 2:
                // There is no box here and an option is required. The same marking rule applies,
                // so a fresh screen marks fenshiYx and sets insuranceChoice to 1.
                fenshiBxText.setText("增值服务");
                fenshiCheckbox.setVisibility(View.GONE);
                fenshiYxLayout.setVisibility(View.VISIBLE);
                fenshiZxCheckbox.setVisibility(View.VISIBLE);
                switch (insuranceChoice) {
                    case 2:
                        fenshiYxRadio.setActivated(false);
                        fenshiZxCheckbox.setActivated(true);
                        break;
                    default:
                        switch (insuranceChoice) {
                            case -1:
                                insuranceChoice = 1;
                        }
                        fenshiYxRadio.setActivated(true);
                        fenshiZxCheckbox.setActivated(false);
                        break;
                }
                break;
            case 3:

                // The box, the fenshiYx layout and the fenshiZx control are hidden, and fenshiZx
                // is marked active. This matches the fixed type 2 in buildOrderJson.
                fenshiBxText.setText("增值服务");
                fenshiCheckbox.setVisibility(View.GONE);
                fenshiYxLayout.setVisibility(View.GONE);
                fenshiZxCheckbox.setVisibility(View.GONE);
                fenshiZxCheckbox.setActivated(true);
                break;
        }
    }
    /**
     * Shows a tip through the single tipDialog field. A dialog still open from an earlier call is
     * closed first, so repeated taps on this control do not stack dialogs. Unlike showOrderTip, a
     * null tip is replaced by an empty Tip, so a dialog still appears.
     */
    private void showTip(final TipType type) {
        HttpApi httpApi = new HttpApi();
        httpApi.getTipByType(currentActivity,  type, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip messageEntity) {
                if (tipDialog != null && tipDialog.isShowing()) {
                    tipDialog.dismiss();
                }
                if (messageEntity == null) {
                    messageEntity = new Tip();
                }
                tipDialog = new CommonDialog(currentActivity)
                        .builder()
                        .setTitle(messageEntity.getTitle())
                        .setMsg(messageEntity.getContent())
                        .setPositiveButton("好的",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        },true);
                tipDialog.show();
            }
        });
    }

}
