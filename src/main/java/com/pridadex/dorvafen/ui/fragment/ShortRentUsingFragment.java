/*
 * Shows the car and return-station details of a short-rent order in use, and turns taps on its
 * buttons into calls on the hosting ShortRentUsingCarActivity. createView stores the host and
 * binds the views. The host then pushes state in through updateOrder, showStatus, enableControls
 * and disableControls, and clicks come back through onClick, which dispatches on the view id.
 * onDestroyView unbinds the views and drops the host, so the update methods are meant for the span
 * between those two calls; the try-wrapped ones swallow exceptions raised outside it.
 */
package com.pridadex.dorvafen.ui.fragment;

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
import com.pridadex.dorvafen.utils.DateUtils2;
import com.pridadex.dorvafen.ui.usecar.ParkDetailActivity;
import com.pridadex.dorvafen.ui.usecar.ShortRentUsingCarActivity;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;

public class ShortRentUsingFragment extends BaseFragment {

    @Bind(R.id.car_brand)
    TextView mCarBrandTv;

    @Bind(R.id.car_style)
    TextView mCarStyleTv;

    @Bind(R.id.car_type)
    TextView mCarTypeTv;

    @Bind(R.id.car_energy)
    TextView mCarEnergyTv;

    @Bind(R.id.car_plate)
    TextView mCarPlateTv;

    @Bind(R.id.get_car_station_name)
    TextView mBackCarStationNameTv;

    @Bind(R.id.get_car_time)
    TextView mBackCarTimeTv;

    @Bind(R.id.image_car)
    ImageView mImgCarIv;

    @Bind(R.id.info_layout)
    View mInfoLayout;

    /**
     * The return button is the one control that showStatus toggles as well as enableControls and
     * disableControls.
     */
    @Bind(R.id.return_car_now)
    TextView mReturnCarBtn;
    @Bind(R.id.control_layout)
    View mControlLayout;
    @Bind(R.id.info)
    TextView mInfoTv;
    @Bind(R.id.call_car)
    View mCallView;
    @Bind(R.id.find_car)
    View mFindCarView;
    @Bind(R.id.lock_car)
    View mLockCarView;
    @Bind(R.id.unlock_car)
    View mUnLockCarView;

    /**
     * Host that receives every button action; set in createView and cleared in onDestroyView.
     */
    private ShortRentUsingCarActivity carController;

