/*
 * Shows one candidate return station inside the return-car screen and lets the user book or cancel
 * a parking space there. ReturnCarActivity calls showStation, which stores the station and the
 * currently booked station id and switches the layouts, texts and counts to match. Clicks then use
 * that stored state: booking first asks the server for a stop fee through checkStopMoney, then
 * confirms with a dialog, and finally hands the station id back to the activity. A 500 ms click
 * lock and checks on the activity's liveness guard the asynchronous callbacks.
 */
package com.pridadex.dorvafen.ui.usecar.useing_car_fragment;

import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.bean.StopMoney;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.ui.usecar.ReturnCarActivity;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.handler.WeakHandler;
import com.pridadex.dorvafen.base.http.HttpError;

import java.math.BigDecimal;

/**
 * The fragment must be hosted by ReturnCarActivity, because createView casts the host activity to
 * that class.
 */
public class BookReturnStationFragment extends BaseFragment {

    @Bind(R.id.all_can_book_parking_layout)
    View mAllCanBookStationLayout;
    @Bind(R.id.common_book_parking_layout)
    View mCommonBookStationLayout;
    @Bind(R.id.station_name)
    TextView mStationNameTv;
    @Bind(R.id.station_address)
    TextView mStationAddressTv;
    @Bind(R.id.free_num)
    TextView mFreeNumTv;
    @Bind(R.id.count_num)
    TextView mCountNumTv;
    @Bind(R.id.charge_num)
    TextView mChargeNumTv;
    @Bind(R.id.book_parking)
    TextView mBookParkBtn;
    @Bind(R.id.book_car_left)
    View mBookCarLeft;
    @Bind(R.id.booked_car_left)
    View mBookedCarLeft;
    @Bind(R.id.date)
    TextView mDateTv;

    /**
     * Host activity, set in createView and cleared in onDestroyView; the HTTP callbacks check it
     * for null before touching the UI.
     */
    private ReturnCarActivity returnActivity;
    /**
     * Last station passed to showStation, possibly null; the click handlers read it rather than
     * the views.
     */
    private Station.StationDetail station;

    /**
     * Station id the user has already booked; the click logic treats 0 as no booking yet.
     */
    private long bookedStationId;

    /**
     * Message code that ends the click lock set on the book button.
     */
    private static final int CLICK_RESET_MSG = 1;
    /**
     * Click lock for the book button: cleared on a click and set back by handlerCallback when
     * CLICK_RESET_MSG arrives, so taps within 500 ms are ignored.
     */
    private boolean canClick = true;
    private WeakHandler<BookReturnStationFragment> clickHandler = new WeakHandler<BookReturnStationFragment>(this);

