/*
 * Shows a minute:second countdown for an all-day booking and the station's first image. It also
 * lets the user open the station's detail page or begin cancelling the order. The host is cast to
 * MainActivity when the view is created and cleared when the view is destroyed. The owner calls
 * setOrderAndStation before any click and feeds updateCountDown the remaining seconds repeatedly.
 * Cancelling first fetches a tip from the server and shows it in a dialog; only the positive
 * button opens the cancellation screen.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.bean.Tip;
import com.pridadex.dorvafen.bean.TipType;
import com.pridadex.dorvafen.dialog.CommonDialog;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.CancleBookCarAllDayActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

public class CountDownAllDayFragment extends BaseFragment {
    @Bind(R.id.count_down_time)
    TextView mCountDownTv;
    @Bind(R.id.station_img)
    ImageView mStationIv;
    @Bind(R.id.cancel)
    View mCancelView;

    private MainActivity mActivity;
    /**
     * The image is loaded once, on the first updateCountDown call with a non-empty list, and later
     * calls only change the text. Nothing sets this back to true, so a new station on the same
     * instance keeps the old picture.
     */
    private boolean mNeedLoadImage = true;
    private StationDetail mStationDetail;
    ShortRentOrder mOrder;

    public static CountDownAllDayFragment newInstance(@Nullable Bundle bundle) {
        CountDownAllDayFragment fragment = new CountDownAllDayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        mActivity = (MainActivity) getActivity();
        View inflate = inflater.inflate(R.layout.layout_fragment_count_down_all_day, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mActivity = null;
    }

    /**
     * Exceptions are swallowed, so a call while the views are not bound does nothing.
     */
    public void setCancelEnabled(boolean enabled) {
        try {
            mCancelView.setEnabled(enabled);
        } catch (Exception e) {

        }
    }

    public void updateCountDown(int time, String imgs) {
        String minuteStr, secondStr;
        // For example, time 125 gives minute 2 and second 5, shown as "02:05". Minutes are not
        // capped, so 3600 shows "60:00".
        int minuteInt = time / 60;
        int secondInt = time % 60;
        minuteStr = minuteInt < 10 ? "0" + minuteInt : minuteInt + "";
        secondStr = secondInt < 10 ? "0" + secondInt : secondInt + "";
        try {
            mCountDownTv.setText(minuteStr + ":" + secondStr);
            if (mNeedLoadImage && !TextUtils.isEmpty(imgs)) {
                // Only the first comma-separated entry is shown: "a.jpg,b.jpg" loads a.jpg, with
                // station_hint as the placeholder.
                String[] split = imgs.split(",");
                ImageLoader.getInstance().displayImage(split[0], R.drawable.station_hint, 8, mStationIv);
                mNeedLoadImage = false;
            }
        } catch (Exception e) {

        }
    }

    public void cancelCountDownMessage() {
        // Drops any pending messages with this code from the activity's handler.
        mActivity.getHandler().removeMessages(61447);
    }

    /**
     * Prints the raw number without minute:second formatting. It is skipped when the activity is
     * inactive or the text view is unbound.
     */
    public void showCountDown(int integer) {
        if (mActivity.isActive() && mCountDownTv != null) {
            mCountDownTv.setText(integer + "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds again on whatever view the base class returns, so the annotated fields point into
        // that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.station_img, R.id.cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.station_img:
                ParkDetailActivity.start(mActivity, mStationDetail);
                break;
            case R.id.cancel:
                cancelOrder();
                break;
        }
    }

    private void cancelOrder() {
        new HttpApi().getTipByType(mActivity, TipType.QXSRDD, new JsonCallback<Tip>(Tip.class) {
            @Override
            public void onSuccess(Tip tip) {
                // The response can arrive after onDestroyView has cleared mActivity, and this
                // check avoids building a dialog with no context.
                if (tip == null || mActivity == null)
                    return;
                new CommonDialog(mActivity).builder().setTitle(tip.getTitle()).setMsg(tip.getContent()).
                        setPositiveButton("取消订单", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // With no order set, pressing this button does nothing.
                                if (mOrder != null) {
                                    startActivity(CancleBookCarAllDayActivity.newIntent(mActivity, mOrder.getId(),
                                            mOrder.getUpperLimit(),mOrder.getHasCancelNum()));
                                }
                            }
                        }).setNegativeButton("继续用车", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }, true).show();
            }
        });
    }

    /**
     * Copies six fields from Station.StationDetail into the separate StationDetail bean that
     * ParkDetailActivity.start receives. detail must not be null.
     */
    public void setOrderAndStation(ShortRentOrder order, Station.StationDetail detail) {
        mOrder = order;
        mStationDetail = new StationDetail();
        mStationDetail.setRailGps(detail.getRailGps());
        mStationDetail.setImg(detail.getImg());
        mStationDetail.setType(detail.getType());
        mStationDetail.setStationId(detail.getStationId());
        mStationDetail.setName(detail.getName());
        mStationDetail.setRailAddress(detail.getRailAddress());
    }
}
