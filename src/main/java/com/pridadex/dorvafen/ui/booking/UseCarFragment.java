/*
 * Shows the in-use car card for an Order inside MainActivity. It reads car data through
 * getOpeCarInfo() and chooses the station icon from getRailDraw(). Once the slide lock opens, it
 * calls mainActivity.stopCountDown(0), and most buttons reach MainActivity only when canOperate()
 * allows. bindOrder keeps the order so onClick can decide the return-station and guide actions;
 * the host must be MainActivity because onCreateView casts to it.
 */
package com.pridadex.dorvafen.ui.booking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.ui.MainActivity;
import com.pridadex.dorvafen.ui.usecar.ReturnCarStationActivity;
import com.pridadex.dorvafen.ui.web.CommonWebActivity;
import com.pridadex.dorvafen.view.SlideLockView;
import com.pridadex.dorvafen.view.shadow.ShadowHelper;

/**
 * 用车中
 */
public class UseCarFragment extends BaseFragment {

    /**
     * Assigned in onCreateView before the shadow builder uses it as context, and cleared in
     * onDestroyView.
     */
    MainActivity mainActivity;
    SlideLockView slideLock;
    ImageView carImage;
    TextView mileageText;
    TextView plateText;
    ImageView backCarInfoImage;

    private void bindViews(View parent) {
        slideLock = (SlideLockView) parent.findViewById(R.id.slide);
        carImage = (ImageView) parent.findViewById(R.id.image_car);
        mileageText = (TextView) parent.findViewById(R.id.kilo_last);
        plateText = (TextView) parent.findViewById(R.id.plate);
        backCarInfoImage = (ImageView) parent.findViewById(R.id.back_car_info);

        parent.findViewById(R.id.refresh_iv).setOnClickListener(this);
        parent.findViewById(R.id.to_location).setOnClickListener(this);
        parent.findViewById(R.id.custom_service).setOnClickListener(this);
        parent.findViewById(R.id.find_car).setOnClickListener(this);
        parent.findViewById(R.id.back_car_info).setOnClickListener(this);
        parent.findViewById(R.id.use_car_guide).setOnClickListener(this);
    }

    public static UseCarFragment newInstance(@Nullable Bundle bundle) {
        UseCarFragment useCarFragment = new UseCarFragment();
        useCarFragment.setArguments(bundle);
        return useCarFragment;
    }

    /**
     * Needs bindViews to have run, since slideLock is dereferenced without a check.
     */
    @Override
    public void setLockListener() {
        slideLock.setOnLockListener(new SlideLockView.OnLockListener() {
            @Override
            public void onOpenLockSuccess() {
                mainActivity.stopCountDown(0);
            }
        });
    }

    public void resetSlideLock() {
        if (null != slideLock) {
            slideLock.resetSlide();
            slideLock.stopLoading();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_car_info:
                // Needs an order with both rail data and car info. For rail types 2 and 4 the
                // click does nothing, the same types for which bindOrder shows the back_curr icon.
                if (null != order && null != order.getRailDraw() && null != order.getOpeCarInfo()) {
                    if (order.getRailDraw().getType() == 2 || order.getRailDraw().getType() == 4) {
                        return;
                    }
                    ReturnCarStationActivity.start(getActivity(), order.getOpeCarInfo().getId());
                }
                break;
            case R.id.refresh_iv:
                if (canOperate()) {
                    mainActivity.requestRefreshWithThrottle();
                }
                break;
            case R.id.to_location:
                if (canOperate()) {
                    mainActivity.reloadNearbyCars();
                }
                break;
            case R.id.custom_service:
                if (canOperate()) {
                    mainActivity.openHelp();
                }
                break;
            case R.id.find_car:
                if (canOperate()) {
                    mainActivity.onBookingChanged();
                }
                break;
            case R.id.use_car_guide:
                // Opens a web page at the car type's URL only when order, car info and car type
                // are all present; it is not gated by canOperate.
                if (null != order && null != order.getOpeCarInfo() && null != order.getOpeCarInfo().getCarType()) {
                    CommonWebActivity.start(mainActivity, order.getOpeCarInfo().getCarType().getCarTypeUrl());
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainActivity = null;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null root, so the layout root's layout parameters are not resolved
        // against a parent here.
        View body = inflater.inflate(R.layout.layout_fragment_usecar, null);
        mainActivity = (MainActivity) getActivity();
        bindViews(body);

        // Rounded white card with a tinted shadow around body_content; both radii go through
        // dp2px, and the side value 4096 is passed as is.
        new ShadowHelper.ShadowBuilder()
                .setContext(mainActivity)
                .setShadowSide(4096)
                .setShapeRadius((float) dp2px(4.0F))
                .setShadowRadius((float) dp2px(8.0F))
                .setBackgroundColor(Color.parseColor("#FFFFFF"))
                .setShadowColor(Color.parseColor("#FFB5D3EA"))
                .setTag("drawer")
                .into(body.findViewById(R.id.body_content));
        return body;
    }

    /**
     * Last bound order; onClick reads it for the return-station and guide buttons.
     */
    Order order;

    public void bindOrder(Order order) {
        // A null order is ignored and the previous state is kept.
        if (null == order) return;
        this.order = order;
        // Without car info, mileage, plate and image all stay unchanged.
        if (null != order.getOpeCarInfo()) {
            mileageText.setText(order.getOpeCarInfo().getMileage() + "公里");
            try {
                // A null car type makes this throw; the catch leaves the plate text as it was. For
                // plate "A1", type "Sedan" and 5 seats the text becomes "A1|Sedan·5座".
                plateText.setText(order.getOpeCarInfo().getPlate() + "|" + order.getOpeCarInfo().getCarType().getCarTypeName() + "·" + order.getOpeCarInfo().getCarType().getCarSeatNum() + "座");
            } catch (Exception ignored) {
                // do nothing
            }
            // The image needs only a non-null car type, which is the same condition under which
            // the plate line above succeeds.
            if (null != order.getOpeCarInfo().getCarType()) {
                ImageLoader.getInstance().displayImage(order.getOpeCarInfo().getCarType().getCarTypeImg(), R.drawable.car_hint, carImage);
            }
        }
        // Rail types 2 and 4 show back_curr and any other type shows ic_show_stations; without
        // rail data the icon is untouched.
        if (order.getRailDraw() != null) {
            if (order.getRailDraw().getType() == 2 || order.getRailDraw().getType() == 4) {
                backCarInfoImage.setImageResource(R.drawable.back_curr);
            } else {
                backCarInfoImage.setImageResource(R.drawable.ic_show_stations);
            }
        }
    }
}
