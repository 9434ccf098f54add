/*
 * Shows one station's details in the all-day car-use screen and handles booking a parking spot
 * there. The host activity calls bindStation, which fills in the name, address, image and spot
 * counts and picks the booking buttons from the station type and the already booked station id. It
 * also collapses the car list and starts loadStationDetail. That request's answer fills the car
 * list only if its station id still matches the static currentStationId, so an answer for a
 * station shown earlier is ignored. Clicks go through onClick: booking fetches a fee quote in
 * requestBooking and asks for confirmation before handing the station id to the activity, while
 * other buttons hand off straight to the activity.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Car;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.bean.StopMoney;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AllDayUsingCarBookStationFragment extends BaseFragment {

    /**
     * Set by bindStation and null until then, which the book_parking branch checks before booking.
     */
    private Station.StationDetail station;

    @Bind(R.id.station_name)
    TextView mStationNameTv;
    @Bind(R.id.book_parking)
    TextView mBookParkBtn;
    @Bind(R.id.unbook_parking)
    TextView mUnBookParkBtn;
    @Bind(R.id.station_address)
    TextView mStationAddressTv;
    @Bind(R.id.all_can_book_parking_layout)
    View mAllCanBookStationLayout;
    @Bind(R.id.book_car_left)
    View mBookCarLeft;
    @Bind(R.id.free_num)
    TextView mFreeNumTv; //空闲
    @Bind(R.id.count_num)
    TextView mCountNumTv; //总车位
    @Bind(R.id.charge_num)
    TextView mChargeNumTv; //可充电
    @Bind(R.id.img)
    ImageView img; //停车场预览图
    @Bind(R.id.botton_shit_layout)
    View botton_shit_layout;

    @Bind(R.id.car_count)
    TextView mCarCountTv; //车辆数据
    @Bind(R.id.car_lv)
    ListView mCarLv;
    @Bind(R.id.iv_morecar)
    ImageView mIv;

    /**
     * what value sent through handler and matched in handlerCallback to unlock the booking button.
     */
    private static final int MSG_ENABLE_BOOK_CLICK = 1;
    /**
     * Set in createView by casting getActivity(), so this fragment works only inside
     * AllDayUsingCarActivity.
     */
    private AllDayUsingCarActivity activity;
    private CarListAdapter carAdapter;
    /**
     * Whether mCarLv is open; bindStation resets it to false together with a zero list height so
     * the two stay in step.
     */
    private boolean carListExpanded = false;
    /**
     * Id of the station the user has already booked. A nonzero value makes the book button ask
     * before changing the booking.
     */
    private long bookedStationId;
    /**
     * Static, so it is shared by every instance. It holds the station whose detail response will
     * be accepted.
     */
    private static long currentStationId;

    /**
     * The bundle may be null and is passed unchanged to setArguments.
     */
    public static AllDayUsingCarBookStationFragment newInstance(@Nullable Bundle bunle) {
        AllDayUsingCarBookStationFragment fragment = new AllDayUsingCarBookStationFragment();
        fragment.setArguments(bunle);
        return fragment;
    }

    /**
     * ButterKnife.bind must run before the shadow and adapter setup, because mCarLv is one of the
     * fields it fills.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view;
        activity = (AllDayUsingCarActivity) getActivity();
        view = inflater.inflate(R.layout.layout_fragment_book_car_all_day, null);
        ButterKnife.bind(this, view);
        new ShadowHelper.ShadowBuilder()
                .setContext(activity)
                .setShadowSide(4096)
                .setShadowRadius((float) dpToPx(2.0F))
                .setShapeRadius((float) dpToPx(8.0F))
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setTag("drawer")
                .into(view.findViewById(R.id.img_layout));

        // The adapter gets carList itself, so later clear/addAll calls followed by
        // notifyDataSetChanged are enough to refresh the list.
        carAdapter = new CarListAdapter(getActivity(), carList);
        mCarLv.setAdapter(carAdapter);
        return view;
    }

    ArrayList<Car> carList = new ArrayList<>();

    /**
     * Requires createView to have run, since it writes to bound views. An exception in the body is
     * caught, and the finally block still applies its button rule.
     */
    public void bindStation(String currentAddress, final Station.StationDetail station, long bookedStationId) {
        this.station = station;
        this.bookedStationId = bookedStationId;
        try {
            mStationNameTv.setText(station.getName());
            mStationAddressTv.setText(station.getRailAddress());
            ImageLoader.getInstance().displayImage(station.getImg(), R.drawable.station_hint, 8, img);
            //可随还停车场
            if (station.getType() == 1) {
                mAllCanBookStationLayout.setVisibility(View.VISIBLE);
                mBookCarLeft.setVisibility(View.GONE);
            } else {
                mAllCanBookStationLayout.setVisibility(View.GONE);
                mBookCarLeft.setVisibility(View.VISIBLE);

                // If this is the station already booked, only the cancel button shows, and the
                // spot counts are left as they were.
                if (station.getStationId() == bookedStationId) {
                    mBookParkBtn.setVisibility(View.GONE);
                    mUnBookParkBtn.setVisibility(View.VISIBLE);
                } else {
                    mBookParkBtn.setVisibility(View.VISIBLE);
                    mUnBookParkBtn.setVisibility(View.GONE);
                    try {
                        // Totals above 99 show as "99+": 120 spots gives "99+", while 40 gives
                        // "40".
                        mCountNumTv.setText("" + (station.getParkingSpaceNum() > 99 ? "99+" : station.getParkingSpaceNum()));
                        // Free spots are the total minus spots in use minus booked spots; for
                        // example 50 - 20 - 5 = 25.
                        int freeNum = station.getParkingSpaceNum() - station.getParkingSpaceInUseNum() - station.getOrderParkingNum();
                        // The 99+ test leaves out booked spots: 150 total with 40 in use gives 110
                        // and so shows "99+", even though freeNum is 90. A negative result such as
                        // 10 - 8 - 4 = -2 is shown as 0.
                        mFreeNumTv.setText("" + (station.getParkingSpaceNum() - station.getParkingSpaceInUseNum() > 99 ? "99+" : (Math.max(0, freeNum))));
                        mChargeNumTv.setText("" + station.getChargeNum());
                    } catch (Exception e) {

                    }
                }
            }

            // Collapses the car list to zero height so each newly bound station starts closed.
            ViewGroup.LayoutParams layoutParams = mCarLv.getLayoutParams();
            layoutParams.height = 0;
            mCarLv.setLayoutParams(layoutParams);
            carListExpanded = false;

            // Set before the request starts, so any answer still pending for a station shown
            // earlier fails the id check in onSuccess.
            currentStationId = station.getStationId();
            loadStationDetail(station.getStationId());
        } catch (Exception e) {

        } finally {
            // Type 2 or 4, or an activity that refuses booking, hides both buttons. This overrides
            // whatever the branches above chose, even when the body threw.
            if ((station.getType() == 2 || station.getType() == 4) || (!activity.canBookStation())) {
                mBookParkBtn.setVisibility(View.GONE);
                mUnBookParkBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the progress dialog when the request starts and hides it when it finishes, whatever
     * the outcome.
     */
    private void loadStationDetail(final long stationId) {
        new HttpApi().getStationDetail(getContext(), stationId, new JsonCallback<StationDetail>(StationDetail.class) {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(StationDetail data) {
                if (data == null) return;
                // Drops answers for a station that is no longer the one shown, for example after
                // the user quickly switches stations.
                if (currentStationId != data.getStationId()) return;

                carList.clear();
                // A null or empty car list shows a count of 0 and turns the arrow icon to 90
                // degrees. fillAfter keeps it in that position.
                if (data.getOpeCarInfoList() != null && data.getOpeCarInfoList().size() > 0) {
                    mCarCountTv.setText("共" + data.getOpeCarInfoList().size() + "辆");
                    carList.addAll(data.getOpeCarInfoList());
                } else {
                    mCarCountTv.setText("共0辆");
                    Animation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(300);
                    rotateAnimation.setInterpolator(new AccelerateInterpolator());
                    mIv.startAnimation(rotateAnimation);
                }
                // Must follow the change to carList so the adapter redraws with the new cars.
                carAdapter.notifyDataSetChanged();

                // The bottom layout appears only after a detail answer has been accepted.
                botton_shit_layout.setVisibility(View.VISIBLE);
                // Stops any frame animation left from an earlier load before its drawable is
                // replaced.
                if (sliderAnimation != null && sliderAnimation.isRunning()) {
                    sliderAnimation.stop();
                }

                // The cast below requires this resource to be an animation list, and start() is
                // needed because the frames do not run by themselves.
                mIv.setImageResource(R.drawable.anim_list_slide_up_2);
                sliderAnimation = (AnimationDrawable) mIv.getDrawable();
                sliderAnimation.start();
            }
        });
    }

    /**
     * Animates a view's layout height from start to end pixels over 200 ms, setting new layout
     * params on each frame. A GONE view is made visible first so the change can be seen.
     */
    private void animateViewHeight(final View view, final int start, final int end) {
        if (view.getVisibility() == View.GONE) view.setVisibility(View.VISIBLE);
        ValueAnimator va = ValueAnimator.ofInt(start, end);
        va.setDuration(200);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        va.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields when the view is torn down; bindStation must not run after
        // this.
        ButterKnife.unbind(this);
    }

    /**
     * Static, so one toggle on any instance locks the car-list toggle for all instances for 1000
     * ms.
     */
    private static boolean clickEnabled = true;
    @OnClick({R.id.book_parking, R.id.unbook_parking, R.id.img_layout, R.id.custom_service, R.id.to_location, R.id.refresh_iv, R.id.click_show})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_parking:
                if (station == null) {
                    showToast("网点不存在!");
                    return;
                }

                if (station.getType() == 1) {
                    showToast("该网点无需预订");
                    return;
                }

                // Drops repeat taps: the message sent below unlocks booking after 500 ms, whatever
                // happens to the request.
                if (!bookClickable) return;
                bookClickable = false;
                handler.sendEmptyMessageDelayed(MSG_ENABLE_BOOK_CLICK, 500);

                // With a booking already at another station, the user must confirm the change
                // before requestBooking runs. "再想想" does nothing.
                if (bookedStationId != 0) {
                    new CommonDialog(getContext())
                            .builder()
                            .setTitle("预订车位")
                            .setMsg("您已经预订其他车位，是否希望将预约车位更改到当前网点?更改预约将占用您当前订单预约车位次数")
                            .setPositiveButton("更改预约", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestBooking();
                                }
                            }, true)
                            .setNegativeButton("再想想", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                    return;
                }

                requestBooking();
                break;
            case R.id.unbook_parking:
                //取消预约
                activity.setOrderId(station.getStationId());
                break;
            case R.id.img_layout:
                ParkDetailActivity.start(activity, station.CopyNewObj2());
                break;
            // These three buttons hand off straight to activity methods; the fragment does no work
            // of its own.
            case R.id.custom_service:
                activity.refreshPresenter();
                break;
            case R.id.to_location:
                activity.onDoorClosed();
                break;
            case R.id.refresh_iv:
                activity.refreshCarState();
                break;
            case R.id.click_show:

                // The lock is taken before the empty-list check, so a tap on an empty list still
                // blocks taps for 1000 ms.
                if (!clickEnabled) return;
                clickEnabled = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickEnabled = true;
                    }
                }, 1000);

                if (carList.size() == 0) return;

                // Closing turns the arrow from 180 to 360 degrees and shrinks the list from its
                // current height to 0.
                if (carListExpanded) {
                    Animation rotateAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(300);
                    rotateAnimation.setInterpolator(new AccelerateInterpolator());
                    mIv.startAnimation(rotateAnimation);
                    animateViewHeight(mCarLv, mCarLv.getHeight(), 0);
                } else {
                    Animation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(300);
                    rotateAnimation.setInterpolator(new AccelerateInterpolator());
                    mIv.startAnimation(rotateAnimation);
                    if (carList.size() > 0) {
                        int height;
                        // Each car row is 46.5 dp, and the height stops growing at 162.75 dp,
                        // which is three and a half rows, for four or more cars. For example, two
                        // cars open to 93 dp.
                        if (carList.size() == 1)
                            height = DensityUtils.dp2px(getActivity(), 46.5);
                        else if (carList.size() == 2)
                            height = DensityUtils.dp2px(getActivity(), 93.0);
                        else if (carList.size() == 3)
                            height = DensityUtils.dp2px(getActivity(), 139.5);
                        else
                            height = DensityUtils.dp2px(getActivity(), 162.75);
                        animateViewHeight(mCarLv, 0, height);
                    }
                }
                // Flips the state right after starting the animations, so the next tap reverses
                // them.
                carListExpanded = !carListExpanded;
                break;
        }
    }

    private boolean bookClickable = true; //各种预订停车场控制关锁
    /**
     * Handler whose MSG_ENABLE_BOOK_CLICK messages are matched in handlerCallback to unlock
     * booking.
     */
    private WeakHandler<AllDayUsingCarBookStationFragment> handler = new WeakHandler<>(this);

    /**
     * Asks the server for this station's stop-money quote, then shows one of two confirmation
     * dialogs. In both, the positive button passes the station id to activity.setOrderTime.
     */
    private void requestBooking() {
        new HttpApi().getStopMoney(activity, station.getStationId(), new JsonCallback<StopMoney>(StopMoney.class) {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(StopMoney data) {
                // Ignores the answer if the host activity reports it is no longer alive.
                if (!activity.isAlive()) return;
                if (data == null) return;

                // compareTo ignores BigDecimal scale, so a fee of 0.00 counts as zero and gets the
                // plain booking dialog with the hold time. Any positive fee gets the warning
                // dialog that quotes that amount.
                if (data.getOverStopMoney().compareTo(new BigDecimal(0)) <= 0) {
                    new CommonDialog(getContext())
                            .builder()
                            .setTitle(getContext().getString(R.string.book_parking))
                            .setMsg("我们将为您保留车位" + data.getOrderKeepMinute() + "分钟，请在规定时间内将车辆归还到指定停车网点")
                            .setPositiveButton(getContext().getString(R.string.book_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.setOrderTime(station.getStationId());
                                }
                            },true)
                            .setNegativeButton(getContext().getString(R.string.cancle_think_again_str), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                } else {
                    new CommonDialog(getContext())
                            .builder()
                            .setTitle(getContext().getString(R.string.advice_back_car))
                            .setMsg("该网点暂时没有空闲车位，建议您选择\n其他网点。若坚持预订该网点，\n可能需支付" + data.getOverStopMoney() + "元调度费")
                            .setPositiveButton("愿意支付费用", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.setOrderTime(station.getStationId());
                                }
                            }, true)
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .show();
                }
            }

            @Override
            public void onFailure(HttpError httpError) {
                if (httpError == null) return;
                // Codes -1 and 1003 fall back to JsonCallback's own failure handling. Any other
                // code shows the server's message in a dialog.
                if (httpError.getCode() == -1 || httpError.getCode() == 1003) {
                    super.onFailure(httpError);
                    return;
                }
                new CommonDialog(getContext())
                        .builder()
                        .setTitle(getContext().getString(R.string.book_parking))
                        .setMsg(httpError.getErrorMessage())
                        .setPositiveButton("好的", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void handlerCallback(Message msg) {
        super.handlerCallback(msg);
        if (msg.what == MSG_ENABLE_BOOK_CLICK) {
            bookClickable = true;
        }
    }

    /**
     * The frame animation running on mIv, kept so the next detail load can stop it before swapping
     * drawables.
     */
    AnimationDrawable sliderAnimation;


}
