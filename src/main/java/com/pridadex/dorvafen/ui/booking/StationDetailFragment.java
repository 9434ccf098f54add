/*
 * Shows one station's details inside the all-day car-use activity and lets the user book or
 * release a parking space there. The host activity pushes a station in through bindStation, which
 * fills in the name, address, image and space counts, chooses which booking controls to show,
 * collapses the car list and then requests that station's cars from the server. Clicks toggle an
 * animated car list, or, for booking, ask the server for an over-stop fee before a confirm dialog
 * hands the station id back to the activity. State shared across these steps includes the bound
 * station, the already-booked station id, the car list behind the adapter, and the static
 * lastStationId and clickEnabled.
 */
package com.pridadex.dorvafen.ui.booking;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.bean.StopMoney;
import com.pridadex.dorvafen.dialog.ConfirmDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailNewActivity;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StationDetailFragment extends BaseFragment {

    /**
     * Message what-value that re-enables the book button; it is sent 500 ms after a booking tap
     * and handled in handlerCallback.
     */
    private static final int MSG_RESET_BOOKING = 1;

    TextView stationName;
    TextView stationAddress;

    ImageView stationImage;

    ListView carListView;
    View tabMsgOne;
    View tabMsgTwo;
    TextView cardIcon;
    TextView stationTypeName;
    TextView parkingTipOne;
    View freeTipLayout;
    TextView overParkText;
    ImageView overParkIcon;
    View overPriceLayout;
    View noOverPriceView;
    TextView overPriceText;
    TextView lastOverNumText;

    TextView bookParkingButton;
    TextView unbookParkingButton;
    TextView cantBookParkingText;
    TextView carNumText1;
    TextView carNumText2;

    ImageView showCarsIcon;
    TextView showCarsText;

    AnimationDrawable loadingAnimation;

    /**
     * Set by casting getActivity() in onCreateView, so this fragment must be hosted by
     * AllDayUsingCarActivity or that cast throws ClassCastException.
     */
    private AllDayUsingCarActivity activity;
    /**
     * Null until bindStation runs; the book click checks for that before using it.
     */
    private Station.StationDetail stationDetail;
    /**
     * Id of the station the user already holds a booking at, with 0 meaning none; it decides
     * whether the change-booking dialog appears and lowers the free counts by one for that
     * station.
     */
    private long bookedStationId;
    /**
     * Tracks whether the car list is open; bindStation resets it to false together with a zero
     * list height.
     */
    private boolean carListExpanded = false;
    /**
     * Debounce flag for the book button: a tap clears it and MSG_RESET_BOOKING restores it 500 ms
     * later.
     */
    private boolean bookingEnabled = true;
    private CarListAdapter carAdapter;
    /**
     * Static, so shared by every instance; holds the id most recently requested so
     * loadStationDetail's callback can drop replies that belong to an earlier station.
     */
    private static long lastStationId;
    /**
     * Static lock for the list toggle: a tap clears it and a runnable posted 1000 ms later sets it
     * again, so repeated taps within a second are ignored.
     */
    private static boolean clickEnabled = true;
    /**
     * Posts the delayed resets of both click locks.
     */
    private WeakHandler<StationDetailFragment> uiHandler = new WeakHandler<>(this);

    /**
     * Asks the server for this station's over-stop fee, with a progress dialog shown from onStart
     * to onFinish. The result picks one of two confirm dialogs; in both, the positive button calls
     * activity.setOrderTime with the station id and the negative button does nothing.
     */
    private void checkOverStopFee() {
        HttpApi httpApi = new HttpApi();
        httpApi.getStopMoney(activity, stationDetail.getStationId(),
                new JsonCallback<StopMoney>(StopMoney.class) {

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
                    public void onSuccess(StopMoney stopMoney) {
                        // The dialogs below need a live context, so a reply that arrives after the
                        // host activity has gone is dropped.
                        if (!activity.isActivityAlive()) {
                            return;
                        }
                        if (stopMoney == null) {
                            return;
                        }
                        // compareTo is used instead of equals so the scale of the amount does not
                        // matter: new BigDecimal("0.00").equals(new BigDecimal(0)) is false, but
                        // compareTo returns 0, which takes this free branch.
                        if (stopMoney.getOverStopMoney().compareTo(new BigDecimal(0)) <= 0) {
                            // No fee: a plain confirmation whose message quotes
                            // getOrderKeepMinute, the minutes the space is held.
                            new ConfirmDialog(getContext()).builder().setTitle(getContext().getString(R.string.book_parking))
                                    .setMsg("我们将为您保留车位" + stopMoney.getOrderKeepMinute() + "分钟，请在规定时间内将车辆归还到指定停车网点")
                                    .setPositiveButton(getContext().getString(R.string.book_str), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setOrderTime(stationDetail.getStationId());
                                        }
                                    }, true).setNegativeButton(getContext().getString(R.string.cancle_think_again_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                                    .setCancelable(true).setCanceledOnTouchOutside(true).show();
                        } else {
                            // Positive fee: the dialog quotes the amount, and accepting it calls
                            // the same setOrderTime as the free case, so no separate fee flag is
                            // passed on.
                            new ConfirmDialog(getContext()).builder().setTitle(getContext().getString(R.string.advice_back_car))
                                    .setMsg("该网点暂时没有空闲车位，建议您选择\n其他网点。若坚持预订该网点，\n可能需支付" + stopMoney.getOverStopMoney() + "元调度费")
                                    .setPositiveButton("愿意支付费用", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.setOrderTime(stationDetail.getStationId());
                                        }
                                    }, true).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                                    .setCancelable(true).setCanceledOnTouchOutside(true).show();
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        // A null error is ignored without any message.
                        if (error == null) {
                            return;
                        }
                        // Codes -1 and 1003 go to the base JsonCallback handling; every other code
                        // is shown as a dialog with the server's message, only while getContext()
                        // is non-null.
                        if (error.getCode() == -1 || error.getCode() == 1003) {
                            super.onError(error);
                        } else if (getContext() != null) {
                            new ConfirmDialog(getContext()).builder().setTitle(getContext().getString(R.string.book_parking))
                                    .setMsg(error.getMsg())
                                    .setPositiveButton("好的", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }, true)
                                    .setCancelable(true).setCanceledOnTouchOutside(true).show();
                        }
                    }
                });
    }

    //=================================================================================================================
    // Base override
    //=================================================================================================================

    @Override
    public void handlerCallback(Message msg) {
        super.handlerCallback(msg);
        // Reopens the book button once the delayed MSG_RESET_BOOKING arrives.
        if (msg.what == MSG_RESET_BOOKING) {
            bookingEnabled = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Every listener registered in onCreateView routes here, and the branch is chosen by view
        // id.
        int id = v.getId();
        if (id == R.id.click_show) {
            // Leaves early while the one-second toggle lock is held.
            if (!clickEnabled) {
                return;
            }
            clickEnabled = false;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickEnabled = true;
                }
            }, 1000);
            // With no cars the tap does nothing, but it has already taken the one-second lock, and
            // carListExpanded keeps its value.
            if (cars.size() == 0) {
                return;
            }
            if (carListExpanded) {
                showCarsText.setText("查看空闲车辆");
                showCarsIcon.setImageResource(R.drawable.shit_2020052802);
                // Collapse animates from the current measured height down to 0.
                animateListHeight(carListView, carListView.getHeight(), 0);
            } else {
                showCarsText.setText("收起查看");
                showCarsIcon.setImageResource(R.drawable.shit_2020052801);
                if (cars.size() > 0) {
                    // The height grows by 46.5 dp per car for one to three cars (46.5, 93, 139.5)
                    // and is capped at 162.75 dp, three and a half rows, for four or more; for
                    // example 5 cars give 162.75 dp, converted to pixels by DensityUtils.
                    int carListViewHeight = 0;
                    if (cars.size() == 1) {
                        carListViewHeight = DensityUtils.dp2px(getActivity(), 46.5);
                    } else if (cars.size() == 2) {
                        carListViewHeight = DensityUtils.dp2px(getActivity(), 93.0);
                    } else if (cars.size() == 3) {
                        carListViewHeight = DensityUtils.dp2px(getActivity(), 139.5);
                    } else {
                        carListViewHeight = DensityUtils.dp2px(getActivity(), 162.75);
                    }
                    animateListHeight(carListView, 0, carListViewHeight);
                }
            }
            // Flipped after either animation starts, so the next tap takes the other branch.
            carListExpanded = !carListExpanded;
        } else if (id == R.id.img_layout) {
            // Opens ParkDetailNewActivity with the object returned by stationDetail.CopyNewObj2().
            ParkDetailNewActivity.start(activity, stationDetail.CopyNewObj2());
        } else if (id == R.id.custom_service) {
            // This branch and the next two call a host activity method and keep no state of their
            // own.
            activity.refreshPresenter();
        } else if (id == R.id.to_location) {
            activity.onDoorClosed();
        } else if (id == R.id.refresh_iv) {
            activity.refreshCarState();
        } else if (id == R.id.book_parking) {
            // Guards against a tap before bindStation has supplied a station.
            if (stationDetail == null) {
                showToast("网点不存在!");
                return;
            }
            // Type 1 stations need no booking; bindStation already hides the booking buttons for
            // them, and this toast covers any tap that still gets through.
            if (stationDetail.getType() == 1) {
                showToast("该网点无需预订");
                return;
            }
            if (!bookingEnabled) {
                return;
            }
            // Blocks a second booking tap for 500 ms so a double tap cannot open two dialogs or
            // start two fee requests.
            bookingEnabled = false;
            uiHandler.sendEmptyMessageDelayed(MSG_RESET_BOOKING, 500);
            // A nonzero bookedStationId means a booking is already held elsewhere, so the user
            // must first confirm moving it, which costs one of the order's booking changes, before
            // the same fee check runs.
            if (bookedStationId != 0) {
                new ConfirmDialog(getContext()).builder().setTitle("预订车位").setMsg("您已经预订其他车位，是否希望将预约车位更改到当前网点?更改预约将占用您当前订单预约车位次数").setPositiveButton("更改预约", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkOverStopFee();
                    }
                }, true).setNegativeButton("再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setCancelable(true).setCanceledOnTouchOutside(true).show();
            } else {
                checkOverStopFee();
            }
        } else if (id == R.id.unbook_parking) {
            // Releasing a booking passes this station's id to activity.setOrderId.
            activity.setOrderId(stationDetail.getStationId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    //=================================================================================================================
    // Methods
    //=================================================================================================================

    public static StationDetailFragment newInstance(@Nullable Bundle bundle) {
        StationDetailFragment fragment = new StationDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        activity = (AllDayUsingCarActivity) getActivity();

        // Inflated with a null parent, so the root's own layout_ attributes are not resolved
        // against a container.
        View root = inflater.inflate(R.layout.layout_fragment_book_car_all_day_new, null);

        // Draws a rounded shadow around the image card: 2 dp shadow radius, 8 dp corner radius,
        // white fill and a light blue shadow colour, tagged "drawer".
        ShadowHelper.ShadowBuilder b = new ShadowHelper.ShadowBuilder();
        b.setContext(activity).setShadowSide(4096)
                .setShadowRadius((float) dpToPx(2.0F))
                .setShapeRadius((float) dpToPx(8.0F))
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setTag("drawer").into(root.findViewById(R.id.img_layout));

        stationName = root.findViewById(R.id.station_name);
        stationAddress = root.findViewById(R.id.station_address);
        stationImage = root.findViewById(R.id.img);
        carListView = root.findViewById(R.id.car_lv);
        tabMsgOne = root.findViewById(R.id.tab_msg_1);
        tabMsgTwo = root.findViewById(R.id.tab_msg_2);
        cardIcon = root.findViewById(R.id.card_icon);
        stationTypeName = root.findViewById(R.id.station_type_name);
        parkingTipOne = root.findViewById(R.id.dwl_msg_1);
        freeTipLayout = root.findViewById(R.id.aaa);
        overParkText = root.findViewById(R.id.sup_over_park);
        overParkIcon = root.findViewById(R.id.icon_over_park);
        overPriceLayout = root.findViewById(R.id.over_price_layout);
        noOverPriceView = root.findViewById(R.id.no_over_price);
        overPriceText = root.findViewById(R.id.over_price);
        lastOverNumText = root.findViewById(R.id.last_over_num);
        bookParkingButton = root.findViewById(R.id.book_parking);
        unbookParkingButton = root.findViewById(R.id.unbook_parking);
        cantBookParkingText = root.findViewById(R.id.cant_book_parking);
        carNumText1 = root.findViewById(R.id.car_num_1);
        carNumText2 = root.findViewById(R.id.car_num_2);
        showCarsIcon = root.findViewById(R.id.pi_yan);
        showCarsText = root.findViewById(R.id.click_show);

        // All of these clickable views share this fragment's onClick.
        showCarsText.setOnClickListener(this);
        bookParkingButton.setOnClickListener(this);
        unbookParkingButton.setOnClickListener(this);
        root.findViewById(R.id.custom_service).setOnClickListener(this);
        root.findViewById(R.id.to_location).setOnClickListener(this);
        root.findViewById(R.id.refresh_iv).setOnClickListener(this);
        root.findViewById(R.id.img_layout).setOnClickListener(this);

        // The adapter wraps the same cars list object that loadStationDetail clears and refills in
        // place, so that field must not be reassigned or the adapter would keep showing the old
        // list.
        carAdapter = new CarListAdapter(getActivity(), cars);
        carListView.setAdapter(carAdapter);

        return root;
    }


    /**
     * Fills the card for one station and starts loading its cars. The station must not be null,
     * because getImg() is called on it before the try block. The label argument is not read here.
     */
    public void bindStation(String label, final Station.StationDetail station, long bookedStationId) {
        stationDetail = station;
        this.bookedStationId = bookedStationId;
        // The image field holds comma-separated URLs and only the first is shown, so "a.jpg,b.jpg"
        // loads "a.jpg"; an empty field passes "" and station_hint is used as the placeholder.
        ImageLoader.getInstance().displayImage(TextUtils.isEmpty(station.getImg()) ? "" : station.getImg().split(",")[0], R.drawable.station_hint, 8, stationImage);
        // Any exception while updating views is logged and swallowed, and the finally block still
        // applies the final booking-button rules.
        try {

            stationName.setText(station.getName());
            stationAddress.setText(station.getRailAddress());

            ImageLoader.getInstance().displayImage(TextUtils.isEmpty(station.getImg()) ? "" : station.getImg().split(",")[0],
                    R.drawable.station_hint, 8, stationImage);
            freeTipLayout.setVisibility(View.VISIBLE);

            // Type 1 is a public parking station: no booking controls, and the second info tab is
            // shown instead of the first.
            if (station.getType() == 1) {
                tabMsgOne.setVisibility(View.GONE);
                tabMsgTwo.setVisibility(View.VISIBLE);
                bookParkingButton.setVisibility(View.GONE);
                unbookParkingButton.setVisibility(View.GONE);
                cantBookParkingText.setVisibility(View.GONE);
                cardIcon.setBackgroundResource(R.drawable.shape_orange_corner_2_8);
                stationTypeName.setText("公共停车网点");


                //判断是否是不限停停车点  9999是不限停
                if (station.getParkingSpaceNum() != 9999) {
                    // Remaining spaces are the total minus those in use minus those ordered,
                    // floored at 0; for example 20 − 15 − 3 gives "2", while 20 − 19 − 3 gives
                    // "0".
                    String carNumStr = "" + (station.getParkingSpaceNum() - station.getParkingSpaceInUseNum() - station.getOrderParkingNum() > 0 ?
                            station.getParkingSpaceNum() - station.getParkingSpaceInUseNum() - station.getOrderParkingNum() : 0);
                    String tipDesc = "无需预订，该网点限停" + station.getParkingSpaceNum() + "辆，当前剩余车位数" + carNumStr + "辆";
                    SpannableString spannableString = new SpannableString(tipDesc);
                    ForegroundColorSpan frcRed = new ForegroundColorSpan(Color.parseColor("#00BA34"));
                    // The span offsets depend on the literal text: the prefix before the limit is
                    // 10 characters and the text between the limit and the remaining count is 9.
                    // With a limit of 20 and 2 left, the spans cover 10–12 and 21–22, so editing
                    // either literal needs these numbers changed too.
                    spannableString.setSpan(frcRed, 10, 10 + ("" + station.getParkingSpaceNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00BA34")), 10 + 9 + ("" + station.getParkingSpaceNum()).length(), 10 + 9 + ("" + station.getParkingSpaceNum()).length() + carNumStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    parkingTipOne.setText(spannableString);
                    cardIcon.setText("" + carNumStr);
                } else {
                    // Unlimited stations show "P" on the card and hide the free tip layout.
                    cardIcon.setText("P");
                    freeTipLayout.setVisibility(View.GONE);
                    parkingTipOne.setText("无需预订，还车区域内有空闲车位，即可免费还车");
                }

            } else {
                tabMsgOne.setVisibility(View.VISIBLE);
                tabMsgTwo.setVisibility(View.GONE);
                // A positive over-stop maximum means cars may be returned beyond the free spaces,
                // so the over-stop price is shown; otherwise the no-price view replaces it.
                if (station.getMaxOverStopNum() > 0) {
                    overParkText.setText("支持超停还车");
                    overParkText.setTextColor(0xFF00BA34);
                    overParkIcon.setImageResource(R.drawable.icon_20205202);
                    overPriceLayout.setVisibility(View.VISIBLE);
                    noOverPriceView.setVisibility(View.GONE);
                    overPriceText.setText("" + station.getOutPrice());
                } else {
                    overParkText.setText("不支持超停还车");
                    overParkText.setTextColor(0xFF697DB5);
                    overParkIcon.setImageResource(R.drawable.icon_202052101);
                    overPriceLayout.setVisibility(View.GONE);
                    noOverPriceView.setVisibility(View.VISIBLE);
                }
                // Over-stop places left are min(max, max(0, spaces + max − ordered − in use − own
                // booking)); for example 10 spaces, max 3, 2 ordered, 9 in use and no booking here
                // give min(3, 2) = 2, or 1 if the user's booking is at this station.
                lastOverNumText.setText("" + Math.min(station.getMaxOverStopNum(), Math.max(0, station.getParkingSpaceNum()
                        + station.getMaxOverStopNum() - station.getOrderParkingNum() - station.getParkingSpaceInUseNum()
                        - (station.getStationId() == bookedStationId ? 1 : 0))));
                stationTypeName.setText("免费车位");
                // Free spaces subtract one more when this is the station the user booked; 10 − 6 −
                // 2 − 1 gives 1. The card shows this number floored at 0.
                int freeNum = station.getParkingSpaceNum() - station.getParkingSpaceInUseNum() -
                        station.getOrderParkingNum() - (station.getStationId() == bookedStationId ? 1 : 0);
                cardIcon.setText("" + Math.max(freeNum, 0));
                // The card colour and a first choice of book button or can't-book text follow
                // freeNum; the block below then overrides these visibilities.
                if (freeNum > 0) {
                    cardIcon.setBackgroundResource(R.drawable.shape_green_corner_2_8);
                    bookParkingButton.setVisibility(View.VISIBLE);
                    cantBookParkingText.setVisibility(View.GONE);
                } else {
                    cardIcon.setBackgroundResource(R.drawable.shape_gray_corner_2_8);
                    bookParkingButton.setVisibility(View.GONE);
                    cantBookParkingText.setVisibility(View.VISIBLE);
                }

                // The booked station shows the release button. For any other station, booking is
                // allowed while free plus over-stop capacity remains: 10 spaces, 10 in use, 0
                // ordered and max 2 give 2, so the book button shows even though the card is gray.
                if (station.getStationId() == bookedStationId) {
                    bookParkingButton.setVisibility(View.GONE);
                    unbookParkingButton.setVisibility(View.VISIBLE);
                    cantBookParkingText.setVisibility(View.GONE);
                } else {
                    if (station.getParkingSpaceNum() + station.getMaxOverStopNum() - station.getParkingSpaceInUseNum() - station.getOrderParkingNum() > 0) {
                        bookParkingButton.setVisibility(View.VISIBLE);
                        unbookParkingButton.setVisibility(View.GONE);
                        cantBookParkingText.setVisibility(View.GONE);
                    } else {
                        bookParkingButton.setVisibility(View.GONE);
                        unbookParkingButton.setVisibility(View.GONE);
                        cantBookParkingText.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Collapses the list to zero height without animation and clears the flag, so the next
            // toggle tap expands it.
            ViewGroup.LayoutParams layoutParams = carListView.getLayoutParams();
            layoutParams.height = 0;
            carListView.setLayoutParams(layoutParams);
            carListExpanded = false;

            // Recorded before the request so that loadStationDetail's reply for an older station
            // is recognised and dropped.
            lastStationId = station.getStationId();
            loadStationDetail(station.getStationId());
        } catch (Exception e) {
            Logger.error("HTTPSSS", "" + e.getMessage());
        } finally {

            if (station == null) {
                return;
            }
            // Runs last, even after an exception, so for types 2 and 4, or whenever
            // activity.canBookStation() is false, both booking buttons end up hidden whatever was
            // set above; the can't-book text is left as it was.
            if (station.getType() == 2 || station.getType() == 4 || !activity.canBookStation()) {
                bookParkingButton.setVisibility(View.GONE);
                unbookParkingButton.setVisibility(View.GONE);
            }
        }

    }


    //刷新网点车辆列表
    ArrayList<Car> cars = new ArrayList<>();

    /**
     * Fetches the station's cars behind a progress dialog, then refills the shared cars list and
     * the count text.
     */
    private void loadStationDetail(long stationId) {
        HttpApi httpApi = new HttpApi();
        httpApi.getStationDetail(getContext(), stationId, new JsonCallback<StationDetail>(StationDetail.class) {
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
            public void onSuccess(StationDetail result) {
                if (result == null) {
                    return;
                }

                // A reply for a station other than the one last bound is stale and ignored,
                // leaving the current list untouched.
                if (lastStationId != result.getStationId()) {
                    return;
                }

                // Cleared in place rather than replaced, because the adapter holds this same list.
                StationDetailFragment.this.cars.clear();

                // The count, for example "／3辆", goes into carNumText2 for type 1 stations and
                // carNumText1 otherwise, and the other view is blanked; with no cars the count is
                // 0.
                if (result.getOpeCarInfoList() != null && result.getOpeCarInfoList().size() > 0) {
                    if (stationDetail.getType() == 1) {
                        carNumText1.setText("");
                        carNumText2.setText("／" + result.getOpeCarInfoList().size() + "辆");
                    } else {
                        carNumText1.setText("／" + result.getOpeCarInfoList().size() + "辆");
                        carNumText2.setText("");
                    }
                    StationDetailFragment.this.cars.addAll(result.getOpeCarInfoList());
                } else {
                    if (stationDetail.getType() == 1) {
                        carNumText1.setText("");
                        carNumText2.setText("／0辆");
                    } else {
                        carNumText1.setText("／0辆");
                        carNumText2.setText("");
                    }
                }

                // Refreshes rows only; an open list keeps the height it was animated to.
                carAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Animates a view's layout height from one pixel value to another over 200 ms, setting the
     * height on each frame. A GONE view is made visible first, since height changes on a GONE view
     * would not show; collapsing to 0 leaves the view visible at zero height.
     */
    private void animateListHeight(final View view, int from, int to) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        ValueAnimator objectAnimator = ValueAnimator.ofInt(from, to);
        objectAnimator.setDuration(200);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        objectAnimator.start();
    }
}