    /**
     * A null bundle is accepted and leaves the fragment without arguments.
     */
    public static ShortRentUsingFragment newInstance(@Nullable Bundle bundle) {
        ShortRentUsingFragment fragment = new ShortRentUsingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // This cast makes ShortRentUsingCarActivity a required host: attaching the fragment to any
        // other activity throws ClassCastException when the view is created.
        carController = (ShortRentUsingCarActivity) getActivity();

        View view = inflater.inflate(R.layout.layout_fragment_short_rent_using, null);
        // Binding must follow inflation, because the generated binder looks up each id inside view
        // and throws if one is missing.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.lock_car, R.id.unlock_car, R.id.refresh_iv
            , R.id.find_car, R.id.return_car_now, R.id.call_car,
            R.id.to_location, R.id.custom_service, R.id.station_info})
    public void onClick(View view) {
        // Each bound id is forwarded to one host method. Ids outside the @OnClick set never reach
        // this method, so default is only a fallback.
        switch (view.getId()) {

            case R.id.lock_car:
                carController.retryCloseCar();
                break;
            case R.id.unlock_car:
                carController.retryOpenCar();
                break;
            case R.id.refresh_iv:
                carController.reloadTripInfo();
                break;
            case R.id.find_car:
                carController.startOpenCar();
                break;
            case R.id.call_car:
                carController.refreshUsingState();
                break;
            case R.id.return_car_now:
                carController.refreshCarControl();
                break;
            case R.id.to_location:
                carController.startCloseCar();
                break;
            case R.id.custom_service:
                carController.refreshIfVisible();
                break;
            // The station detail needs a stored order that has a return station, so a tap before
            // updateOrder has run does nothing. The page receives the result of CopyNewObj2 on
            // that station.
            case R.id.station_info:
                if (currentOrder!=null && currentOrder.getReturnCarStation()!=null) {
                    ParkDetailActivity.start(carController, currentOrder.getReturnCarStation().CopyNewObj2());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields. A later updateOrder with a non-null order would then
        // throw NullPointerException, while the try-wrapped methods below do nothing.
        ButterKnife.unbind(this);
        carController = null;
    }

    /**
     * Last non-null order passed to updateOrder; the station_info click reads it.
     */
    ShortRentOrder currentOrder;

    /**
     * A null order is ignored and leaves both the display and currentOrder as they were. Each part
     * is written only when its source object is present, so a missing car type or car info keeps
     * whatever those views showed before. Example: a car type named X with 5 seats fills the brand
     * line as "X·5座", and mileage 120 shows as "120公里".
     */
    public void updateOrder(ShortRentOrder order) {
        if (order == null) return;
        currentOrder = order;
        if (order.getReturnCarStation() != null) {
            mBackCarStationNameTv.setText(order.getReturnCarStation().getName());
        }
        // The end time is written even when other parts are missing, formatted by DateUtils2 with
        // a year-to-seconds pattern.
        mBackCarTimeTv.setText(DateUtils2.formatTime(order.getEndTime(), "yyyy-MM-dd HH:mm:ss"));

        if (order.getOpeCarType() != null) {
            ImageLoader.getInstance().displayImage(order.getOpeCarType().getCarTypeFullImg(), R.drawable.car_hint, mImgCarIv);
            mCarBrandTv.setText(order.getOpeCarType().getCarTypeName() + "·" + order.getOpeCarType().getCarSeatNum() + "座");
            // Mileage appears only when both the car type and the car info are present, because
            // this check sits inside the car-type block.
            if (order.getOpeCarInfoVo() != null) {
                mCarEnergyTv.setText(order.getOpeCarInfoVo().getMileage() + "公里");
            }
            mCarStyleTv.setText(order.getOpeCarType().getCarEngineTypeDesc());
            mCarTypeTv.setText(order.getOpeCarType().getCarUseType());
        }
        if (order.getOpeCarInfoVo() != null) {
            mCarPlateTv.setText(order.getOpeCarInfoVo().getPlate());
        }
    }

    /**
     * Any exception, such as a NullPointerException from a field nulled by unbind, is swallowed. A
     * failure skips the remaining setEnabled calls in the block.
     */
    public void disableControls() {
        try {
            mReturnCarBtn.setEnabled(false);
            mCallView.setEnabled(false);
            mFindCarView.setEnabled(false);
            mLockCarView.setEnabled(false);
            mUnLockCarView.setEnabled(false);
        }catch (Exception e){}
    }
    /**
     * Counterpart of disableControls over the same five views, and it swallows exceptions the same
     * way.
     */
    public void enableControls(){
        try {
            mReturnCarBtn.setEnabled(true);
            mCallView.setEnabled(true);
            mFindCarView.setEnabled(true);
            mLockCarView.setEnabled(true);
            mUnLockCarView.setEnabled(true);
        }catch (Exception e){}
    }

    /**
     * Every type other than 1 to 3, including 0 and negative values, shows the control panel and
     * enables the return button; the other four controls keep their state. The info text is set in
     * both cases, after the visibility change.
     */
    public void showStatus(int type,String info){
        try {
            switch (type) {
                // 1-3: 隐藏控制区，显示提示信息
                case 1:
                case 2:
                case 3:
                    mReturnCarBtn.setEnabled(false);
                    mControlLayout.setVisibility(View.GONE);
                    mInfoLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    mReturnCarBtn.setEnabled(true);
                    mInfoLayout.setVisibility(View.GONE);
                    mControlLayout.setVisibility(View.VISIBLE);
                    break;
            }
            mInfoTv.setText(info);
        }catch (Exception e){}
    }
}
