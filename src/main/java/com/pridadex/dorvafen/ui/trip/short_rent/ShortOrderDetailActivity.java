/*
 * Shows one short-rent order's details. initContent reads an order id or order number from the
 * intent and installs an OrderDetailLoader, a StateLayout, as the page content. It also makes a
 * separate request whose only effect is to set hasUnfinishedOrder. Once shortRentOrder has been
 * filled in, renderContent adds the car header and the sub-order adapter, then bindOrderStatus
 * switches panels and texts by status code. The views found by bindViews must exist before either
 * of those runs, because both use the fields it sets. The title bar's right icon opens a
 * DarkPopupWindow1 whose type depends on the sub-order count and the status. The submit button's
 * action depends on its current text.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.AllOrder;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.SubShortOrder;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.bean.eventbus.CloseSlideView;
import com.pridadex.dorvafen.bean.eventbus.ReSetMainPage;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.DarkPopupWindow1;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.trip.TripListActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 订单详情页
 */
public class ShortOrderDetailActivity extends BaseViewActivity {
    LinearLayout progressBarLayout;
    ListView orderInfoList;
    TextView totalDurationText;
    TextView totalPriceText;
    TextView submitButton;
    LinearLayout progressStep1;
    LinearLayout progressStep2;
    LinearLayout progressStep3;
    TextView shouldReturnMoneyText;
    TextView losePriceText;
    TextView realReturnMoneyText;
    LinearLayout cancelOrderLayout;
    LinearLayout floatViewLayout;

    ImageView carImage;
    TextView carNumText;
    TextView averageDailyPriceText;
    LinearLayout averageDailyPriceLayout;
    TextView carTypeText;
    TextView carLabel1Text;
    TextView carLabel2Text;
    TextView dailyUnitText;

    /**
     * Set by OrderByIdCallback when a non-null order arrives and null until then; renderContent
     * and the bind helpers use it without a null check, while onRightButtonClick checks it.
     */
    ShortRentOrder shortRentOrder;
    /**
     * Nothing shown here changes this or upperLimit from 0; both are copied onto the order just
     * before a popup can be built.
     */
    int hasCancelNum = 0;
    int upperLimit = 0;
    /**
     * Created on the first right-icon click that matches a case and reused afterwards, so the
     * popup type chosen then is kept for the life of the activity.
     */
    DarkPopupWindow1 popupWindow;
    /**
     * Set to true only by the getAllOrders callback and never reset, so a submit click made before
     * that response arrives is not blocked.
     */
    private boolean hasUnfinishedOrder;

    /**
     * Wired to the iv_info4 icon in bindViews; fetches the YWSSF tip and shows it in a dialog.
     */
    public void showRefundTip() {
        showTip(TipType.YWSSF);
    }

