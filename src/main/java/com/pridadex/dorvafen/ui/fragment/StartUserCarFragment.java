/*
 * Shows the panel for a car currently in use: plate and model, mileage, car image, a
 * return-station icon and a slide-to-unlock control. createView inflates and binds the views, and
 * stores the host as MainActivity. updateOrder keeps the latest order and fills the views from it.
 * The click handler and the slide listener either forward to that host or open other screens based
 * on the stored order. The host reference is cleared in onDestroyView.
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
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ReturnCarStationActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.view.SlideLockView;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

public class StartUserCarFragment extends BaseFragment {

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

    MainActivity activity;
    Order order;

    public static StartUserCarFragment newInstance(@Nullable Bundle bundle) {
        StartUserCarFragment fragment = new StartUserCarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.layout_fragment_usecar, null);
        // Assumes the hosting activity is a MainActivity; any other host makes this cast throw.
        activity = (MainActivity) getActivity();
        ButterKnife.bind(this, view);
        //阴影
        ShadowHelper.ShadowBuilder builder = new ShadowHelper.ShadowBuilder();
        // Wraps body_content in a white rounded background with a bluish shadow tagged "drawer".
        builder.setContext(activity).setShadowSide(4096)
                .setShapeRadius(dp2px(4)).setShadowRadius(dp2px(8))
                .setBackgroundColor(Color.parseColor("#FFFFFFFF")).setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setTag("drawer")
                .into(view.findViewById(R.id.body_content));
        return view;
    }

    /**
     * Must run after createView has bound the views, since the text views are used without null
     * checks. A null order is ignored and the previously stored order is kept.
     */
    public void updateOrder(Order order){
        if(order == null){
            return;
        }
        this.order = order;
        if(order.getOpeCarInfo() != null){
            // The unit suffix is appended directly, so a mileage of 120 shows as "120公里".
            mKiloLastTv.setText(order.getOpeCarInfo().getMileage() + "公里");

            // Builds e.g. "A123|X·5座" from plate A123, type X and 5 seats. Any exception here,
            // such as from a null car type, leaves the plate text as it was.
            try {
                mPlateTv.setText(
                        order.getOpeCarInfo().getPlate()
                                + "|"
                                + order.getOpeCarInfo().getCarType().getCarTypeName()
                                + "·"
                                + order.getOpeCarInfo().getCarType().getCarSeatNum()
                                + "座");
            } catch (Exception e) {}

            // The car type is checked here because the label above does not guard it.
            if (order.getOpeCarInfo().getCarType() != null) {
                ImageLoader.getInstance().displayImage(
                        order.getOpeCarInfo().getCarType().getCarTypeImg(),
                        R.drawable.car_hint, mCarView);
            }

        }

        if(order.getRailDraw() != null){
            // Rail-draw types 2 and 4 get the back_curr icon. For the same two types, the
            // back_car_info click does nothing.
            if(order.getRailDraw().getType() == 2 || order.getRailDraw().getType() == 4){
                mBackCarInfoIv.setImageResource(R.drawable.back_curr);
            }else{
                mBackCarInfoIv.setImageResource(R.drawable.ic_show_stations);
            }
        }
    }

    @Override
    public void afterViewCreated() {
        // Completing the slide calls stopCountDown(0) on the host.
        mSlideView.setOnLockListener(new SlideLockView.OnLockListener() {
            @Override
            public void onOpenLockSuccess() {
                activity.stopCountDown(0);
            }
        });
    }

    /**
     * Guards against calls made while no view is bound, since ButterKnife.unbind clears the bound
     * fields.
     */
    public void resetSlide(){
        if(mSlideView != null){
            mSlideView.resetSlide();
            mSlideView.stopLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Drops the host reference so the fragment no longer holds the activity after its view is
        // gone.
        activity = null;
    }

    @OnClick({R.id.refresh_iv, R.id.to_location, R.id.custom_service, R.id.find_car, R.id.back_car_info, R.id.use_car_guide})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_iv:
                // Each host call is gated by isActivityAlive, as activity is null once the view is
                // destroyed.
                if (isActivityAlive()) {
                    activity.requestRefreshWithThrottle();
                }
                break;
            case R.id.to_location:
                if (isActivityAlive()) {
                    activity.reloadNearbyCars();
                }
                break;
            case R.id.custom_service:
                if (isActivityAlive()) {
                    activity.openHelp();
                }
                break;
            case R.id.find_car:
                if (isActivityAlive()) {
                    activity.onBookingChanged();
                }
                break;
            case R.id.back_car_info:
                // 归还车辆
                if(order != null && order.getRailDraw() != null && order.getOpeCarInfo() != null
                        && order.getRailDraw().getType() != 2 && order.getRailDraw().getType() != 4){
                    ReturnCarStationActivity.start(getActivity(), order.getOpeCarInfo().getId());
                }
                break;
            case R.id.use_car_guide:
                // Opens the car type's guide URL through the stored host; nothing happens without
                // an order, car info or car type.
                if (order != null && order.getOpeCarInfo() != null && order.getOpeCarInfo().getCarType() != null) {
                    CommonWebActivity.start(activity, order.getOpeCarInfo().getCarType().getCarTypeUrl());
                }
                break;
        }
    }

}
