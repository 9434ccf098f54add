/*
 * Shows one station's parking details inside the UsingCarActivity host and starts booking from
 * them. createView inflates the layout, binds views and attaches an adapter over the shared cars
 * list; showStation then relies on those views. showStation fills the station's counts and
 * buttons, collapses the car list and calls loadStationDetail, whose response refills cars. A tap
 * on the book button passes a 500 ms throttle and an optional change-booking dialog, then reaches
 * queryStopMoney. queryStopMoney shows a confirm dialog whose positive button hands the station id
 * to activity.onOrderTimeUpdate.
 */
package com.pridadex.dorvafen.ui.booking;

import android.animation.ValueAnimator;
import android.graphics.Color;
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
import com.pridadex.dorvafen.ui.usecar.ParkDetailNewActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class BookCarFragment extends BaseFragment {

    /**
     * Sent with a 500 ms delay after a booking tap; handlerCallback turns canBook back on when it
     * arrives.
     */
    private static final int MSG_BOOK_READY = 1;
    /**
     * Host activity, cast in createView; several click cases only forward to its methods.
     */
    private UsingCarActivity activity;
    TextView stationName, bookButton, unbookButton, cantBookButton;
    View parkingSpaceLayout;
    TextView stationAddress;
    TextView parkingCountText, stationTypeText;
    View publicTabLayout, privateTabLayout;
    TextView dwlMsgText;
    TextView overParkText;
    ImageView overParkIcon;

    ImageView stationImage;
    TextView carNum1Text, carNum2Text;
    ListView carListView;


    TextView lastOverNumText;
    View overPriceLayout, noOverPriceView;
    TextView overPriceText;
    ImageView toggleIcon;
    TextView clickShowText;
    /**
     * True while the car list is open; onClick flips it after each animation starts, and
     * showStation resets it to false.
     */
    private boolean carListExpanded = false;
    /**
     * Booking throttle: cleared on a booking tap and set again only by MSG_BOOK_READY.
     */
    private boolean canBook = true;
    private WeakHandler<BookCarFragment> handler = new WeakHandler<>(this);
    /**
     * The same list object is handed to carAdapter, so loadStationDetail refills it in place and
     * then notifies the adapter.
     */
    ArrayList<Car> cars = new ArrayList<>();
    private CarListAdapter carAdapter;

    /**
     * Asks the server for the stop fee of the station in the station field and shows one of two
     * confirm dialogs. Both positive buttons read station again when tapped, so a showStation call
     * in between books the newer station.
     */
    private void queryStopMoney() {
        HttpApi httpApi = new HttpApi();
        httpApi.getStopMoney(activity,station.getStationId(), new JsonCallback<StopMoney>(StopMoney.class) {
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
                // A response that arrives after the host is no longer active shows no dialog.
                if(!activity.isActive())return;
                if(stopMoney == null)return;
                // compareTo ignores scale, so 0 and 0.00 both give the normal dialog with the keep
                // time; any positive fee, such as 5.00, gives the dispatch fee warning instead.
                if(stopMoney.getOverStopMoney().compareTo(new BigDecimal(0))<=0) {
                    // 非超限
                    new ConfirmDialog(getContext()).builder().setTitle(getContext().getString(R.string.book_parking)).setMsg("我们将为您保留车位"+stopMoney.getOrderKeepMinute()+"分钟，请在规定时间内将车辆归还到指定停车网点").
                            setPositiveButton(getContext().getString(R.string.book_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.onOrderTimeUpdate(station.getStationId());
                                }
                            }, true).setNegativeButton(getContext().getString(R.string.cancle_think_again_str), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setCancelable(true).setCanceledOnTouchOutside(true).show();


                } else {
                    // 超限提示
                    new ConfirmDialog(getContext()).builder().setTitle(getContext().getString(R.string.advice_back_car)).setMsg("该网点暂时没有空闲车位，建议您选择\n其他网点。若坚持预订该网点，\n可能需支付"+stopMoney.getOverStopMoney()+"元调度费").
                            setPositiveButton("愿意支付费用", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.onOrderTimeUpdate(station.getStationId());
                                }
                            }, true).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                }

            }

            @Override
            public void onFailure(HttpError error) {
                if(error == null)return;
                // Error codes -1 and 1003 go to the default handling in the superclass. Any other
                // code shows the server message in a single-button dialog.
                if(error.getCode() != -1 && error.getCode() != 1003) {
                    new ConfirmDialog(getContext()).builder().setTitle(getContext().getString(R.string.book_parking)).setMsg(error.getMessage()).
                            setPositiveButton("好的", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, true).
                            setCancelable(true).setCanceledOnTouchOutside(true).show();
                } else {
                    super.onFailure(error);
                }
            }
        });
    }

    // 防止快速重复点击展开/收起
    private static boolean clickEnabled = true;
    /**
     * Runs for messages from the handler; only MSG_BOOK_READY is handled here, and it reopens
     * booking.
     */
    @Override
    public void handlerCallback(Message msg) {
        super.handlerCallback(msg);
        if(msg.what == MSG_BOOK_READY) {
            canBook = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_show:
                // clickEnabled is static, so a toggle tap in any instance blocks the toggle in
                // every instance for one second.
                if(!clickEnabled)return;
                clickEnabled = false;
                // The lock is released after 1000 ms whatever happens next, including the early
                // return for an empty list below.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                },1000);

                if(cars.size() == 0)return;
                if (carListExpanded) {
                    clickShowText.setText("查看空闲车辆");
                    toggleIcon.setImageResource(R.drawable.shit_2020052802);
                    // Collapses from the list's current pixel height down to 0.
                    animateHeight(carListView, carListView.getHeight(), 0);
                } else {
                    clickShowText.setText("收起查看");
                    toggleIcon.setImageResource(R.drawable.shit_2020052801);
                    if(cars.size() > 0) {
                        // Each row is taken as 46.5 dp. One to three cars give exactly that many
                        // rows (46.5, 93, 139.5 dp). Four or more cars cap the height at 3.5 rows
                        // (162.75 dp), and the ListView scrolls to show the rest.
                        int height = 0;
                        if(cars.size() == 1) {
                            height = DensityUtils.dp2px(getActivity(), 46.5);
                        } else if(cars.size() == 2) {
                            height = DensityUtils.dp2px(getActivity(), 93);
                        } else if(cars.size() == 3) {
                            height = DensityUtils.dp2px(getActivity(), 139.5);
                        } else {
                            height = DensityUtils.dp2px(getActivity(), 46.5 * 3.5);
                        }
                        animateHeight(carListView, 0, height);
                    }
                }
                // Flipped after the animation starts, so the next tap takes the opposite branch.
                carListExpanded = !carListExpanded;
                break;
            case R.id.img_layout:
                // stationDetail is null until a detail request succeeds, and loadStationDetail's
                // onStart clears it. Taps while a load is in progress are therefore ignored.
                if(stationDetail ==null)return;
                ParkDetailNewActivity.start(activity,stationDetail);
                break;
            // These three cases, like unbook_parking, only call the host activity; the effect is
            // decided there.
            case R.id.custom_service:
                activity.refreshCarStatus();
                break;
            case R.id.to_location:
                activity.onBluetoothDisconnected();
                break;
            case R.id.refresh_iv:
                activity.onCarOpenSuccess();
                break;
            case R.id.book_parking:
                // 预订操作
                if(station == null) {
                    showToast("网点不存在!");
                } else if(station.getType() == 1) {
                    showToast("该网点无需预订");
                } else if(canBook) {
                    // A second tap within 500 ms finds canBook false and does nothing, so double
                    // taps open only one dialog.
                    canBook = false;
                    handler.sendEmptyMessageDelayed(MSG_BOOK_READY,500);
                    // A nonzero bookedStationId means a booking already exists. Moving it needs a
                    // confirmation before the fee query runs.
                    if(bookedStationId != 0) {
                        new ConfirmDialog(getContext()).builder().setTitle("预订车位").setMsg("您已经预订其他车位，是否希望将预约车位更改到当前网点?更改预约将占用您当前订单预约车位次数").
                                setPositiveButton("更改预约", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        queryStopMoney();
                                    }
                                }, true).setNegativeButton("再想想", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                    } else {
                        queryStopMoney();

                    }
                }
                break;
            case R.id.unbook_parking:
                activity.onCarUnlocked();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Finds every view showStation and loadStationDetail write to. It registers this fragment as
     * click listener for each id handled in onClick except R.id.unbook_parking, which is set
     * through unbookButton. cantBookButton gets no listener.
     */
    private void bindViews(View view) {
        stationName = (TextView) view.findViewById(R.id.station_name);
        bookButton = (TextView) view.findViewById(R.id.book_parking);
        unbookButton = (TextView) view.findViewById(R.id.unbook_parking);
        cantBookButton = (TextView) view.findViewById(R.id.cant_book_parking);
        parkingSpaceLayout = view.findViewById(R.id.aaa);

        stationAddress = (TextView) view.findViewById(R.id.station_address);
        parkingCountText = (TextView) view.findViewById(R.id.card_icon);
        stationTypeText = (TextView) view.findViewById(R.id.station_type_name);
        publicTabLayout = view.findViewById(R.id.tab_msg_1);
        privateTabLayout = view.findViewById(R.id.tab_msg_2);

        dwlMsgText = view.findViewById(R.id.dwl_msg_1);
        overParkText = view.findViewById(R.id.sup_over_park);
        overParkIcon = view.findViewById(R.id.icon_over_park);

        stationImage = (ImageView) view.findViewById(R.id.img);
        carNum1Text = (TextView) view.findViewById(R.id.car_num_1);
        carNum2Text = (TextView) view.findViewById(R.id.car_num_2);
        carListView = (ListView) view.findViewById(R.id.car_lv);

        lastOverNumText = view.findViewById(R.id.last_over_num);

        overPriceLayout = view.findViewById(R.id.over_price_layout);
        noOverPriceView = view.findViewById(R.id.no_over_price);
        overPriceText = view.findViewById(R.id.over_price);
        toggleIcon = (ImageView) view.findViewById(R.id.pi_yan);
        clickShowText = (TextView) view.findViewById(R.id.click_show);
        clickShowText.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        unbookButton.setOnClickListener(this);

        view.findViewById(R.id.custom_service).setOnClickListener(this);
        view.findViewById(R.id.to_location).setOnClickListener(this);
        view.findViewById(R.id.refresh_iv).setOnClickListener(this);
        view.findViewById(R.id.img_layout).setOnClickListener(this);

    }
    /**
     * Stores extra as the fragment's arguments; nothing else is set up here.
     */
    public static BookCarFragment newInstance(@Nullable Bundle extra) {
        BookCarFragment fragment = new BookCarFragment();
        fragment.setArguments(extra);
        return fragment;
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The host must be a UsingCarActivity, or this cast throws ClassCastException.
        activity = (UsingCarActivity) getActivity();
        View rootLayout = inflater.inflate(R.layout.layout_fragment_book_car_new, null);

        bindViews(rootLayout);


        // Draws a rounded white card with a light blue shadow behind the image area that opens the
        // detail screen.
        new ShadowHelper.ShadowBuilder().setContext(activity)
                .setShadowSide(4096)
                .setShapeRadius((float) dpToPx(2.0F))
                .setShadowRadius((float) dpToPx(8.0F))
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setTag("drawer")
                .into(rootLayout.findViewById(R.id.img_layout));

        // The adapter wraps the cars field itself, so loadStationDetail only has to mutate the
        // list and call notifyDataSetChanged.
        carAdapter = new CarListAdapter(getActivity(), cars);
        carListView.setAdapter(carAdapter);
        return rootLayout;
    }
    /**
     * The station last passed to showStation, read later by onClick, queryStopMoney and the detail
     * callback.
     */
    private Station.StationDetail station;
    /**
     * Id of the station the user has already booked, or 0 for none, as checked in onClick.
     */
    private long bookedStationId;
    /**
     * Fills the panel for one station. Type 1 gets the public layout with a free-space message.
     * Every other type gets counts for free and overstop spaces plus one of the book, unbook or
     * can't-book buttons. It also resets the car list and starts the detail load.
     */
    public void showStation(String currentCityId, Station.StationDetail station,long bookedStationId) {
        this.station = station;
        this.bookedStationId = bookedStationId;
        try {
            stationName.setText(station.getName());
            stationAddress.setText(station.getRailAddress());
            // getImg can hold several comma-separated URLs; only the first is shown. An empty
            // value falls back to the station_hint placeholder.
            ImageLoader.getInstance().displayImage(TextUtils.isEmpty(station.getImg()) ? "" : station.getImg().split(",")[0], R.drawable.station_hint, 8, stationImage);
            parkingSpaceLayout.setVisibility(View.VISIBLE);
            if(station.getType() == 1) {
                bookButton.setVisibility(View.GONE);
                unbookButton.setVisibility(View.GONE);
                cantBookButton.setVisibility(View.GONE);
                publicTabLayout.setVisibility(View.GONE);
                privateTabLayout.setVisibility(View.VISIBLE);
                parkingCountText.setBackgroundResource(R.drawable.shape_orange_corner_2_8);
                stationTypeText.setText("公共停车网点");
                // Any space count other than 9999 shows the "limited to N, M left" message. 9999
                // hides the space layout and shows the free-return message with a "P" badge.
                if(station.getParkingSpaceNum() !=9999) {

                    // Spaces left = total - in use - ordered, shown as "0" when not positive.
                    // Example: 20, 12 and 3 give "5"; 10, 9 and 3 give "0".
                    String leftNum = (station.getParkingSpaceNum()-station.getParkingSpaceInUseNum()-station.getOrderParkingNum()>0)?(station.getParkingSpaceNum()-station.getParkingSpaceInUseNum()-station.getOrderParkingNum())+"":"0";
                    String des = "无需预订，该网点限停"+station.getParkingSpaceNum()+"辆，当前剩余车位数"+leftNum+"辆";
                    SpannableString span = new SpannableString(des);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#00BA34"));
                    // The prefix before the limit number is 10 characters long, so the first
                    // number starts at index 10. The text between the two numbers is 9 characters,
                    // so the second number starts at 19 plus the limit's digit count. Example: a
                    // limit of 20 starts the second number at index 21.
                    span.setSpan(colorSpan, 10,10+(station.getParkingSpaceNum()+"").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(colorSpan, 19+(station.getParkingSpaceNum()+"").length(),19+(station.getParkingSpaceNum()+"").length()+leftNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dwlMsgText.setText(span);
                    parkingCountText.setText(""+leftNum);

                } else {
                    parkingSpaceLayout.setVisibility(View.GONE);
                    parkingCountText.setText("P");
                    dwlMsgText.setText("无需预订，还车区域内有空闲车位，即可免费还车");
                }

            } else {
                // Non-public types show the free-space tab and the overstop details.
                publicTabLayout.setVisibility(View.VISIBLE);
                privateTabLayout.setVisibility(View.GONE);

                // A positive overstop limit marks the station as allowing overstop returns and
                // shows its out price; zero or less hides the price.
                if(station.getMaxOverStopNum()>0) {
                    overParkText.setText("支持超停还车");
                    overParkText.setTextColor(0xFF00BA34);
                    overParkIcon.setImageResource(R.drawable.icon_20205202);
                    overPriceLayout.setVisibility(View.VISIBLE);
                    noOverPriceView.setVisibility(View.GONE);
                    overPriceText.setText(""+station.getOutPrice());
                } else {
                    overParkText.setText("不支持超停还车");
                    overParkText.setTextColor(0xFF697DB5);
                    overParkIcon.setImageResource(R.drawable.icon_202052101);
                    overPriceLayout.setVisibility(View.GONE);
                    noOverPriceView.setVisibility(View.VISIBLE);
                }

                // Overstop spaces left = min(maxOver, max(0, total + maxOver - ordered - inUse -
                // own)), where own is 1 if this station is the booked one. Example: 10 + 3 - 2 - 9
                // - 1 = 1, and min(3, 1) = 1.
                lastOverNumText.setText((Math.min(station.getMaxOverStopNum(),
                        Math.max(0,station.getParkingSpaceNum()+station.getMaxOverStopNum()-station.getOrderParkingNum()
                                -station.getParkingSpaceInUseNum()-(station.getStationId()==bookedStationId?1:0))))+"");
                stationTypeText.setText("免费车位");
                // Same free-space formula, also minus the user's own booking. The text is clamped
                // at 0, but the badge colour uses the raw value, so 0 or less gives the gray
                // badge.
                int leftNum = station.getParkingSpaceNum()-station.getParkingSpaceInUseNum()-
                        station.getOrderParkingNum()-(station.getStationId()==bookedStationId?1:0);
                parkingCountText.setText(Math.max(leftNum,0)+"");

                if(leftNum > 0) {
                    parkingCountText.setBackgroundResource(R.drawable.shape_green_corner_2_8);
                } else {
                    parkingCountText.setBackgroundResource(R.drawable.shape_gray_corner_2_8);
                }
                // 预订、取消预订按钮
                if(station.getStationId()==bookedStationId) {
                    // 显示取消预订
                    bookButton.setVisibility(View.GONE);
                    // The user's booked station always offers only cancellation.
                    unbookButton.setVisibility(View.VISIBLE);
                    cantBookButton.setVisibility(View.GONE);
                } else {
                    // Booking is offered while total + overstop - in use - ordered is above zero.
                    // Example: 10 + 2 - 10 - 1 = 1, so the book button shows; at 0 the can't-book
                    // label shows instead.
                    if(station.getParkingSpaceNum()+
                            station.getMaxOverStopNum()-station.getParkingSpaceInUseNum()-station.getOrderParkingNum()>0) {
                        bookButton.setVisibility(View.VISIBLE);
                        unbookButton.setVisibility(View.GONE);
                        cantBookButton.setVisibility(View.GONE);
                    } else {
                        bookButton.setVisibility(View.GONE);
                        unbookButton.setVisibility(View.GONE);
                        cantBookButton.setVisibility(View.VISIBLE);
                    }
                }

            }


            {
                // Each new station starts with the car list collapsed to zero height, matching
                // carListExpanded = false.
                ViewGroup.LayoutParams params = carListView.getLayoutParams();
                params.height = 0;
                carListView.setLayoutParams(params);
                carListExpanded = false;
            }

            // Recorded before the request so the detail callback can drop responses for a station
            // that is no longer shown.
            currentStationId = station.getStationId();
            loadStationDetail(station.getStationId());
        } catch (Exception e) {
            // Any exception while filling views is only logged; the finally block still runs.
            Logger.error("HTTPSSS","Exception:"+e.getMessage());
        } finally {
            // 类型2、4或当前不可预订时隐藏预订按钮
            if(station.getType() == 2|| station.getType() == 4 || !activity.canBookStation()) {
                // Runs after the branches above and overrides them: types 2 and 4, or a host that
                // currently forbids booking, hide book and unbook. The can't-book label is left
                // unchanged.
                bookButton.setVisibility(View.GONE);
                unbookButton.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Static, so it is shared by all instances; it holds the id of the station most recently
     * passed to showStation.
     */
    private static long currentStationId = 0;
    /**
     * Detail for the shown station, opened by the img_layout click; null while loading.
     */
    StationDetail stationDetail;
    /**
     * Fetches station detail and car list for stationId. Progress shows from onStart until
     * onFinish.
     */
    private void loadStationDetail(final long stationId) {
        HttpApi httpApi = new HttpApi();
        httpApi.getStationDetail(getContext(), stationId, new JsonCallback<StationDetail>(StationDetail.class) {
            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                // Cleared before the request so the detail screen cannot open with an older
                // station's data while loading.
                stationDetail = null;
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(final StationDetail station) {
                stationDetail = station;
                if (station == null) {
                    // 数据为空
                    return;
                }
                // A response for a station other than currentStationId leaves the car list and
                // counts untouched.
                if (currentStationId != station.getStationId()) {
                    // 查询数据和当前网点Id不一致，不更新
                    return;
                }
                // The count text goes into carNum2Text for type 1 stations and into carNum1Text
                // otherwise, and the other view is blanked. BookCarFragment.this.station is used
                // because the parameter hides the field.
                cars.clear();
                if(station.getOpeCarInfoList() == null || station.getOpeCarInfoList().size() <=0) {
                    if(BookCarFragment.this.station.getType() == 1) {
                        carNum1Text.setText("");
                        carNum2Text.setText("／0辆");
                    } else {
                        carNum1Text.setText("／0辆");
                        carNum2Text.setText("");
                    }
                } else {
                    if(BookCarFragment.this.station.getType() == 1) {
                        carNum1Text.setText("");
                        carNum2Text.setText("／" + station.getOpeCarInfoList().size() + "辆");
                    } else {
                        carNum1Text.setText("／"+station.getOpeCarInfoList().size()+"辆");
                        carNum2Text.setText("");
                    }
                    cars.addAll(station.getOpeCarInfoList());
                }
                // Refreshes the ListView after cars was cleared and possibly refilled; an empty
                // response leaves it empty.
                carAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Animates the view's layout height from startHeight to endHeight in pixels over 200 ms. Each
     * frame writes the new height into its layout params. A GONE view is made visible first, and a
     * collapse ends at height 0 without hiding the view.
     */
    private void animateHeight(final View view, int startHeight, int endHeight) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE); // 确保视图可见
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, endHeight);
        valueAnimator.setDuration(200); // 动画时长
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }
}