    /**
     * While an unfinished order is known, only a reminder dialog appears; its button does nothing
     * beyond closing it.
     */
    public void handleSubmitClick() {
        if (hasUnfinishedOrder) {
            new CommonDialog(this)
                    .builder().setTitle("提醒")
                    .setMsg("您有未完成的分时或即时短租订单，请先结束订单")
                    .setPositiveButton(getString(R.string.haode), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCancelable(true).setCanceledOnTouchOutside(true).show();
            return;
        }
        // The text is set by bindOrderStatus: "用车中" for status 2 takes the first branch, and
        // "立即用车" (status 12) or any other text takes the else branch.
        String content = submitButton.getText().toString();
        if ("用车中".equals(content)) {
            // Posts CloseSlideView, then finishes TripListActivity and this page, returning to
            // what lies beneath them.
            EventBus.getDefault().post(new CloseSlideView());
            com.blankj.utilcode.util.ActivityUtils.finishActivity(TripListActivity.class);
            finish();// 当前页面关闭
        } else {
            EventBus.getDefault().post(new ReSetMainPage());
            Intent intent = new Intent(this, MainActivity.class);
            // Asks MainActivity to hide its side view after ReSetMainPage has been posted.
            intent.putExtra("hide_side", true);
            startActivity(intent);
        }
    }

    @Override
    public void initContent(Bundle bundle) {
        // startByOrderNo sets no id, so this falls back to -1; startByOrderId sets no number, so
        // orderNo is then null. The loader receives both values.
        long orderId = getIntent().getLongExtra("shortOrderId", -1L);
        String orderNo = getIntent().getStringExtra("shortOrderNo");

        // load() is started before the layout is attached; the loader holds this activity so its
        // callback can fill shortRentOrder.
        StateLayout ui = new OrderDetailLoader(this, this, orderNo, orderId);
        ui.load();
        setContentLayout(ui);

        // Runs alongside the detail load, and only its success path is overridden. Its sole effect
        // is to set the flag when the order returned by getOpeOrdersVo has status 1 or 2.
        new HttpApi().getAllOrders(this, new JsonCallback<AllOrder>(AllOrder.class) {
            @Override public void onSuccess(AllOrder allOrder) {
                if (allOrder != null && allOrder.getOpeOrdersVo() != null) {
                    int orderStatus = allOrder.getOpeOrdersVo().getStatus();
                    if (orderStatus == 1 || orderStatus == 2) {
                        hasUnfinishedOrder = true;
                    }
                }
            }
        });
    }

    @Override
    public void renderContent() {
        // Inflated against the list for layout params but not attached; it joins the list only
        // through addHeaderView below.
        View headerView = LayoutInflater.from(this)
                .inflate(R.layout.layout_car_info, orderInfoList, false);
        carImage = (ImageView) headerView.findViewById(R.id.iv_car_img);
        carNumText = (TextView) headerView.findViewById(R.id.tv_car_num);
        averageDailyPriceText = (TextView)
                headerView.findViewById(R.id.tv_average_daily_price);
        averageDailyPriceLayout = (LinearLayout)
                headerView.findViewById(R.id.ll_average_daily_price);
        carTypeText = (TextView) headerView.findViewById(R.id.tv_car_type);
        carLabel1Text = (TextView) headerView.findViewById(R.id.tv_car_label1);
        carLabel2Text = (TextView) headerView.findViewById(R.id.tv_car_label2);
        dailyUnitText = (TextView) headerView.findViewById(R.id.tv_daily_unit);
        // Added before setAdapter, because older ListView versions accept headers only before an
        // adapter is set.
        orderInfoList.addHeaderView(headerView);

        SubShortOrderAdapter orderAdapter =
                new SubShortOrderAdapter(this, shortRentOrder.getSubShortOrder(),
                        shortRentOrder.getType());
        orderInfoList.setDivider(new ColorDrawable(getResources().getColor(R.color.color_divider)));
        // Spacing between items is 10 dp, converted to pixels for the current density.
        orderInfoList.setDividerHeight(dpToPx(10.0F));
        orderInfoList.setSelector(new ColorDrawable(0)); // 去掉listview点击时的黄色
        orderInfoList.setCacheColorHint(Color.TRANSPARENT);// 去掉拖动时的白色
        orderInfoList.setAdapter(orderAdapter);
        // Any exception while binding status views is printed and swallowed, so the list set up
        // above still shows.
        try {
            bindOrderStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void initData() {

    }

    @Override
    protected void onRightButtonClick() {
        // The counters are written onto the order so the popup receives them; with no order
        // loaded, the click does nothing.
        if (shortRentOrder != null) {
            shortRentOrder.setHasCancelNum(hasCancelNum);
            shortRentOrder.setUpperLimit(upperLimit);
        } else {
            return;
        }
        // With more than one sub-order the popup is always ORDER_END, whatever the status.
        if (shortRentOrder.getSubShortOrder().size() > 1) {
            if (popupWindow == null) {
                popupWindow = new DarkPopupWindow1(this,
                        mTitleBar, DarkPopupWindow1.PopupType.ORDER_END, shortRentOrder);
            }
            popupWindow.show();
            return;
        }
        // For a single sub-order: statuses 1 and 11 give PAY_SUCCESS; 2, 3, 4, 8 and 12 give
        // CANCEL_ORDER; 6, 9 and 14 give ORDER_END. Any other status shows nothing. For example,
        // status 8 opens CANCEL_ORDER.
        switch (shortRentOrder.getOrderStatus()) {
            case 1:
            case 11:
                if (popupWindow == null) {
                    popupWindow = new DarkPopupWindow1(this,
                            mTitleBar, DarkPopupWindow1.PopupType.PAY_SUCCESS, shortRentOrder);
                }
                popupWindow.show();
                break;
            case 2:
            case 3:
            case 4:
            case 8:
            case 12:
                if (popupWindow == null) {
                    popupWindow = new DarkPopupWindow1(this,
                            mTitleBar, DarkPopupWindow1.PopupType.CANCEL_ORDER, shortRentOrder);
                }
                popupWindow.show();
                break;
            case 6:
            case 9:
            case 14:
                if (popupWindow == null) {
                    popupWindow = new DarkPopupWindow1(this,
                            mTitleBar, DarkPopupWindow1.PopupType.ORDER_END, shortRentOrder);
                }
                popupWindow.show();
                break;
        }
    }

    /**
     * Looks up the page views inside the given root and wires the two click handlers; the fields
     * stay null until this runs.
     */
    void bindViews(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.ll_progress_bar);
        orderInfoList = (ListView) view.findViewById(R.id.lv_order_info);
        totalDurationText = (TextView) view.findViewById(R.id.tv_total_duration);
        totalPriceText = (TextView) view.findViewById(R.id.tv_total_price);
        submitButton = (TextView) view.findViewById(R.id.submit);
        progressStep1 = (LinearLayout) view.findViewById(R.id.progress1);
        progressStep2 = (LinearLayout) view.findViewById(R.id.progress2);
        progressStep3 = (LinearLayout) view.findViewById(R.id.progress3);
        shouldReturnMoneyText = (TextView) view.findViewById(R.id.tv_should_return_money);
        losePriceText = (TextView) view.findViewById(R.id.tv_lose_price);
        realReturnMoneyText = (TextView) view.findViewById(R.id.tv_real_return_money);
        cancelOrderLayout = (LinearLayout) view.findViewById(R.id.cancel_order);
        floatViewLayout = (LinearLayout) view.findViewById(R.id.ll_float_view);

        view.findViewById(R.id.iv_info4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefundTip();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubmitClick();
            }
        });
    }

