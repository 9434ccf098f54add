/*
 * Shows one selected station in a car-using screen and lets the user book a parking space there or
 * hand a release to the activity. The host activity calls showStation, which fills the labels,
 * collapses the car list and requests the station detail; the response refills carList, which the
 * list adapter reads, and restarts the arrow animation. A book tap goes through checkStopMoney,
 * which asks the server for a dispatch fee and confirms with a dialog before passing the station
 * id to the activity. Short lockouts on the book and expand taps, cleared by a delayed handler
 * message or runnable, drop repeated taps.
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
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UsingCarBookStationFragment extends BaseFragment {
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
    TextView mFreeNumTv;
    @Bind(R.id.count_num)
    TextView mCountNumTv;
    @Bind(R.id.charge_num)
    TextView mChargeNumTv;
    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.botton_shit_layout)
    View botton_shit_layout;

    @Bind(R.id.car_count)
    TextView mCarCountTv;
    @Bind(R.id.car_lv)
    ListView mCarLv;

    @Bind(R.id.iv_morecar)
    ImageView mIv;

    /**
     * True while mCarLv is open; showStation resets it to false along with a zero list height, so
     * the first click_show tap on a new station always expands.
     */
    private boolean carListExpanded = false;

    private UsingCarActivity activity;

    /**
     * Message code sent 500 ms after an accepted book tap; handlerCallback turns bookEnabled back
     * on when it arrives.
     */
    private static final int ENABLE_BOOK_MSG = 1;
    // Station whose details were last requested; responses for other stations are ignored
    private static long currentStationId;
    /**
     * Static, so the one-second lockout on click_show is shared by every instance of this
     * fragment, not only this one.
     */
    private static boolean clickShowEnabled = true;
    private boolean bookEnabled = true;
    private Station.StationDetail station;
    /**
     * Station the user already holds a booking at; 0 means none, and then a book tap goes straight
     * to the fee check instead of first asking to move the booking.
     */
    private long bookedStationId;
    /**
     * Carries the delayed ENABLE_BOOK_MSG for the book button and the runnable that re-enables
     * click_show.
     */
    private WeakHandler<UsingCarBookStationFragment> handler = new WeakHandler<>(this);

    private CarListAdapter carListAdapter;
    AnimationDrawable slideAnimation;
    /**
     * Backing list shared with carListAdapter; loadStationDetail clears and refills it in place,
     * so notifyDataSetChanged is enough for the list to show new cars.
     */
    ArrayList<Car> carList = new ArrayList<>();

    public static UsingCarBookStationFragment newInstance(@Nullable Bundle bundle) {
        UsingCarBookStationFragment fragment = new UsingCarBookStationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // The cast throws if the host is any other activity, and every later call to
        // canBookStation, onOrderTimeUpdate and the other activity methods relies on it.
        activity = (UsingCarActivity) getActivity();
        View view = inflater.inflate(R.layout.layout_fragment_book_car, null);
        ButterKnife.bind(this, view);
        new ShadowHelper.ShadowBuilder()
                .setContext(activity)
                .setShadowSide(4096)
                .setShadowRadius((float) dpToPx(2f))
                .setShapeRadius((float) dpToPx(8f))
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setTag("drawer")
                .into(view.findViewById(R.id.img_layout));
        // The adapter holds the same carList instance that loadStationDetail mutates.
        carListAdapter = new CarListAdapter(getActivity(), carList);
        mCarLv.setAdapter(carListAdapter);
        return view;
    }

    /**
     * Fills the card for station and records bookedStationId for later book taps. Type 1 stations
     * show the all-can-book layout instead of the space counts; for other types the book or unbook
     * button is picked by comparing the station id with bookedStationId. Exceptions while filling
     * views are swallowed, but the finally block still hides both booking buttons for types 2 and
     * 4 or when the activity does not allow booking.
     */
    public void showStation(final String tag, final Station.StationDetail station, final long bookedStationId) {
        this.station = station;
        this.bookedStationId = bookedStationId;
        try {
            mStationNameTv.setText(station.getName());
            mStationAddressTv.setText(station.getRailAddress());
            ImageLoader.getInstance().displayImage(station.getImg(), R.drawable.station_hint, 8, img);
            if (station.getType() == 1) {
                mAllCanBookStationLayout.setVisibility(View.VISIBLE);
                mBookCarLeft.setVisibility(View.GONE);
            } else {
                mAllCanBookStationLayout.setVisibility(View.GONE);
                mBookCarLeft.setVisibility(View.VISIBLE);
                if (station.getStationId() == this.bookedStationId) {
                    mBookParkBtn.setVisibility(View.GONE);
                    mUnBookParkBtn.setVisibility(View.VISIBLE);
                } else {
                    mBookParkBtn.setVisibility(View.VISIBLE);
                    mUnBookParkBtn.setVisibility(View.GONE);
                    try {
                        // Totals above 99 are shown as 99+ so the number fits the label.
                        mCountNumTv.setText(station.getParkingSpaceNum() > 99 ? "99+" : station.getParkingSpaceNum() + "");
                        // The 99+ test uses total minus in use, while the shown value also
                        // subtracts orders and is floored at 0. Example: total 50, in use 20,
                        // ordered 40 gives 30, not above 99, so max(0, -10) shows 0; total 120, in
                        // use 10 gives 110, shown as 99+.
                        mFreeNumTv.setText(station.getParkingSpaceNum() - station.getParkingSpaceInUseNum() > 99 ? "99+" : Math.max(0, station.getParkingSpaceNum() - station.getParkingSpaceInUseNum() - station.getOrderParkingNum()) + "");
                        mChargeNumTv.setText(station.getChargeNum() + "");
                    } catch (Exception e) {
                    }
                }

            }

            // Collapse the list for the new station so its zero height and carListExpanded stay in
            // step with the arrow on the next tap.
            ViewGroup.LayoutParams layoutParams = mCarLv.getLayoutParams();
            layoutParams.height = 0;
            mCarLv.setLayoutParams(layoutParams);
            carListExpanded = false;
            // Set before the request so a late response for a previously shown station fails the
            // id check in onSuccess.
            currentStationId = station.getStationId();
            loadStationDetail(station.getStationId());
        } catch (Exception e) {
        } finally {
            // Booking buttons only stay visible for bookable stations when the activity allows booking
            if (station.getType() == 2 || station.getType() == 4 || !activity.canBookStation()) {
                mBookParkBtn.setVisibility(View.GONE);
                mUnBookParkBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the detail for stationId, with a progress dialog shown from onStart until onFinish.
     */
    private void loadStationDetail(long stationId) {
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
            public void onSuccess(StationDetail response) {
                if (response == null) {
                    return;
                }

                // Drops responses for a station other than the one showStation last set, so quick
                // station switches cannot show the wrong cars.
                if (currentStationId != response.getStationId()) {
                    return;
                }

                // Cleared even when the new list is empty, so cars from the previous station never
                // remain in the list.
                carList.clear();

                if (response.getOpeCarInfoList() != null && response.getOpeCarInfoList().size() > 0) {
                    mCarCountTv.setText("共" + response.getOpeCarInfoList().size() + "辆");
                    carList.addAll(response.getOpeCarInfoList());
                } else {
                    mCarCountTv.setText("共0辆");
                    // With no cars the arrow turns 90 degrees and setFillAfter keeps it there;
                    // click_show returns early on an empty list, so nothing rotates it back until
                    // a later animation.
                    RotateAnimation ra = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    ra.setFillAfter(true);
                    ra.setDuration(300);
                    ra.setInterpolator(new AccelerateInterpolator());
                    mIv.startAnimation(ra);
                }

                carListAdapter.notifyDataSetChanged();

                botton_shit_layout.setVisibility(View.VISIBLE);

                // Stop a running slide animation before replacing the drawable, then start the new
                // one; the cast requires the resource to be an animation-list.
                if (slideAnimation != null && slideAnimation.isRunning()) {
                    slideAnimation.stop();
                }
                mIv.setImageResource(R.drawable.anim_list_slide_up_2);
                slideAnimation = (AnimationDrawable) mIv.getDrawable();
                slideAnimation.start();
            }
        });
    }

    /**
     * Animates view's layout height from from to to over 200 ms by rewriting its LayoutParams on
     * each frame.
     */
    private void animateHeight(final View view, int from, int to) {
        // A GONE view takes no layout space, so height changes would not show until it is made
        // visible.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = animatedValue;
                view.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the fragment's view is torn down.
        ButterKnife.unbind(this);
    }

    /**
     * Handles the card's buttons; the book path is guarded by station, its type and a 500 ms
     * lockout before any network call.
     */
    @OnClick({R.id.unbook_parking, R.id.book_parking, R.id.img_layout, R.id.click_show, R.id.custom_service, R.id.to_location, R.id.refresh_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.book_parking:
                if (station == null) {
                    showToast("网点不存在!");
                    return;
                }
                if (station.getType() == 1) {
                    showToast("该网点无需预订");
                    return;
                }
                // A second book tap within 500 ms of an accepted one does nothing.
                if (!bookEnabled) {

                } else {
                    bookEnabled = false;
                    handler.sendEmptyMessageDelayed(ENABLE_BOOK_MSG, 500);
                    // A booking already exists elsewhere, so the user must confirm moving it
                    // before the fee check runs; the negative button just closes the dialog.
                    if (bookedStationId != 0) {
                        new CommonDialog(getContext()).builder().setTitle("预订车位").setMsg("您已经预订其他车位，是否希望将预约车位更改到当前网点?" +
                                "更改预约将占用您当前订单预约车位次数").setPositiveButton("更改预约", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkStopMoney();
                            }
                        }, true).setNegativeButton("再想想", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setCancelable(true).setCanceledOnTouchOutside(true).show();
                    } else {
                        checkStopMoney();
                    }

                }
                break;
            case R.id.unbook_parking:
                activity.onCarUnlocked();
                break;
            case R.id.img_layout:
                if (station == null) {
                    return;
                }
                // Opens the detail screen with a CopyNewObj2 result of the current station.
                ParkDetailActivity.start(activity, station.CopyNewObj2());

                break;
            case R.id.click_show:
                if (!clickShowEnabled) {

                } else {
                    // Lock click_show for one second, cleared by the posted runnable.
                    clickShowEnabled = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickShowEnabled = true;
                        }
                    }, 1000);

                    // The lockout is already set here, so a tap on an empty list still blocks
                    // click_show for one second.
                    if (carList.size() == 0) {
                        return;
                    }

                    // Collapsing turns the arrow from 180 back to 360 degrees and shrinks the list
                    // from its current height to 0.
                    if (carListExpanded) {
                        RotateAnimation ra = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        ra.setFillAfter(true);
                        ra.setDuration(300);
                        ra.setInterpolator(new AccelerateInterpolator());
                        mIv.startAnimation(ra);
                        animateHeight(mCarLv, mCarLv.getHeight(), 0);
                    } else {
                        RotateAnimation ra = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        ra.setFillAfter(true);
                        ra.setDuration(300);
                        ra.setInterpolator(new AccelerateInterpolator());
                        mIv.startAnimation(ra);

                        // Height is 46.5 dp per car, capped at three and a half rows: 1 car gives
                        // 46.5 dp, 3 give 139.5 dp, and 4 or more give 162.75 dp, leaving the list
                        // to scroll.
                        int targetVal = 0;
                        if (carList.size() > 0) {
                            if (carList.size() == 1) {
                                targetVal = DensityUtils.dp2px(getActivity(), 46.5);
                            } else if (carList.size() == 2) {
                                targetVal = DensityUtils.dp2px(getActivity(), 46.5 * 2);
                            } else if (carList.size() == 3) {
                                targetVal = DensityUtils.dp2px(getActivity(), 46.5 * 3);
                            } else {
                                targetVal = DensityUtils.dp2px(getActivity(), 46.5 * 3.5);
                            }
                        }

                        animateHeight(mCarLv, 0, targetVal);
                    }
                    // Flipped after starting the animation so the next tap takes the opposite
                    // branch.
                    carListExpanded = !carListExpanded;
                }
                break;
            case R.id.custom_service:
                activity.refreshCarStatus();
                break;
            case R.id.to_location:
                activity.onBluetoothDisconnected();
                break;
            case R.id.refresh_iv:
                activity.onCarOpenSuccess();
                break;
        }
    }

    /**
     * Asks the server for the dispatch fee at the current station and, on success, shows one of
     * two confirm dialogs; both positive buttons pass the station id to onOrderTimeUpdate.
     */
    private void checkStopMoney() {
        new HttpApi().getStopMoney(activity, station.getStationId(), new JsonCallback<StopMoney>(StopMoney.class) {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(StopMoney response) {
                // The response can arrive after the activity has gone, so no dialog is built
                // unless it is still alive.
                if (!activity.isActivityAlive()) {
                    return;
                }
                if (response == null) {
                    return;
                }

                // A fee of zero or less gets the normal booking dialog with the keep time in
                // minutes; any positive fee, for example 15, gets the warning dialog quoting that
                // amount.
                if (response.getOverStopMoney().compareTo(new BigDecimal(0)) <= 0) {
                    new CommonDialog(getContext()).builder().setTitle(getContext().getString(R.string.book_parking))
                            .setMsg("我们将为您保留车位" + response.getOrderKeepMinute() + "分钟，" +
                                    "请在规定时间内将车辆归还到指定停车网点").setPositiveButton(getContext().getString(R.string.book_str), new View.OnClickListener() {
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
                    new CommonDialog(getContext()).builder().setTitle(getContext().getString(R.string.advice_back_car))
                            .setMsg("该网点暂时没有空闲车位，建议您选择\n其他网点。若坚持预订该网点，\n可能需支付" + response.getOverStopMoney() + "元调度费")
                            .setPositiveButton("愿意支付费用", new View.OnClickListener() {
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
                if (error == null) {
                    return;
                }

                // Codes -1 and 1003 go to the default handling in JsonCallback; any other code
                // shows the server's message in a one-button dialog.
                if (error.getCode() == -1 || error.getCode() == 1003) {
                    super.onFailure(error);
                } else {
                    new CommonDialog(getContext()).builder().setTitle(getContext().getString(R.string.book_parking))
                            .setMsg(error.getMsg()).setPositiveButton("好的", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, true).setCancelable(true).setCanceledOnTouchOutside(true).show();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Re-enables the book button when the delayed ENABLE_BOOK_MSG from a book tap is delivered.
     */
    @Override
    public void handlerCallback(Message msg) {
        super.handlerCallback(msg);
        if (msg.what == ENABLE_BOOK_MSG) {
            bookEnabled = true;
        }
    }
}