    public static BookReturnStationFragment newInstance(@Nullable Bundle params) {
        BookReturnStationFragment fragment = new BookReturnStationFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        returnActivity = (ReturnCarActivity) getActivity();
        // Inflated without a parent; the root view is returned for the base class to attach.
        View rootView = inflater.inflate(R.layout.layout_fragment_book_return_station, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Refreshes the card for a station; endTime is shown only when this station is the booked one.
     */
    public void showStation(String endTime, Station.StationDetail station, long bookedStationId) {
        // Both fields are stored before the null check, so a null station also clears the state
        // that later clicks rely on.
        this.station = station;
        this.bookedStationId = bookedStationId;
        if (null == station) {
            return;
        }
        try {
            // Hides the book button for station types 2 and 4, or whenever the activity reports
            // that booking is not allowed; otherwise it is shown.
            if ((station.getType() == 2 || station.getType() == 4 || !returnActivity.isCanBookStation())) {
                mBookParkBtn.setVisibility(View.GONE);
            } else {
                mBookParkBtn.setVisibility(View.VISIBLE);
            }
            mStationNameTv.setText(station.getName());
            mStationAddressTv.setText(station.getRailAddress());

            // Type 1 gets the unlimited-spaces layout and skips the counts; every other type gets
            // the ordinary layout with booking state and counts.
            if (station.getType() == 1) {//不限车位
                mAllCanBookStationLayout.setVisibility(View.VISIBLE);//不限车位
                mCommonBookStationLayout.setVisibility(View.GONE);//普通车位
            } else {//普通车位
                mAllCanBookStationLayout.setVisibility(View.GONE);//不限车位
                mCommonBookStationLayout.setVisibility(View.VISIBLE);//普通车位

                // A match with bookedStationId turns the button into a cancel action and shows the
                // hold-until time instead of the space counts.
                if (station.getStationId() == bookedStationId) {
                    mBookParkBtn.setText("取消预订");
                    mBookCarLeft.setVisibility(View.GONE);
                    mBookedCarLeft.setVisibility(View.VISIBLE);

                    mDateTv.setText("该车位保留至" + endTime);
                } else {
                    mBookParkBtn.setText("预订车位");
                    mBookedCarLeft.setVisibility(View.GONE);
                    mBookCarLeft.setVisibility(View.VISIBLE);

                    try {
                        // Totals above 99 are shown as "99+", e.g. 150 spaces becomes "99+" and 40
                        // stays "40".
                        String all = "" + (station.getParkingSpaceNum() > 99 ? "99+" : station.getParkingSpaceNum());
                        mCountNumTv.setText(all);

                        // The 99+ test uses total minus in-use only, but the shown number also
                        // subtracts reserved spaces and is clamped at zero; e.g. total 30, in use
                        // 20, reserved 15 gives max(0, -5) = 0, while total 120, in use 10 gives
                        // "99+" whatever is reserved.
                        String free = "" + (station.getParkingSpaceNum() -
                                station.getParkingSpaceInUseNum() > 99 ?
                                "99+" :
                                (Math.max(0, station.getParkingSpaceNum() - station.getParkingSpaceInUseNum() - station.getOrderParkingNum())));
                        mFreeNumTv.setText(free);

                        mChargeNumTv.setText(station.getChargeNum() + "");
                    } catch (Exception e) {
                        Logger.error("HTTP", "ExceptionExceptionException" + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("HTTP", "resetView:" + e.getMessage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views and drops the activity reference, so late HTTP callbacks stop at their
        // returnActivity null check.
        ButterKnife.unbind(this);
        returnActivity = null;
    }

    @OnClick({R.id.goto_search, R.id.station_name, R.id.detail_layout, R.id.book_parking})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goto_search:
                if (null != returnActivity) {
                    returnActivity.showSelectStation();
                }
                break;
            case R.id.station_name:
                openStationDetail();
                break;
            case R.id.book_parking:
                if (null == station) {
                    showToast("网点不存在!");
                } else if (station.getType() == 1) {
                    showToast("该网点无需预订");
                } else if (canClick) {
                    // Locks the button before any work and schedules the unlock 500 ms later, so a
                    // double tap cannot start two requests or dialogs.
                    canClick = false;
                    clickHandler.sendEmptyMessageDelayed(CLICK_RESET_MSG, 500);

                    // Tapping the booked station acts as cancel and is passed to the activity's
                    // resetReturnStation.
                    if (bookedStationId == station.getStationId()) {
                        returnActivity.resetReturnStation();
                    } else if (bookedStationId != 0) {
                        new CommonDialog(getContext()).builder()
                                .setTitle("预订车位")
                                .setMsg("您已经预订其他车位，是否希望将预约车位更改到当前网点?更改预约将占用您当前订单预约车位次数")
                                .setPositiveButton("更改预约", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only the confirm button goes on to the fee check; the
                                        // negative button just closes the dialog.
                                        checkStopMoney();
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
                    } else {//bookStationId==0时
                        checkStopMoney();
                    }
                }
                break;
        }
    }

    @Override
    public void handlerCallback(Message msg) {
        super.handlerCallback(msg);
        if (msg.what == CLICK_RESET_MSG) {
            canClick = true;
        }
    }

    /**
     * Asks the server for the stop fee at the current station; the result decides which confirm
     * dialog appears, and confirming passes the station id to updateTime.
     */
    private void checkStopMoney() {
        new HttpApi().getStopMoney(returnActivity,
                station.getStationId(),
                new JsonCallback<StopMoney>(StopMoney.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(StopMoney result) {
                        // The response can come after the fragment or activity has gone, so it is
                        // dropped unless the activity is still alive.
                        if (null == returnActivity || !returnActivity.isActivityAlive()) {
                            return;
                        }
                        if (null == result) {
                            return;
                        }
                        // A fee of zero or less means a plain booking, and the dialog shows how
                        // many minutes the space is held; any positive fee shows a warning dialog
                        // with the extra amount, e.g. 20 gives the 20-yuan message.
                        if (result.getOverStopMoney().compareTo(new BigDecimal(0)) <= 0) {//0.预定车位
                            new CommonDialog(getContext()).builder()
                                    .setTitle(getContext().getString(R.string.book_parking))
                                    .setMsg("我们将为您保留车位" + result.getOrderKeepMinute() + "分钟，请在规定时间内将车辆归还到指定停车网点")
                                    .setPositiveButton(getContext().getString(R.string.book_str),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Both dialog paths end in the same updateTime call
                                                    // with this station's id; only the wording differs.
                                                    returnActivity.updateTime(station.getStationId());
                                                }
                                            }, true)
                                    .setNegativeButton(getContext().getString(R.string.cancle_think_again_str),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            })
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .show();
                        } else {//1.弹框告警
                            new CommonDialog(getContext()).builder()
                                    .setTitle(getContext().getString(R.string.advice_back_car))
                                    .setMsg("该网点暂时没有空闲车位，建议您选择\n其他网点。若坚持预订该网点，\n可能需支付" + result.getOverStopMoney() + "元调度费")
                                    .setPositiveButton("愿意支付费用", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            returnActivity.updateTime(station.getStationId());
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
                    public void onFailure(HttpError error) {
                        // A null error is ignored, so neither the default handler nor a dialog
                        // runs.
                        if (null == error) {
                            return;
                        }
                        // Codes -1 and 1003 go to the default JsonCallback handling; every other
                        // server error is shown in a one-button dialog titled for booking.
                        if (error.getCode() == -1 || error.getCode() == 1003) {
                            super.onFailure(error);
                        } else {
                            new CommonDialog(getContext()).builder()
                                    .setTitle(getContext().getString(R.string.book_parking))
                                    .setMsg(error.getMessage())
                                    .setPositiveButton("好的", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }, true)
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Called after success or failure, so the progress dialog opened in
                        // onStart is closed either way.
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Loads the full station detail and opens ParkDetailActivity with it; this does nothing when
     * no station has been shown.
     */
    private void openStationDetail() {
        if (null == station) {
            return;
        }
        new HttpApi().getStationDetail(returnActivity,
                station.getStationId(),
                new JsonCallback<StationDetail>(StationDetail.class) {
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
                    public void onSuccess(StationDetail result) {
                        // Same liveness check as the fee callback, so a closed screen does not
                        // start a new activity.
                        if (null == returnActivity || !returnActivity.isActivityAlive()) {
                            return;
                        }
                        ParkDetailActivity.start(returnActivity, result);
                    }
                });
    }

}