    @Override
    protected void configView(ViewConfig viewConfig) {
        viewConfig.showTitleDivider = false;
        viewConfig.showTitle = true;
        viewConfig.showRightIcon = true;
        viewConfig.rightIconRes = R.drawable.ic_more_1; // 右侧按钮的样式
        viewConfig.title = "订单详情"; // 标题
    }

    /**
     * Only the id extra is set, so initContent sees a null order number.
     */
    public static void startByOrderId(Context context, long orderId) {
        Intent intent = new Intent(context, ShortOrderDetailActivity.class);
        intent.putExtra("shortOrderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Only the number extra is set, so initContent sees an order id of -1.
     */
    public static void startByOrderNo(Context context, String orderNo) {
        Intent intent = new Intent(context, ShortOrderDetailActivity.class);
        intent.putExtra("shortOrderNo", orderNo);
        context.startActivity(intent);
    }

    /**
     * 填充总价和总时长信息
     */
    private void fillDurationAndPrice() {
        // Fills the floating footer used for statuses 6, 9 and 14.
        totalDurationText.setText(shortRentOrder.getRealRentLongDesc());
        // The price is shown after the fullwidth yen sign U+FFE5.
        totalPriceText.setText("\uffe5" + shortRentOrder.getPrice());
    }

    /**
     * 填充应返、违约、实返信息
     */
    private void fillPriceInfo() {
        // Takes the last sub-order, so with three sub-orders index 2 is used. It is called only
        // after bindOrderStatus has confirmed the list is non-empty.
        int size = shortRentOrder.getSubShortOrder().size();
        SubShortOrder subShortOrder = shortRentOrder.getSubShortOrder().get(size - 1);
        realReturnMoneyText.setText(subShortOrder.getRefundPrice().toString());
        losePriceText.setText(subShortOrder.getLosePrice().toString());
        shouldReturnMoneyText.setText(subShortOrder.getPrice().toString());
    }

    /**
     * 绑定短租订单状态
     */
    private void bindOrderStatus() {
        // A null or empty sub-order list leaves every view as inflated, with no header data and no
        // panel changes.
        List<SubShortOrder> subShortOrderList = shortRentOrder.getSubShortOrder();
        if (subShortOrderList != null && subShortOrderList.size() > 0) {
            // Statuses 1, 11 and 12 show progress step 1, 2 or 3 and write "name·seats座" into
            // dailyUnitText. Statuses 2, 6, 9 and 14 hide the progress bar and write carTypeText
            // plus the plate. Statuses 3, 4 and 8 hide all steps and show the cancel panel.
            switch (shortRentOrder.getOrderStatus()) {
                case 1:
                    progressStep1.setVisibility(View.VISIBLE);
                    progressStep2.setVisibility(View.GONE);
                    progressStep3.setVisibility(View.GONE);
                    cancelOrderLayout.setVisibility(View.GONE);
                    floatViewLayout.setVisibility(View.GONE);

                    // Every branch draws the header from the first sub-order's car type.
                    SubShortOrder subShortOrderObj = subShortOrderList.get(0);

                    ImageLoader.getInstance().displayImage(subShortOrderObj.getCarType().getCarTypeFullImg(), carImage);
                    // Builds text such as "name·5座" from the type name and seat count.
                    dailyUnitText.setText(subShortOrderObj.getCarType().getCarTypeName() + "·" +
                            subShortOrderObj.getCarType().getCarSeatNum() + "座");
                    carLabel1Text.setText(subShortOrderObj.getCarType().getCarEngineTypeDesc());
                    carLabel2Text.setText(subShortOrderObj.getCarType().getCarUseType());
                    break;
                case 2:
                    progressBarLayout.setVisibility(View.GONE);
                    floatViewLayout.setVisibility(View.GONE);
                    // handleSubmitClick matches this exact text to close the trip pages.
                    submitButton.setText("用车中");
                    submitButton.setVisibility(View.VISIBLE);
                    // The average daily price row is hidden here and in the 6/9/14 branch, and
                    // also whenever the type is 1.
                    averageDailyPriceLayout.setVisibility(View.GONE);

                    SubShortOrder subShortOrderObj2 = subShortOrderList.get(0);
                    ImageLoader.getInstance().displayImage(subShortOrderObj2.getCarType().getCarTypeFullImg(), carImage);
                    carTypeText.setText(subShortOrderObj2.getCarType().getCarTypeName() + "·" +
                            subShortOrderObj2.getCarType().getCarSeatNum() + "座");
                    carLabel1Text.setText(subShortOrderObj2.getCarType().getCarEngineTypeDesc());
                    carLabel2Text.setText(subShortOrderObj2.getCarType().getCarUseType());
                    // Reads the plate through getCarInfo, which the progress-step branches never
                    // touch.
                    carNumText.setText(subShortOrderObj2.getCarInfo().getPlate());
                    break;
                case 11:
                    progressStep1.setVisibility(View.GONE);
                    progressStep2.setVisibility(View.VISIBLE);
                    progressStep3.setVisibility(View.GONE);
                    cancelOrderLayout.setVisibility(View.GONE);
                    floatViewLayout.setVisibility(View.GONE);

                    SubShortOrder subShortOrderObj4 = subShortOrderList.get(0);
                    ImageLoader.getInstance().displayImage(subShortOrderObj4.getCarType().getCarTypeFullImg(), carImage);
                    dailyUnitText.setText(subShortOrderObj4.getCarType().getCarTypeName() + "·" +
                            subShortOrderObj4.getCarType().getCarSeatNum() + "座");
                    carLabel1Text.setText(subShortOrderObj4.getCarType().getCarEngineTypeDesc());
                    carLabel2Text.setText(subShortOrderObj4.getCarType().getCarUseType());
                    break;
                case 3:
                case 4:
                case 8:
                    progressStep1.setVisibility(View.GONE);
                    progressStep2.setVisibility(View.GONE);
                    progressStep3.setVisibility(View.GONE);
                    cancelOrderLayout.setVisibility(View.VISIBLE);
                    floatViewLayout.setVisibility(View.GONE);
                    // Shows the refund, penalty and due amounts from the last sub-order.
                    fillPriceInfo();// 填充订单取消信息

                    SubShortOrder subShortOrderObj3 = subShortOrderList.get(0);
                    ImageLoader.getInstance().displayImage(subShortOrderObj3.getCarType().getCarTypeFullImg(), carImage);
                    dailyUnitText.setText(subShortOrderObj3.getCarType().getCarTypeName() + "·" +
                            subShortOrderObj3.getCarType().getCarSeatNum() + "座");
                    carLabel1Text.setText(subShortOrderObj3.getCarType().getCarEngineTypeDesc());
                    carLabel2Text.setText(subShortOrderObj3.getCarType().getCarUseType());
                    break;
                case 6:
                case 9:
                case 14:
                    progressBarLayout.setVisibility(View.GONE);
                    // Only this branch shows the floating view; every other case hides it.
                    floatViewLayout.setVisibility(View.VISIBLE);
                    fillDurationAndPrice();// 填充总时长和总价
                    averageDailyPriceLayout.setVisibility(View.GONE);

                    SubShortOrder subShortOrderObj5 = subShortOrderList.get(0);
                    ImageLoader.getInstance().displayImage(subShortOrderObj5.getCarType().getCarTypeFullImg(), carImage);
                    carTypeText.setText(subShortOrderObj5.getCarType().getCarTypeName() + "·" +
                            subShortOrderObj5.getCarType().getCarSeatNum() + "座");
                    carLabel1Text.setText(subShortOrderObj5.getCarType().getCarEngineTypeDesc());
                    carLabel2Text.setText(subShortOrderObj5.getCarType().getCarUseType());
                    carNumText.setText(subShortOrderObj5.getCarInfo().getPlate());
                    // The plate text is made visible here and in the type-1 block below; status 2
                    // sets the plate without changing its visibility.
                    carNumText.setVisibility(View.VISIBLE);// 显示车牌
                    break;
                case 12:
                    progressStep1.setVisibility(View.GONE);
                    progressStep2.setVisibility(View.GONE);
                    progressStep3.setVisibility(View.VISIBLE);
                    cancelOrderLayout.setVisibility(View.GONE);
                    floatViewLayout.setVisibility(View.GONE);
                    // This text sends a submit click to the else branch, which opens MainActivity.
                    submitButton.setText("立即用车");
                    submitButton.setVisibility(View.VISIBLE);

                    SubShortOrder orderShortSubObj = subShortOrderList.get(0);
                    ImageLoader.getInstance().displayImage(orderShortSubObj.getCarType().getCarTypeFullImg(), carImage);
                    dailyUnitText.setText(orderShortSubObj.getCarType().getCarTypeName() + "·" +
                            orderShortSubObj.getCarType().getCarSeatNum() + "座");
                    carLabel1Text.setText(orderShortSubObj.getCarType().getCarEngineTypeDesc());
                    carLabel2Text.setText(orderShortSubObj.getCarType().getCarUseType());
                    break;
                default:
                    break;
            }

            // Runs after the switch, so for type 1 its header and visibility settings override
            // whatever the status branch set. Its own try keeps a failure here, such as missing
            // car info, from reaching renderContent's catch.
            if (shortRentOrder.getType() == 1) {
                try {
                    progressBarLayout.setVisibility(View.GONE);
                    averageDailyPriceLayout.setVisibility(View.GONE);

                    SubShortOrder orderShortSubObj2 = subShortOrderList.get(0);
                    ImageLoader.getInstance().displayImage(orderShortSubObj2.getCarType().getCarTypeFullImg(), carImage);
                    carTypeText.setText(orderShortSubObj2.getCarType().getCarTypeName() + "·" +
                            orderShortSubObj2.getCarType().getCarSeatNum() + "座");
                    carLabel1Text.setText(orderShortSubObj2.getCarType().getCarEngineTypeDesc());
                    carLabel2Text.setText(orderShortSubObj2.getCarType().getCarUseType());
                    carNumText.setText(orderShortSubObj2.getCarInfo().getPlate());
                    carNumText.setVisibility(View.VISIBLE);// 显示车牌
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asynchronous; a null tip shows nothing, and the dialog's button only closes it.
     */
    private void showTip(TipType type) {
        new HttpApi().getTipByType(this, type, new JsonCallback<Tip>(Tip.class) {
            @Override public void onSuccess(Tip tip) {
                if (tip == null) {
                    return;
                }
                new CommonDialog(ShortOrderDetailActivity.this)
                        .builder().setTitle(tip.getTitle())
                        .setMsg(tip.getContent())
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override public void onClick(View v) {
                            }
                        }, true)
                        .show();
            }
        });
    }
}
