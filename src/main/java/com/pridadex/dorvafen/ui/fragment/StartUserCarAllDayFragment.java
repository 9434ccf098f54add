/*
 * Shows the car of an all-day order, offers a slide-to-unlock control and forwards button taps to
 * the hosting MainActivity. createView inflates the layout, binds the views and draws a shadowed
 * white card behind body_content. afterViewCreated then hooks the slider so that a completed slide
 * calls startCountDown(0) on the host. The host feeds data through updateOrder, whose stored order
 * is read when the return-station button is tapped, and calls resetSlider to move the slider back.
 * onDestroyView unbinds the views and drops the host reference.
 */
package com.pridadex.dorvafen.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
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
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ReturnCarStationActivity;
import com.pridadex.dorvafen.view.SlideLockView;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

public class StartUserCarAllDayFragment extends BaseFragment {

    /**
     * Host activity, set in createView and cleared in onDestroyView; the cast in createView makes
     * MainActivity a required host.
     */
    MainActivity mainActivity;

    @Bind(R.id.slide)
    SlideLockView mSlideView;

    @Bind(R.id.image_car)
    ImageView mCarView;
    @Bind(R.id.kilo_last)
    TextView mKiloLastTv;
    @Bind(R.id.plate)
    TextView mPlateTv;
    @Bind(R.id.back_car_info)
    ImageView mBackCarInfoIv;

    public static StartUserCarAllDayFragment newInstance(@Nullable Bundle bundle) {
        StartUserCarAllDayFragment fragment = new StartUserCarAllDayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_fragment_usecar_allday, null);
        mainActivity = (MainActivity) getActivity();
        ButterKnife.bind(this, view);
        // The shadow is applied only to body_content, built with the host as context, and its
        // corner and shadow radii are given in dp and converted to pixels.
        ShadowHelper.ShadowBuilder builder = new ShadowHelper.ShadowBuilder()
                .setContext(mainActivity)
                .setShadowSide(4096)
                .setShadowRadius((float) dpToPx(4.f))
                .setShapeRadius((float) dpToPx(8.f))
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setTag("drawer");
        builder.into(view.findViewById(R.id.body_content));

        return view;
    }

    /**
     * Last non-null order from updateOrder; the back_car_info tap reads its car id.
     */
    ShortRentOrder order;

    /**
     * A null order is ignored. Mileage, the plate line and the car image are written only when car
     * info is present, and the image also needs a car type. Example: plate P with type X and 5
     * seats gives "P|X·5座".
     */
    public void updateOrder(ShortRentOrder order) {
        if (order == null) return;
        this.order = order;

        if (order.getOpeCarInfoVo() != null) {
            mKiloLastTv.setText(order.getOpeCarInfoVo().getMileage() + "公里");
            // A missing car type makes this line throw. The exception is caught, so the plate view
            // keeps its earlier text and the rest of the update still runs.
            try {
                mPlateTv.setText(order.getOpeCarInfoVo().getPlate() + "|" + order.getOpeCarType().getCarTypeName() + "·" + order.getOpeCarType().getCarSeatNum() + "座");
            } catch (Exception e) {
            }
            if (order.getOpeCarType() != null) {
                ImageLoader.getInstance().displayImage(order.getOpeCarType().getCarTypeImg(), R.drawable.car_hint, mCarView);
            }
        }

        if (order.getTakeCarStation() != null) {
            // Take-car station types 2 and 4 select the back_curr icon and any other type selects
            // ic_show_stations; a missing station leaves the icon unchanged.
            if (order.getTakeCarStation().getType() == 2 || order.getTakeCarStation().getType() == 4) {
                mBackCarInfoIv.setImageResource(R.drawable.back_curr);
            } else {
                mBackCarInfoIv.setImageResource(R.drawable.ic_show_stations);
            }
        }
    }

    /**
     * Relies on mSlideView already being bound, since it is used without a null check.
     */
    @Override
    public void afterViewCreated() {
        mSlideView.setOnLockListener(new SlideLockView.OnLockListener() {
            @Override
            public void onOpenLockSuccess() {
                mainActivity.startCountDown(0);
            }
        });
    }

    /**
     * The null check makes this a no-op before binding and after unbind.
     */
    public void resetSlider() {
        if (mSlideView != null) {
            mSlideView.resetSlide();
            mSlideView.stopLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        mainActivity = null;
    }

    @OnClick({R.id.refresh_iv,
            R.id.find_car,
            R.id.to_location,
            R.id.custom_service, R.id.use_car_guide, R.id.back_car_info})
    public void onClick(View view) {
        // The first four actions return without effect when isActivityAlive reports false.
        switch (view.getId()) {
            case R.id.refresh_iv:
                if (!isActivityAlive()) return;
                mainActivity.requestRefreshWithThrottle();
                break;
            case R.id.find_car:
                if (!isActivityAlive()) return;
                mainActivity.onBookingChanged();
                break;
            case R.id.to_location:
                if (!isActivityAlive()) return;
                mainActivity.reloadNearbyCars();
                break;
            case R.id.custom_service:
                if (!isActivityAlive()) return;
                mainActivity.openHelp();
                break;
            case R.id.use_car_guide:
                mainActivity.openCarTypeWeb();
                break;
            // A tap before any order is stored does nothing; otherwise the host activity and the
            // order's car id go to ReturnCarStationActivity.start.
            case R.id.back_car_info:
                if (order != null) {
                    ReturnCarStationActivity.start(getActivity(), order.getCarId());
                }
                break;
            default:
                break;
        }
    }
}
