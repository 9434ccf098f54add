/*
 * Shows one car's pricing detail inside ChooseCarActivity, lets the user pick between the fenshi
 * and duanzu plans and their insurance options, and hands the choice back to the activity as a
 * RESULT_OK intent. onCreateView reads the car, station and flags from the arguments and fills the
 * price views. refreshFenshiInsurance and refreshDuanzuInsurance then draw the insurance rows, and
 * the duanzu path ends in refreshShortRentQuote, which asks the server for a new quote. The plan
 * and insurance choices live in static fields of ChooseCarActivity, so every fragment of this type
 * reads and writes the same selection. An UpDateCarList event makes each fragment redraw from that
 * selection, one click listener routes every tap, and finishWithResult gathers the selection into
 * the result.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.dorvafen.base.handler.IHandlerMessage;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.util.CommonUtils;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.bean.eventbus.UpDateCarList;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.dialog.RedParkingDialog;
import com.pridadex.dorvafen.dialog.SchedulingFeeDialog;
import com.pridadex.dorvafen.dialog.TimePickerDialog;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.utils.BatteryViewHelper;
import com.pridadex.dorvafen.utils.CarNavigator;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarDetailFragment extends BaseFragment implements IHandlerMessage {

    /**
     * The bundle becomes the fragment's arguments. onCreateView reads the keys "car", "index",
     * "img", "red" and "park_detail" from it, so the bundle must carry them before the view is
     * built.
     */
    public static CarDetailFragment newInstance(@Nullable Bundle bundle) {
        CarDetailFragment fragment = new CarDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept so showTip can dismiss the previous tip dialog before it shows a new one.
     */
    private CommonDialog tipDialog;
    /**
     * Station the car is at. Its type 2 or 4 changes the return-station icon and disables the
     * back_car_info tap. Its station id goes into the duanzu price detail URLs and into the
     * station-detail request.
     */
    private Station.StationDetail parkDetail;
    /**
     * Posts the delayed steps of the opening animation and the 20 ms idle reset in expandPanel; it
     * is built with this fragment as its IHandlerMessage.
     */
    private WeakHandler handler = new WeakHandler<>(this);

    TextView plate;
    TextView carBrand;
    ImageView backCarInfo;
    TextView payMoneyPre;
    TextView saveMoney;
    TextView changeDays;
    TextView timeReal;
    TextView avgPriceAllDay;
    TextView timeBase;
    TextView jcwyPrice;
    TextView rzfdLimit;
    TextView rzfdTime;
    TextView kiloReal;
    TextView kiloBase;
    TextView kiloTip;
    TextView currentStation;
    TextView shortSafePrice;
    TextView minuteTip;

    View fenshiLayout;
    View duanzuLayout;
    /**
     * Measured heights of the two plan panels, filled by posted runnables after the first layout.
     * They stay 0 until then, and togglePanels falls back to fixed dp heights while they are 0.
     */
    int fenshiLayoutHeight = 0;
    int duanzuLayoutHeight = 0;
    View redLayout;
    TextView dzPriceTv;
    private boolean firstLoad = true;
    View rzfdLayout;
    ListView yzList;
    ConstraintLayout rootLayout;
    TextView bookNow;

    /**
     * Constraint sets for the opening animation: the inflated layout's own constraints, then those
     * of activity_test01 and activity_test02, applied in that order.
     */
    private ConstraintSet baseConstraintSet;
    private ConstraintSet fenshiConstraintSet;
    private ConstraintSet duanzuConstraintSet;
    View diaodufeiLayout;
    View diaodufei2Layout;
    TextView fenshiYxPrice;
    TextView fenshiZxPrice;
    TextView dzYxPrice;
    TextView dzZxPrice;
    TextView immediateSafe;
    TextView shortSafe;

    TextView commitment;
    ImageView imgCheck;
    LinearLayout commitmentLayout;

    TextView startPriceTip;

    View duanzuBxLayout;
    View duanzuYxLayout;
    View duanzuZxLayout;
    View duanzuYxRb;
    View duanzuZxRb;
    TextView duanzuBxTv;
    RelativeLayout checkFsLayout;
    TextView mealTitleTv1;
    TextView mealDescTv1;
    RelativeLayout checkDzLayout;
    TextView mealTitleTv2;
    View fenshiBxLayout;
    View fenshiYxLayout;
    View fenshiZxLayout;
    View fenshiYxRb;
    View fenshiZxCb;
    TextView fenshiBxTv;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so events stop reaching this fragment once
        // its view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cleared when a plan card tap starts switching panels, and set back by expandPanel 20 ms
     * later; while it is false, further card taps are ignored.
     */
    boolean idle = true;

    @Subscribe
    public void onRefresh(UpDateCarList list) {
        // Runs for each UpDateCarList event posted to the default EventBus. It unticks the
        // agreement box, so the next booking tap must be confirmed again when the car requires it.
        agreementChecked = false;
        imgCheck.setImageResource(R.drawable.ic_checkbox_bg_unchecked_3);

        // When this fragment's car has no short-rent data and the event's position matches this
        // fragment's position, the shared plan index goes back to 0, because onCreateView hides
        // the duanzu card for such a car.
        if (car.getCarShortRent() == null && list.position == position)
            ChooseCarActivity.selectedCarIndex = 0;

        // Redraws the cards, panels and both insurance rows from the shared static selection, so
        // this fragment matches a choice made in another one.
        updateMealStyle(ChooseCarActivity.selectedCarIndex);
        togglePanels(ChooseCarActivity.selectedCarIndex);

        refreshFenshiInsurance();
        refreshDuanzuInsurance();
    }

    /**
     * Picker labels for the rental length, one per day count, each with the day character
     * appended.
     */
    ArrayList<String> dayOptions = new ArrayList<>();

    /**
     * Adds one label per whole day from getMinRentDays to getMaxRentDays inclusive; min 2 and max
     * 4 give "2天", "3天", "4天". Nothing is added when the car has no short-rent data or when min
     * exceeds max, and onCreateView then leaves shortDays at 0.
     */
    private void buildDayOptions() {
        if (car.getCarShortRent() != null) {
            for (int i = car.getCarShortRent().getMinRentDays(); i <= car.getCarShortRent().getMaxRentDays(); i++) {
                dayOptions.add("" + i + "天");
            }
        }
    }

    /**
     * Copy of the car's night discount list, shown in yzList through the adapter.
     */
    ArrayList<Car.NightDiscount> nightDiscounts = new ArrayList<>();
    NightDiscountAdapter adapter;
    /**
     * Single listener for every clickable view bound in bindViews; it branches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String url;
            switch (v.getId()){
                // Both views of each pair fetch the same tip type from the server.
                case R.id.tip_01:
                case R.id.tip_03:
                    requestTip(TipType.YXFWF);
                    break;
                case R.id.tip_02:
                case R.id.tip_04:
                    requestTip(TipType.ZXFWF);
                    break;
                case R.id.duanzu_yx_rb:
                    // Duanzu option one. When the short-rent insurance switch is 1 and this option
                    // is already active (pendingParkIndex 1, pendingSlotIndex 1), a tap does not
                    // clear it directly. A non-cancelable dialog with serviceNotice appears: its
                    // positive button leaves everything as is, and only its negative button sets
                    // pendingParkIndex to 2, which refreshDuanzuInsurance draws as neither option
                    // active. Any other tap makes option one active and redraws.
                    if(car.getCarShortRent().getInsuranceSwitch() == 1 && ChooseCarActivity.pendingParkIndex == 1 && ChooseCarActivity.pendingSlotIndex == 1){
                        new CommonDialog(getContext()).builder().setTitle("温馨提示").
                                setMsg(ChooseCarActivity.serviceNotice).
                                setPositiveButton("仍然购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, true).setNegativeButton("确定不购买", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChooseCarActivity.pendingParkIndex = 2;
                                refreshDuanzuInsurance();
                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                    }else {
                        ChooseCarActivity.pendingParkIndex = 1;
                        ChooseCarActivity.pendingSlotIndex = 1;
                        refreshDuanzuInsurance();
                    }
                    break;
                case R.id.duanzu_zx_rb:
                    // Same flow as option one, for option two (pendingSlotIndex 2).
                    if(car.getCarShortRent().getInsuranceSwitch() == 1 && ChooseCarActivity.pendingParkIndex == 1 && ChooseCarActivity.pendingSlotIndex == 2){
                        new CommonDialog(getContext()).builder().setTitle("温馨提示").
                                setMsg(ChooseCarActivity.serviceNotice).
                                setPositiveButton("仍然购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, true).setNegativeButton("确定不购买", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChooseCarActivity.pendingParkIndex = 2;
                                refreshDuanzuInsurance();
                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                    }else {
                        ChooseCarActivity.pendingParkIndex = 1;
                        ChooseCarActivity.pendingSlotIndex = 2;
                        refreshDuanzuInsurance();
                    }
                    break;
                case R.id.fenshi_yx_rb:
                    // Fenshi counterpart of the duanzu options. It is driven by the car's own
                    // insurance switch and by pendingCarIndex and pendingStationIndex; declining
                    // sets pendingCarIndex to 2.
                    if(car.getInsuranceSwitch() == 1 && ChooseCarActivity.pendingCarIndex == 1 && ChooseCarActivity.pendingStationIndex == 1){
                        new CommonDialog(getContext()).builder().setTitle("温馨提示").
                                setMsg(ChooseCarActivity.serviceNotice).
                                setPositiveButton("仍然购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, true).setNegativeButton("确定不购买", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChooseCarActivity.pendingCarIndex = 2;
                                refreshFenshiInsurance();
                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                    }else {
                        ChooseCarActivity.pendingCarIndex = 1;
                        ChooseCarActivity.pendingStationIndex = 1;
                        refreshFenshiInsurance();
                    }
                    break;
                case R.id.fenshi_zx_cb:
                    // Fenshi option two, handled like option one with pendingStationIndex 2.
                    if(car.getInsuranceSwitch() == 1 && ChooseCarActivity.pendingCarIndex == 1 && ChooseCarActivity.pendingStationIndex == 2){
                        new CommonDialog(getContext()).builder().setTitle("温馨提示").
                                setMsg(ChooseCarActivity.serviceNotice).
                                setPositiveButton("仍然购买", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, true).setNegativeButton("确定不购买", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChooseCarActivity.pendingCarIndex = 2;
                                refreshFenshiInsurance();
                            }
                        }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                    }else {
                        ChooseCarActivity.pendingCarIndex = 1;
                        ChooseCarActivity.pendingStationIndex = 2;
                        refreshFenshiInsurance();
                    }
                    break;
                case R.id.diaodufei1:
                case R.id.diaodufei2:
                    // Both fee views open the same SchedulingFeeDialog; the cast needs the host
                    // activity to be a BaseActivity.
                    new SchedulingFeeDialog((BaseActivity) getActivity()).show();
                    break;
                case R.id.jjxq_fs:

                    // Price detail for the fenshi plan is keyed by car id with orderType=0.
                    url = ApiUrls.priceDetailUrl + "?carId=" + car.getId() + "&orderType=0";
                    CommonWebActivity.start(getActivity(), url);
                    break;
                case R.id.jjxq_zr:
                    // Duanzu price detail is keyed by car type code and station id when the car
                    // has short-rent data. Otherwise it falls back to orderType=1 alone.
                    url = ApiUrls.priceDetailUrl;
                    if (car.getCarShortRent() != null)
                        url += "?carTypeId=" + car.getCarTypeCode() + "&stationId=" + parkDetail.getStationId() + "&orderType=1";
                    else
                        url += "?orderType=1";
                    CommonWebActivity.start(getActivity(), url);
                    break;
                case R.id.red:
                    // Passes the red parking amount as a string, together with the safe price.
                    new RedParkingDialog((BaseActivity) getActivity(), "" + car.getRedParkingMoney(), car.getSafePrice()).show();
                    break;
                case R.id.jiagexiangqing:
                    // Besides opening the page, this shows or hides the duanzu panel depending on
                    // whether short-rent data exists. Without short-rent data the URL gets no
                    // query string at all.
                    duanzuLayout.setVisibility(car.getCarShortRent() == null ? View.GONE : View.VISIBLE);

                    url = ApiUrls.priceDetailUrl;
                    if (car.getCarShortRent() != null)
                        url += "?carTypeId=" + car.getCarTypeCode() + "&stationId=" + parkDetail.getStationId() + "&orderType=1";

                    CommonWebActivity.start(getActivity(), url);
                    break;
                case R.id.back_car_info:
                    // Stations of type 2 or 4 do not open the return-station screen; onCreateView
                    // gives them the current_station_0 icon.
                    if (parkDetail.getType() == 2 || parkDetail.getType() == 4) return;

                    ReturnCarStationActivity.start(getActivity(), car.getId());
                    break;
                case R.id.check_fs:
                    // Tapping the fenshi card while it is already selected does nothing. Otherwise
                    // idle is cleared before the switch and restored by expandPanel, which blocks
                    // a second card tap during the 20 ms panel change.
                    if (ChooseCarActivity.selectedCarIndex == 0)
                        break;

                    if (!idle) break;

                    idle = false;
                    ChooseCarActivity.selectedCarIndex = 0;

                    updateMealStyle(ChooseCarActivity.selectedCarIndex);
                    togglePanels(ChooseCarActivity.selectedCarIndex);
                    break;
                case R.id.change_days:
                    // The picker starts from shortDays and lists dayOptions. A new quote is
                    // requested only when the value it returns differs from shortDays, so
                    // reopening the picker and keeping the same choice sends no request.
                    new TimePickerDialog(getActivity(), shortDays, dayOptions, new TimePickerDialog.CallBack() {
                        @Override
                        public void index(int i) {
                            if (shortDays != i) {
                                shortDays = i;
                                refreshShortRentQuote();
                            }
                        }
                    }).show();
                    break;
                case R.id.use_car_guide:
                    // The guide page URL comes from the car type; with no car type the tap does
                    // nothing.
                    if (car.getOpeCarType() != null) {
                        CommonWebActivity.start(getActivity(), car.getOpeCarType().getCarTypeUrl());
                    }
                    break;
                case R.id.check_dz:

                    // Duanzu counterpart of check_fs; it switches the shared plan index to 1.
                    if (ChooseCarActivity.selectedCarIndex == 1)
                        break;

                    if (!idle) break;

                    idle = false;

                    ChooseCarActivity.selectedCarIndex = 1;

                    updateMealStyle(ChooseCarActivity.selectedCarIndex);
                    togglePanels(ChooseCarActivity.selectedCarIndex);

                    break;
                case R.id.book_now:
                    // Booking path. With the car's insurance switch at 1, the fenshi plan finishes
                    // at once. The duanzu plan finishes when insurance is already chosen
                    // (pendingParkIndex 1) or isCarLocked is set. Otherwise a dialog either
                    // selects option one and redraws without finishing, or finishes without
                    // insurance. isCarLocked is set after either path, so a second tap skips the
                    // dialog. Any other switch value finishes directly. finishWithResult can still
                    // stop on the agreement check.
                    if (car.getInsuranceSwitch() == 1){
                        if(ChooseCarActivity.selectedCarIndex == 0){
                            finishWithResult();
                        }else if(ChooseCarActivity.selectedCarIndex == 1){
                            if(ChooseCarActivity.isCarLocked || ChooseCarActivity.pendingParkIndex == 1){
                                finishWithResult();
                            }else {
                                new CommonDialog(getContext()).builder().setTitle("温馨提示").
                                        setMsg(ChooseCarActivity.serviceNotice).
                                        setPositiveButton("现在购买", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ChooseCarActivity.pendingParkIndex = 1;
                                                ChooseCarActivity.pendingSlotIndex = 1;
                                                refreshDuanzuInsurance();
                                            }
                                        }, true).setNegativeButton("暂时不用", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finishWithResult();
                                    }
                                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                            }
                            ChooseCarActivity.isCarLocked = true;
                        }
                    }else {
                        finishWithResult();
                    }
                    break;
                case R.id.rl_current_station:
                    // Fetches the station detail before opening ParkDetailActivity. The progress
                    // dialog is shown in onStart and dismissed in onFinish, and a null result
                    // opens nothing.
                    new HttpApi()
                            .getStationDetail(getContext(), parkDetail.getStationId(), new JsonCallback<StationDetail>(StationDetail.class) {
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
                                public void onSuccess(StationDetail stationDetail) {
                                    if (stationDetail == null) return;
                                    ParkDetailActivity.start(getActivity(), stationDetail);
                                }
                            });
                    break;
                case R.id.tv_immediate_safe:
                case R.id.tv_short_safe:
                    // Tells the safety detail page which plan is active: 1 for duanzu, 0
                    // otherwise.
                    int index = 0;
                    if(ChooseCarActivity.selectedCarIndex == 1)
                        index = 1;
                    CarNavigator.openSafeDetail(getActivity(), car.getId(), index);
                    break;
                case R.id.tv_commitment:
                    // The operator id is appended directly to commitmentUrl.
                    CommonWebActivity.start(getActivity(), ApiUrls.commitmentUrl + car.getOperatorId());
                    break;

                case R.id.img_check:
                    // Toggles the agreement flag and its icon. finishWithResult refuses to finish
                    // while the flag is false and the car requires the agreement.
                    if(agreementChecked){
                        agreementChecked = false;
                        imgCheck.setImageResource(R.drawable.ic_checkbox_bg_unchecked_3);
                    }else {
                        agreementChecked = true;
                        imgCheck.setImageResource(R.drawable.ic_checkbox_bg_checked_3);
                    }
                    break;
                case R.id.qibujia:

                    // Builds the start-price explanation around the car's start charge, passed
                    // through CommonUtils.trimZeroSuffix before display.
                    String content = "开始用车后，最低消费" + CommonUtils.trimZeroSuffix("" + car.getOpeChargeBase().getStartCharge()) + "元起步："
                            + "车辆租赁费不超过起步价，按起步价收取；" +
                            "车辆租赁费超过起步价，按车辆租赁费收取。\n\n注：起步价不含其它服务费，仅以时长、里程计算，可使用优惠券进行抵扣，可享受企业折扣和红包车减免";

                    new CommonDialog(getActivity()).builder().setTitle("起步价").setMsg(content).setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    },true).show();

                    break;
            }
        }
    };
    /**
     * Read from the "img" argument in onCreateView.
     */
    String imageUrl;

    // insurance state -1 means the user has not chosen yet
    private void refreshFenshiInsurance() {
        // Draws the fenshi rows from car.getInsuranceSwitch() and the shared pendingCarIndex (2
        // means neither option active) and pendingStationIndex (1 makes yx active, 2 makes zx
        // active). Switch values outside 1 to 3 hide all three rows. Under switch 1, an unchosen
        // state becomes option 1 active; for example, pendingCarIndex -1 turns into
        // pendingCarIndex 1 and pendingStationIndex 1 with yx active. Under switch 2,
        // pendingCarIndex is forced to 1, so one option is always active. Under switch 3, the yx
        // row and the zx control are hidden and zx is marked active.
        int type = car.getInsuranceSwitch();
        if (type != 1 && type != 2 && type != 3){
            fenshiBxLayout.setVisibility(View.GONE);
            fenshiYxLayout.setVisibility(View.GONE);
            fenshiZxLayout.setVisibility(View.GONE);
        }else {
            fenshiBxLayout.setVisibility(View.VISIBLE);
            fenshiYxLayout.setVisibility(View.VISIBLE);
            fenshiZxLayout.setVisibility(View.VISIBLE);
        }
        switch (type){
            case 1:
                if (ChooseCarActivity.pendingCarIndex == 2){
                    fenshiYxRb.setActivated(false);
                    fenshiZxCb.setActivated(false);
                }else {
                    if (ChooseCarActivity.pendingCarIndex == -1) {
                        ChooseCarActivity.pendingCarIndex = 1;
                        ChooseCarActivity.pendingStationIndex = 1;
                        fenshiYxRb.setActivated(true);
                        fenshiZxCb.setActivated(false);
                    } else {
                        if(ChooseCarActivity.pendingStationIndex == 2) {
                            fenshiYxRb.setActivated(false);
                            fenshiZxCb.setActivated(true);
                        }else {
                            if(ChooseCarActivity.pendingStationIndex == -1) ChooseCarActivity.pendingStationIndex = 1;
                            fenshiYxRb.setActivated(true);
                            fenshiZxCb.setActivated(false);
                        }
                    }
                }
                break;
            case 2:
                ChooseCarActivity.pendingCarIndex = 1;
                fenshiYxLayout.setVisibility(View.VISIBLE);
                fenshiZxCb.setVisibility(View.VISIBLE);
                if(ChooseCarActivity.pendingStationIndex == 2){
                    fenshiYxRb.setActivated(false);
                    fenshiZxCb.setActivated(true);
                }else {
                    if(ChooseCarActivity.pendingStationIndex == -1) ChooseCarActivity.pendingStationIndex = 1;
                    fenshiYxRb.setActivated(true);
                    fenshiZxCb.setActivated(false);
                }
                break;
            case 3:
                ChooseCarActivity.pendingCarIndex = 1;
                fenshiYxLayout.setVisibility(View.GONE);
                fenshiZxCb.setVisibility(View.GONE);
                fenshiZxCb.setActivated(true);
                break;
            default:
                break;
        }
    }

    private void refreshDuanzuInsurance() {

        // Duanzu version of refreshFenshiInsurance, using the short-rent switch with
        // pendingParkIndex and pendingSlotIndex. Without short-rent data it returns here and
        // requests no quote. Every other path ends in refreshShortRentQuote, so each redraw of
        // these rows also prices the chosen insurance.
        if(car.getCarShortRent() == null) return;

        int type = car.getCarShortRent().getInsuranceSwitch();

        if (type != 1 && type != 2 && type != 3){
            duanzuBxLayout.setVisibility(View.GONE);
            duanzuYxLayout.setVisibility(View.GONE);
            duanzuZxLayout.setVisibility(View.GONE);
        }else {
            duanzuBxLayout.setVisibility(View.VISIBLE);
            duanzuYxLayout.setVisibility(View.VISIBLE);
            duanzuZxLayout.setVisibility(View.VISIBLE);
        }
        switch (type){
            case 1:
                // Unlike the fenshi rows, an unchosen state under switch 1 defaults to 2, which
                // shows neither option active.
                if(ChooseCarActivity.pendingParkIndex == -1){
                    ChooseCarActivity.pendingParkIndex = 2;
                }
                if(ChooseCarActivity.pendingParkIndex == 2){
                    duanzuYxLayout.setVisibility(View.VISIBLE);
                    duanzuZxLayout.setVisibility(View.VISIBLE);
                    duanzuYxRb.setActivated(false);
                    duanzuZxRb.setActivated(false);
                }else {
                    if (ChooseCarActivity.pendingSlotIndex == 2) {
                        duanzuYxRb.setActivated(false);
                        duanzuZxRb.setActivated(true);
                    } else {
                        if (ChooseCarActivity.pendingSlotIndex == -1) ChooseCarActivity.pendingSlotIndex = 1;
                        duanzuYxRb.setActivated(true);
                        duanzuZxRb.setActivated(false);
                    }
                }
                break;
            case 2:
                // Switch 2 forces a choice: pendingParkIndex becomes 1, and a missing slot becomes
                // 1.
                ChooseCarActivity.pendingParkIndex = 1;

                duanzuYxLayout.setVisibility(View.VISIBLE);
                duanzuZxRb.setVisibility(View.VISIBLE);

                if (ChooseCarActivity.pendingSlotIndex == 2) {
                    duanzuYxRb.setActivated(false);
                    duanzuZxRb.setActivated(true);
                } else {
                    if (ChooseCarActivity.pendingSlotIndex == -1) ChooseCarActivity.pendingSlotIndex = 1;
                    duanzuYxRb.setActivated(true);
                    duanzuZxRb.setActivated(false);
                }
                break;
            case 3:
                // Switch 3 hides the yx row and the zx control and marks zx active;
                // refreshShortRentQuote then sends insurance 2 whatever the slot is.
                ChooseCarActivity.pendingParkIndex = 1;

                duanzuYxLayout.setVisibility(View.GONE);

                duanzuZxRb.setVisibility(View.GONE);
                duanzuZxRb.setActivated(true);
                break;
            default:
                break;
        }
        // Runs after the indices are normalized, so the request uses the same choice the rows
        // show.
        refreshShortRentQuote();
    }

    /**
     * Set by the img_check tap and cleared by onRefresh; finishWithResult checks it when the car
     * requires the agreement.
     */
    private boolean agreementChecked;
    private void refreshShortRentQuote() {
        if(car==null){
            return;
        }

        // The insurance code is 0 for none, the slot index 1 or 2 when insurance is chosen, and 2
        // under switch 3. For example, switch 1 with pendingParkIndex 1 and pendingSlotIndex 2
        // sends 2, while switch 1 with pendingParkIndex 2 sends 0. Switch values outside 1 to 3
        // send 0.
        int insurance = 0;
        int type = car.getCarShortRent().getInsuranceSwitch();
        switch (type){
            case 1:
                if (ChooseCarActivity.pendingParkIndex == -1)
                    ChooseCarActivity.pendingParkIndex = 2;

                if (ChooseCarActivity.pendingParkIndex == 1)
                    insurance = ChooseCarActivity.pendingSlotIndex;
                else
                    insurance = 0;
                break;
            case 2:
                insurance = ChooseCarActivity.pendingSlotIndex;
                break;
            case 3:
                insurance = 2;
                break;
            default:
                break;
        }
        // The callers are refreshDuanzuInsurance, which returns first when short-rent data is
        // missing, and the day picker. The response replaces the figures that onCreateView set
        // from the car object.
        new HttpApi().getCarShortRent(getActivity(), car.getId(), shortDays, insurance, new JsonCallback<Car.CarShortRent>(Car.CarShortRent.class) {

            @Override
            public void onSuccess(Car.CarShortRent shortRent) {
                // The response can arrive after the screen is gone, so the update is skipped when
                // the activity is missing, destroyed or finishing.
                if(getActivity()==null||shortRent==null||getActivity().isDestroyed() || getActivity().isFinishing()) return;
                changeDays.setText(shortDays + "天");
                // The saving line appears only when the predicted saving is above zero; a zero or
                // negative value hides it.
                if(new BigDecimal("0").compareTo(shortRent.getPredictSaveMoney()) >= 0) {
                    saveMoney.setVisibility(View.GONE);
                }else {
                    saveMoney.setVisibility(View.VISIBLE);
                    saveMoney.setText( "比分时日租封顶价 节省" + shortRent.getPredictSaveMoney() + "元");
                }

                payMoneyPre.setText(shortRent.getPredictTotalMoney() + "元");
                avgPriceAllDay.setText(shortRent.getDayAvgMoney() + "元/天");
                // The new daily average is written back into the car object that finishWithResult
                // puts into the result intent, so the caller receives the quoted figure.
                car.getCarShortRent().setDayAvgMoney(shortRent.getDayAvgMoney());
            }
        });
    }

    private void updateMealStyle(int type) {
        // The selected card grows to 108 by 68 dp with the icon_202001 background and white text.
        // The other card shrinks to 86 by 49 dp with the unselected shape and colored text.
        // Indexes other than 0 and 1 leave both cards unchanged.
        if (type == 0) {
            ViewGroup.LayoutParams layoutParams = checkFsLayout.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(getActivity(),68);
            layoutParams.width = DensityUtils.dp2px(getActivity(),108);
            checkFsLayout.setLayoutParams(layoutParams);
            checkFsLayout.setBackgroundResource(R.drawable.icon_202001);
            mealTitleTv1.setTextSize(16);
            mealTitleTv1.setTextColor(0xffffffff);
            mealDescTv1.setTextSize(12);
            mealDescTv1.setTextColor(0xffffffff);

            layoutParams = checkDzLayout.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(getActivity(),49);
            layoutParams.width = DensityUtils.dp2px(getActivity(),86);
            checkDzLayout.setLayoutParams(layoutParams);
            checkDzLayout.setBackgroundResource(R.drawable.shape_unchoose_set_meal);
            mealTitleTv2.setTextSize(13);
            mealTitleTv2.setTextColor(0xff1981F2);
            dzPriceTv.setTextSize(10);
            dzPriceTv.setTextColor(0xff333333);

        } else if (type == 1) {
            ViewGroup.LayoutParams layoutParams = checkDzLayout.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(getActivity(),68);
            layoutParams.width = DensityUtils.dp2px(getActivity(),108);
            checkDzLayout.setLayoutParams(layoutParams);
            checkDzLayout.setBackgroundResource(R.drawable.icon_202001);
            mealTitleTv2.setTextSize(16);
            mealTitleTv2.setTextColor(0xffffffff);
            dzPriceTv.setTextSize(12);
            dzPriceTv.setTextColor(0xffffffff);

            layoutParams = checkFsLayout.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(getActivity(),49);
            layoutParams.width = DensityUtils.dp2px(getActivity(),86);
            checkFsLayout.setLayoutParams(layoutParams);
            checkFsLayout.setBackgroundResource(R.drawable.shape_unchoose_set_meal);
            mealTitleTv1.setTextSize(13);
            mealTitleTv1.setTextColor(0xff1981F2);
            mealDescTv1.setTextSize(10);
            mealDescTv1.setTextColor(0xff333333);
        }
    }

    /**
     * Position of this fragment's car in the list; onRefresh compares it with
     * UpDateCarList.position.
     */
    int position;
    Car car;
    /**
     * Rental length sent with each quote and in the result intent. It starts at the first day
     * option parsed in onCreateView and stays 0 when there are no options.
     */
    int shortDays = 0;
    private void finishWithResult() {

        // A car that requires the agreement stops here with a prompt until the box is ticked;
        // nothing is returned to the activity.
        if(car.getShowOpeStatisIllegalOtherAgreement() == 1 && !agreementChecked){
            new CommonDialog(getActivity()).builder().setTitle("提示").setMsg("请仔细阅读并勾选《租车人交通违法处理承诺书》").
                    setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, true).show();
            return;
        }

        // The intent carries the car as "CAR" and the plan as "TYPE" 0 or 1; "shortDays" is added
        // only for plan 1.
        Intent intent = new Intent();
        intent.putExtra("CAR", car);

        if (ChooseCarActivity.selectedCarIndex == 0)
            intent.putExtra("TYPE", 0);
        if (ChooseCarActivity.selectedCarIndex == 1) {
            intent.putExtra("TYPE", 1);
            intent.putExtra("shortDays", shortDays);
        }

        // Shared indices still at -1 are filled with the same defaults the rows display, so the
        // code sent matches what the user saw.
        if(ChooseCarActivity.pendingCarIndex == -1) ChooseCarActivity.pendingCarIndex = 1;
        if(ChooseCarActivity.pendingParkIndex == -1) ChooseCarActivity.pendingParkIndex = 2;

        // orderFixedPriceType is 0 for no insurance, otherwise the chosen option index 1 or 2, and
        // 2 whenever the switch is 3. For example, plan 0 with switch 1, pendingCarIndex 1 and
        // pendingStationIndex -1 sets pendingStationIndex to 1 and sends 1. Plan 1 under switch 1
        // with pendingParkIndex 2 sends 0.
        int insurance = 0;
        if(ChooseCarActivity.selectedCarIndex == 0){
            switch (car.getInsuranceSwitch()){
                case 1:
                    if(ChooseCarActivity.pendingCarIndex == 1){
                        if(ChooseCarActivity.pendingStationIndex == -1) ChooseCarActivity.pendingStationIndex = 1;
                        insurance = ChooseCarActivity.pendingStationIndex;
                    }
                    break;
                case 2:
                    if(ChooseCarActivity.pendingStationIndex == -1) ChooseCarActivity.pendingStationIndex = 1;
                    insurance = ChooseCarActivity.pendingStationIndex;
                    break;
                case 3:
                    insurance = 2;
                    break;
            }
        }else if(ChooseCarActivity.selectedCarIndex == 1){
            if(car.getCarShortRent() != null){
                switch (car.getCarShortRent().getInsuranceSwitch()){
                    case 1:
                        if(ChooseCarActivity.pendingParkIndex  == 1) {
                            if (ChooseCarActivity.pendingSlotIndex == -1) ChooseCarActivity.pendingSlotIndex = 1;
                            insurance = ChooseCarActivity.pendingSlotIndex;
                        }
                        break;
                    case 2:
                        if (ChooseCarActivity.pendingSlotIndex == -1) ChooseCarActivity.pendingSlotIndex = 1;
                        insurance = ChooseCarActivity.pendingSlotIndex;
                        break;
                    case 3:
                        insurance = 2;
                        break;
                }
            }
        }
        intent.putExtra("orderFixedPriceType", insurance);

        // For the fenshi plan, when AppConfig flags a changed safety charge, the result is
        // delivered only from the dialog's button. That button also clears the flag, so the notice
        // shows once.
        if(ChooseCarActivity.selectedCarIndex == 0 && AppConfig.getInstance().isSafeChargeChanged()) {
            new CommonDialog(getActivity()).builder().
                    setTitle(car.getOpeChargeBase().getSafeName()).
                    setMsg(car.getOpeChargeBase().getSafeName() + "计费方式已变更,现为" + car.getOpeChargeBase().getPerHourSafePrice() + "元每/小时," + car.getOpeChargeBase().getMaxSafePrice() + "元封顶/单").
                    setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppConfig.getInstance().setSafeChargeChanged(false);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(0, R.anim.alpha_out);
                        }
                    }, true).show();
        }else{
            // Both exits close with the alpha_out animation and no enter animation.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.alpha_out);
        }
    }

    /**
     * Animates the panel's layout height from defaultHeight down to 0 over 20 ms and hides the
     * panel when the value reaches 0. The height is left at 0, so expandPanel must reset it to
     * wrap-content before the panel can show again.
     */
    private void collapsePanel(final View panel, int defaultHeight) {
        ValueAnimator valueAnimator;
        int height = defaultHeight;

        valueAnimator = ValueAnimator.ofInt(height, 0);
        valueAnimator.setDuration(20);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = panel.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                panel.setLayoutParams(params);

                if ((int) animation.getAnimatedValue() == 0) {
                    panel.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
    }

    private void expandPanel(final View panel, final int defaultHeight) {
        // Shows the panel at its content height at once, with no animation.
        if (panel.getVisibility() == View.GONE) {
            panel.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        panel.setLayoutParams(params);

        // Sets idle back to true 20 ms later, the same length as the collapse, so the plan cards
        // accept taps again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                idle = true;
                if (panel == null) return;
            }
        }, 20);
    }

    private void togglePanels(final int currentMealType) {
        // Expands the chosen plan's panel and collapses the other; index 0 shows fenshi and index
        // 1 shows duanzu. Until the posted measurement has run, the heights are 0 and the
        // fallbacks of 100 dp and 130 dp are used. For example, a switch to fenshi before the
        // first layout collapses the duanzu panel from 130 dp.
        switch (currentMealType) {
            case 0:
                // 短租 -> 分时
                expandPanel(fenshiLayout, fenshiLayoutHeight == 0 ? DensityUtils.dp2px(getActivity(), 100) : fenshiLayoutHeight);
                collapsePanel(duanzuLayout, duanzuLayoutHeight == 0 ? DensityUtils.dp2px(getActivity(), 130) : duanzuLayoutHeight);
                break;
            case 1:
                collapsePanel(fenshiLayout, fenshiLayoutHeight == 0 ? DensityUtils.dp2px(getActivity(), 100) : fenshiLayoutHeight);
                expandPanel(duanzuLayout, duanzuLayoutHeight == 0 ? DensityUtils.dp2px(getActivity(), 130) : duanzuLayoutHeight);
                break;
            default:
                break;
        }
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // Arguments supply the car, its list position, an image URL, the red-parking flag and the
        // station. The car and station are used without null checks.
        car = (Car) getArguments().getSerializable("car");
        position = getArguments().getInt("index");
        imageUrl = getArguments().getString("img");
        redFlag = getArguments().getInt("red");
        parkDetail = (Station.StationDetail) getArguments().getSerializable("park_detail");

        View v = null;
        // Only a fragment built while isActivityVisible is false gets the start layout and the
        // animated transition below. Later fragments inflate activity_test02, the layout the
        // animation ends on, and skip the animation.
        if(ChooseCarActivity.isActivityVisible) {
            v = inflater.inflate(R.layout.activity_test02, null);
        } else {
            v = inflater.inflate(R.layout.activity_test, null);
        }
        bindViews(v);

        // Booking stays disabled until the layout has settled: after the animation chain below, or
        // right away in the non-animated branch.
        bookNow.setEnabled(false);

        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        buildDayOptions();

        // Cars without short-rent data hide the duanzu card, so only the fenshi card can be
        // tapped.
        checkDzLayout.setVisibility(car.getCarShortRent() == null ? View.GONE : View.VISIBLE);

        immediateSafe.setText(car.getOpeChargeBase().getSafeName());
        // The cap suffix is dropped when the max safe price is null or not above zero. A per-hour
        // price of 5 with a cap of 50 gives "5元/小时,50元封顶/单".
        String jcwy = (car.getOpeChargeBase().getMaxSafePrice() == null || car.getOpeChargeBase().getMaxSafePrice().compareTo(new BigDecimal("0")) <= 0) ?
                "" : ("," + car.getOpeChargeBase().getMaxSafePrice() + "元封顶/单");
        jcwyPrice.setText(car.getOpeChargeBase().getPerHourSafePrice() + "元/小时" + jcwy);

        plate.setText(car.getPlate());

        if (car.getCarShortRent() != null)
            dzPriceTv.setText("低至" + car.getCarShortRent().getDayMinMoney() + "元/天");
        else
            dzPriceTv.setText("");

        // 设置默认短租数目
        if (dayOptions.size() > 0) {
            // Strips the trailing day character from the first label and parses the rest, so "2天"
            // gives shortDays 2. A parse failure leaves shortDays at 0.
            String optionString = dayOptions.get(0);
            if (optionString.length() > 0) {
                try {
                    shortDays = Integer.parseInt(optionString.substring(0, optionString.length() - 1));
                } catch (Exception e) {
                }
            }
        }

        // Opening animation. First the constraints of activity_test01 are applied with a 350 ms
        // AutoTransition. 350 ms later those of activity_test02 are applied with a 250 ms
        // transition. After another 250 ms, booking is enabled and the commitment row is shown or
        // hidden. Each step waits out the previous transition's duration.
        if(!ChooseCarActivity.isActivityVisible) {
            // start animation
            handler.postDelayed(new Runnable() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                public void run() {
                    baseConstraintSet = new ConstraintSet();
                    fenshiConstraintSet = new ConstraintSet();

                    // The base set records the inflated layout's constraints before any change is
                    // applied.
                    baseConstraintSet.clone(rootLayout);

                    fenshiConstraintSet.clone(getActivity(), R.layout.activity_test01);

                    AutoTransition at = new AutoTransition();
                    at.setDuration(350);
                    TransitionManager.beginDelayedTransition(rootLayout, at);
                    fenshiConstraintSet.applyTo(rootLayout);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            duanzuConstraintSet = new ConstraintSet();
                            duanzuConstraintSet.clone(getActivity(), R.layout.activity_test02);
                            AutoTransition at = new AutoTransition();
                            at.setDuration(250);
                            TransitionManager.beginDelayedTransition(rootLayout, at);
                            duanzuConstraintSet.applyTo(rootLayout);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (bookNow != null)
                                            bookNow.setEnabled(true);

                                        if(car.getShowOpeStatisIllegalOtherAgreement() == 1){
                                            commitmentLayout.setVisibility(View.VISIBLE);
                                        }else {
                                            commitmentLayout.setVisibility(View.GONE);
                                        }
                                    }catch (Exception e){

                                    }
                                }
                            }, 250);
                        }
                    }, 350);
                }
            }, 0);
        } else {
            bookNow.setEnabled(true);
            // Without the animation, the commitment row is decided at once from the car's
            // agreement flag.
            if (car.getShowOpeStatisIllegalOtherAgreement() == 1) {
                commitmentLayout.setVisibility(View.VISIBLE);
            } else {
                commitmentLayout.setVisibility(View.GONE);
            }
        }
        // Set after the branch, so every later fragment takes the non-animated layout.
        ChooseCarActivity.isActivityVisible = true;

        if (car.getCarShortRent() != null) {
            Car.CarShortRent rent = car.getCarShortRent();

            shortSafe.setText(rent.getFullRentSafeName());
            shortSafePrice.setText(rent.getFullRentPerDaySafePrice() + "元/天");
        }

        // Missing car type data shows an empty name and seat count around the fixed separator and
        // seat suffix.
        carBrand.setText((car.getOpeCarType() != null ? car.getOpeCarType().getCarTypeName() : "") + "·" + (car.getOpeCarType() != null ? car.getOpeCarType().getCarSeatNum() : "") + "座");

        if (car != null && car.getNightDiscountList() != null) {
            nightDiscounts.clear();
            nightDiscounts.addAll(car.getNightDiscountList());
        }

        // The adapter is built on the list field, so it shows the copied night discounts and stays
        // empty when the car has none.
        adapter = new NightDiscountAdapter(getActivity(), nightDiscounts);
        yzList.setAdapter(adapter);

        // Both fee rows show only when the out-of-station cost is above zero.
        if(car.getOutStopCoset()>0){
            diaodufeiLayout.setVisibility(View.VISIBLE);
            diaodufei2Layout.setVisibility(View.VISIBLE);
        }else {
            diaodufeiLayout.setVisibility(View.GONE);
            diaodufei2Layout.setVisibility(View.GONE);
        }

        fenshiYxPrice.setText(car.getInsurancePriorityPrice() + "元/单");
        fenshiZxPrice.setText(car.getInsuranceHonorPrice() + "元/单");
        if(car.getCarShortRent() != null) {
            dzYxPrice.setText(car.getCarShortRent().getInsurancePriorityPrice() + "元/天");
            dzZxPrice.setText(car.getCarShortRent().getInsuranceHonorPrice() + "元/天");

            // These first figures come from the car's own short-rent data; the quote requested
            // through refreshDuanzuInsurance at the end of this method overwrites them.
            changeDays.setText(car.getCarShortRent().getMinRentDays() + "天");
            avgPriceAllDay.setText(car.getCarShortRent().getDayAvgMoney() + "元/天");
            if(new BigDecimal("0").compareTo(car.getCarShortRent().getPredictSaveMoney()) >= 0) {
                saveMoney.setVisibility(View.GONE);
            }else {
                saveMoney.setVisibility(View.VISIBLE);
                saveMoney.setText( "比分时日租封顶价 节省" + car.getCarShortRent().getPredictSaveMoney() + "元");
            }
            payMoneyPre.setText(car.getCarShortRent().getPredictTotalMoney() + "元");
        }

        // Without day-cap data the whole day-cap row is hidden.
        if(car.getMap()!=null){
            rzfdTime.setText(car.getMap().getDayChargeUpLimitDesc());
            rzfdLimit.setText(car.getMap().getDayChargeUpLimitString() );
        }else {
            rzfdLayout.setVisibility(View.GONE);
        }

        // Only a red flag of exactly 1 shows the red-parking row.
        redLayout.setVisibility(redFlag == 1 ? View.VISIBLE : View.GONE);

        //时间费用逻辑
        if(car.getTimeNormalPriceMin() == null || car.getOriginalTimeNormalPriceMin() == null || car.getTimeNormalPriceMin().compareTo(car.getOriginalTimeNormalPriceMin()) >= 0){

            // With no discount (either price missing, or the current price not below the
            // original), the discounted view is hidden and the base view shows the current price
            // in plain 12 sp dark text. Otherwise, with a current price of 0.3 and an original of
            // 0.5, timeReal shows 0.3 and timeBase shows 0.5 struck through.
            timeReal.setVisibility(View.GONE);
            timeBase.setTextColor(0xff333333);
            timeBase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeBase.setText(car.getTimeNormalPriceMin() + "元");

        }else {
            timeReal.setText(car.getTimeNormalPriceMin() + "元");

            // setFlags replaces all paint flags with the strike-through flag alone.
            timeBase.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            timeBase.setText(car.getOriginalTimeNormalPriceMin() + "元");

        }

        // A missing or non-positive per-minute price hides the whole time price group, including
        // its unit tip.
        if(car.getTimeNormalPriceMin() == null || car.getTimeNormalPriceMin().compareTo(new BigDecimal("0")) <= 0){
            minuteTip.setVisibility(View.GONE);
            timeReal.setVisibility(View.GONE);
            timeBase.setVisibility(View.GONE);
        }

        //公里费处理
        if (car.getOpeChargeBase() != null) {
            // The start-price line shows only when the start charge is above zero.
            if (car.getOpeChargeBase().getStartCharge() != null
                    && new BigDecimal("0").compareTo(car.getOpeChargeBase().getStartCharge()) < 0) {
                startPriceTip.setText("车辆租赁费不足起步价，按照起步价" +  CommonUtils.trimZeroSuffix("" + car.getOpeChargeBase().getStartCharge())+
                        "元收取");
                startPriceTip.setVisibility(View.VISIBLE);
            } else {
                startPriceTip.setVisibility(View.GONE);
            }
            Car.OpeChargeBase base = car.getOpeChargeBase();
            // Same discounted or plain display as the time price, applied to the mileage price.
            if(base.getMileageNormalPrice() == null || base.getOriginalMileageNormalPrice() == null || base.getMileageNormalPrice().compareTo(base.getOriginalMileageNormalPrice()) >= 0){
                kiloReal.setVisibility(View.GONE);
                kiloBase.setTextColor(0xff333333);
                kiloBase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                kiloBase.setText(base.getMileageNormalPrice() + "元");
            }else {
                kiloReal.setText(base.getMileageNormalPrice() + "元");
                kiloBase.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                kiloBase.setText(base.getOriginalMileageNormalPrice() + "元");
            }

            // A missing or non-positive mileage price hides the mileage group and rewrites
            // minuteTip's text.
            if (base.getMileageNormalPrice() == null || base.getMileageNormalPrice().compareTo(new BigDecimal("0")) <= 0) {
                kiloTip.setVisibility(View.GONE);
                kiloBase.setVisibility(View.GONE);
                kiloReal.setVisibility(View.GONE);
                minuteTip.setText("/分钟");
            }
        }

        if (parkDetail.getType() == 2 || parkDetail.getType() == 4) {
            backCarInfo.setImageResource(R.drawable.current_station_0);
        } else {
            backCarInfo.setImageResource(R.drawable.current_station);
        }

        currentStation.setText(parkDetail.getName());

        // Battery level arrives as a string: "85" becomes 0.85 for the helper, and an unparsable
        // value shows as 0.
        float percent = 0;
        try {
            percent = Float.parseFloat(car.getSurplusElectric());
        } catch (Exception e) {
        }

        new BatteryViewHelper().showBattery(v.findViewById(R.id.elec_line), percent / 100, car.getMileage());

        // Heights can only be read after layout, so they are taken in posted runnables and then
        // used by togglePanels.
        fenshiLayout.post(new Runnable() {
            @Override
            public void run() {
                fenshiLayoutHeight = fenshiLayout.getHeight();
            }
        });

        duanzuLayout.post(new Runnable() {
            @Override
            public void run() {
                duanzuLayoutHeight = duanzuLayout.getHeight();
                // Sets the initial panel visibility from the shared plan index, after the
                // measurement, so the height of the panel about to be hidden is recorded first.
                if (ChooseCarActivity.selectedCarIndex == 0) {
                    duanzuLayout.setVisibility(View.GONE);
                    fenshiLayout.setVisibility(View.VISIBLE);
                } else {
                    duanzuLayout.setVisibility(View.VISIBLE);
                    fenshiLayout.setVisibility(View.GONE);
                }
            }
        });

        // Styles the cards for the shared plan index, which may have been set by another fragment.
        updateMealStyle(ChooseCarActivity.selectedCarIndex);

        int type = car.getInsuranceSwitch();
        if (type != 1 && type != 2 && type != 3){
            fenshiBxLayout.setVisibility(View.GONE);
            fenshiYxLayout.setVisibility(View.GONE);
            fenshiZxLayout.setVisibility(View.GONE);
        }else {
            fenshiBxLayout.setVisibility(View.VISIBLE);
            fenshiYxLayout.setVisibility(View.VISIBLE);
            fenshiZxLayout.setVisibility(View.VISIBLE);
        }

        // Draws both insurance rows. For cars with short-rent data, the duanzu call also sends the
        // first quote request.
        refreshFenshiInsurance();
        refreshDuanzuInsurance();

        return v;
    }

    /**
     * Read from the "red" argument; 1 shows the red-parking row.
     */
    int redFlag = 0;
    private void bindViews(View v) {
        // Looks up every view this fragment touches and attaches clickListener to the tappable
        // ones. It must run before any other use of the view fields. Views such as change_days,
        // back_car_info, rl_current_station and qibujia are both display fields and click targets.
        plate = (TextView) v.findViewById(R.id.car_id);
        carBrand = (TextView) v.findViewById(R.id.car_brand);
        backCarInfo = (ImageView) v.findViewById(R.id.back_car_info);

        payMoneyPre= (TextView) v.findViewById(R.id.pay_money_pre);
        saveMoney = (TextView) v.findViewById(R.id.save_money);
        changeDays = (TextView) v.findViewById(R.id.change_days);
        timeReal = (TextView) v.findViewById(R.id.time_real);
        avgPriceAllDay = (TextView) v.findViewById(R.id.avg_price_allday);
        timeBase = (TextView) v.findViewById(R.id.time_base);
        jcwyPrice = (TextView) v.findViewById(R.id.jcwy_price);
        rzfdLimit = (TextView) v.findViewById(R.id.rzfd);
        rzfdTime = (TextView) v.findViewById(R.id.rzfd_time);
        kiloReal = (TextView) v.findViewById(R.id.kilo_real);
        kiloBase = (TextView) v.findViewById(R.id.kilo_base);
        kiloTip = (TextView) v.findViewById(R.id.kilo_tip);
        currentStation = (TextView) v.findViewById(R.id.rl_current_station);
        shortSafePrice = (TextView) v.findViewById(R.id.short_safe);
        minuteTip = (TextView) v.findViewById(R.id.minute_tip);

        fenshiLayout = v.findViewById(R.id.layout_fenshi);
        duanzuLayout = v.findViewById(R.id.layout_duanzu);
        redLayout = v.findViewById(R.id.red);
        dzPriceTv = (TextView) v.findViewById(R.id.dz_price_tv);
        rzfdLayout = v.findViewById(R.id.rzfd_layout);
        yzList = (ListView) v.findViewById(R.id.yz_list);
        rootLayout = (ConstraintLayout) v.findViewById(R.id.niubi);
        bookNow = (TextView) v.findViewById(R.id.book_now);
        diaodufeiLayout = v.findViewById(R.id.diaodufei_layout);
        diaodufei2Layout = v.findViewById(R.id.diaodufei2_layout);
        fenshiYxPrice = (TextView) v.findViewById(R.id.fenshi_yx_price);
        fenshiZxPrice = (TextView) v.findViewById(R.id.fenshi_zx_price);
        dzYxPrice = (TextView) v.findViewById(R.id.dz_yx_price);
        dzZxPrice = (TextView) v.findViewById(R.id.dz_zx_price);
        immediateSafe = (TextView) v.findViewById(R.id.tv_immediate_safe);
        shortSafe = (TextView) v.findViewById(R.id.tv_short_safe);
        commitment = (TextView) v.findViewById(R.id.tv_commitment);
        imgCheck = (ImageView) v.findViewById(R.id.img_check);
        commitmentLayout = (LinearLayout) v.findViewById(R.id.commitment_layout);
        startPriceTip = (TextView) v.findViewById(R.id.qibujia);

        duanzuBxLayout = v.findViewById(R.id.duanzu_bx_layout);
        duanzuYxLayout = v.findViewById(R.id.duanzu_yx_layout);
        duanzuZxLayout = v.findViewById(R.id.duanzu_zx_layout);
        duanzuYxRb = v.findViewById(R.id.duanzu_yx_rb);
        duanzuZxRb = v.findViewById(R.id.duanzu_zx_rb);
        duanzuBxTv = (TextView) v.findViewById(R.id.duanzu_bx_tv);

        checkFsLayout = (RelativeLayout) v.findViewById(R.id.check_fs);
        mealTitleTv1 = (TextView) v.findViewById(R.id.meal_title_tv1);
        mealDescTv1 = (TextView) v.findViewById(R.id.meal_desc_tv1);
        checkDzLayout = (RelativeLayout) v.findViewById(R.id.check_dz);
        mealTitleTv2 = (TextView) v.findViewById(R.id.meal_title_tv2);

        fenshiBxLayout = v.findViewById(R.id.fenshi_bx_layout);
        fenshiYxLayout = v.findViewById(R.id.fenshi_yx_layout);
        fenshiZxLayout = v.findViewById(R.id.fenshi_zx_layout);
        fenshiYxRb = v.findViewById(R.id.fenshi_yx_rb);
        fenshiZxCb = v.findViewById(R.id.fenshi_zx_cb);
        fenshiBxTv = (TextView) v.findViewById(R.id.fenshi_bx_tv);

        // These views are only click targets and are not kept in fields.
        v.findViewById(R.id.tip_01).setOnClickListener(clickListener);
        v.findViewById(R.id.tip_02).setOnClickListener(clickListener);
        v.findViewById(R.id.tip_03).setOnClickListener(clickListener);
        v.findViewById(R.id.tip_04).setOnClickListener(clickListener);
        v.findViewById(R.id.diaodufei1).setOnClickListener(clickListener);
        v.findViewById(R.id.diaodufei2).setOnClickListener(clickListener);
        v.findViewById(R.id.jjxq_fs).setOnClickListener(clickListener);
        v.findViewById(R.id.jjxq_zr).setOnClickListener(clickListener);
        v.findViewById(R.id.red).setOnClickListener(clickListener);
        v.findViewById(R.id.jiagexiangqing).setOnClickListener(clickListener);
        v.findViewById(R.id.use_car_guide).setOnClickListener(clickListener);
        duanzuYxRb.setOnClickListener(clickListener);
        duanzuZxRb.setOnClickListener(clickListener);

        fenshiZxCb.setOnClickListener(clickListener);
        fenshiYxRb.setOnClickListener(clickListener);
        checkFsLayout.setOnClickListener(clickListener);
        changeDays.setOnClickListener(clickListener);
        checkDzLayout.setOnClickListener(clickListener);
        bookNow.setOnClickListener(clickListener);
        backCarInfo.setOnClickListener(clickListener);
        immediateSafe.setOnClickListener(clickListener);
        shortSafe.setOnClickListener(clickListener);
        currentStation.setOnClickListener(clickListener);
        commitment.setOnClickListener(clickListener);
        imgCheck.setOnClickListener(clickListener);
        startPriceTip.setOnClickListener(clickListener);

    }

    private void requestTip(TipType type) {
        // Fetches the tip text for the given type and shows it in a dialog when the request
        // succeeds.
        new HttpApi().getTipByType(getActivity(), type, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                showTip(tip);
            }
        });
    }

    private void showTip(Tip tip) {
        // Any tip dialog still open is dismissed first, so only one is shown at a time.
        if (tipDialog != null) {
            if (tipDialog.isShowing())
                tipDialog.dismiss();
        }

        // A null tip becomes an empty Tip, so the dialog can still be built.
        if (tip == null) tip = new Tip();

        tipDialog = new CommonDialog(getActivity()).builder().setTitle(tip.getTitle()).setMsg(tip.getContent()).
                setPositiveButton("好的", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, true);
        tipDialog.show();
    }
}
