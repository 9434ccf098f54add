/*
 * Displays the remaining time of a regular order as mm:ss beside a station image. The host drives
 * it: updateCountDown sets the text and loads the image once, and setCancelEnabled toggles the
 * cancel view. The station shown on the detail screen comes from setRailDraw or setStationDetail,
 * and whichever runs last wins. The cancel tap does not cancel anything here; it asks MainActivity
 * to refresh its presenter data.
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
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.bean.StationDetail;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

public class CountDownFragment extends BaseFragment {
    @Bind(R.id.count_down_time)
    TextView mCountDownTv;
    @Bind(R.id.station_img)
    ImageView mStationIv;
    @Bind(R.id.cancel)
    View mCancelView;

    private MainActivity mActivity;
    /**
     * Cleared after the first non-empty image list, so the image loads at most once per instance.
     */
    private boolean mNeedLoadImage = true;
    private StationDetail mStationDetail;

    public static CountDownFragment newInstance(@Nullable Bundle bundle) {
        CountDownFragment fragment = new CountDownFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        mActivity = (MainActivity) getActivity();
        View inflate = inflater.inflate(R.layout.layout_fragment_count_down, null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mActivity = null;
    }

    public void setCancelEnabled(boolean enabled) {
        try {
            mCancelView.setEnabled(enabled);
        } catch (Exception e) {

        }
    }

    /**
     * For example, 59 gives 0 and 59, shown as "00:59"; 600 gives "10:00".
     */
    public void updateCountDown(int time, String imgs) {
        String minuteStr, secondStr;
        int minuteInt = time / 60;
        int secondInt = time % 60;
        minuteStr = minuteInt < 10 ? "0" + minuteInt : minuteInt + "";
        secondStr = secondInt < 10 ? "0" + secondInt : secondInt + "";
        try {
            mCountDownTv.setText(minuteStr + ":" + secondStr);
            // Only the first comma-separated entry of imgs is displayed.
            if (mNeedLoadImage && !TextUtils.isEmpty(imgs)) {
                String[] split = imgs.split(",");
                ImageLoader.getInstance().displayImage(split[0], R.drawable.station_hint, 8, mStationIv);
                mNeedLoadImage = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Drops every pending message with what code 61447 from the activity's Handler.
     */
    public void cancelCountDownMessage() {
        mActivity.getHandler().removeMessages(61447);
    }

    public void showCountDown(int integer) {
        if (mActivity.isActive() && mCountDownTv != null) {
            mCountDownTv.setText(integer + "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
                // The refresh is requested only while the activity reports itself active.
                if (mActivity.isActive())
                    mActivity.refreshPresenterData();
                break;
        }
    }

    /**
     * Builds a new StationDetail from the order's rail draw, copying six fields and replacing any
     * earlier detail.
     */
    public void setRailDraw(Order.RailDraw railDraw) {
        mStationDetail = new StationDetail();
        mStationDetail.setRailGps(railDraw.getRailGps());
        mStationDetail.setImg(railDraw.getImg());
        mStationDetail.setType(railDraw.getType());
        mStationDetail.setStationId(railDraw.getStationId());
        mStationDetail.setName(railDraw.getName());
        mStationDetail.setRailAddress(railDraw.getRailAddress());
    }

    /**
     * Same six-field copy as setRailDraw but from a station detail; the latest of the two calls
     * decides what the image tap opens.
     */
    public void setStationDetail(Station.StationDetail detail) {
        mStationDetail = new StationDetail();
        mStationDetail.setRailGps(detail.getRailGps());
        mStationDetail.setImg(detail.getImg());
        mStationDetail.setType(detail.getType());
        mStationDetail.setStationId(detail.getStationId());
        mStationDetail.setName(detail.getName());
        mStationDetail.setRailAddress(detail.getRailAddress());
    }
}
