/*
 * Shows the current all-day rental's car and price, and passes taps on to the hosting
 * AllDayUsingCarActivity. It gets that activity by casting getActivity() when the view is built,
 * so it must only be attached to that activity. The activity pushes data in: showOrder stores the
 * order, fills in the car, mileage and price text, and refreshes an open cost dialog, while
 * setStatus switches between the control panel and the info panel. enableControls and
 * disableControls turn the five car-action buttons on or off. Their view calls run inside try
 * blocks that swallow errors, so calling them before the view exists changes nothing.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.ShortOrderCarInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.dialog.AllDayCostDetailsDialog;
import com.pridadex.dorvafen.ui.usecar.AllDayUsingCarActivity;

public class AllDayUsingCarInfoFragment extends BaseFragment {


    /**
     * Set in createContentView by casting the host activity; every onClick branch except the price
     * one calls into it.
     */
    private AllDayUsingCarActivity usingCarActivity;

    TextView returnCarButton;
    View callCarButton;

    View findCarButton;
    View lockCarButton;
    View unlockCarButton;

    View controlLayout;
    View infoLayout;

    TextView infoText;


    public static AllDayUsingCarInfoFragment newInstance(@Nullable Bundle args) {
        AllDayUsingCarInfoFragment fragment = new AllDayUsingCarInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView priceText;

    TextView batteryText;
    TextView plateModelText;
    ImageView carImage;
    /**
     * The latest order passed to showOrder; showOrderDialog does nothing while it is null.
     */
    private ShortRentOrder order;
    /**
     * At most one cost dialog is kept: showOrderDialog dismisses the previous one, and showOrder
     * updates it while it is showing.
     */
    private AllDayCostDetailsDialog orderDialog;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        usingCarActivity = (AllDayUsingCarActivity) getActivity();
        View v = inflater.inflate(R.layout.layout_fragment_using_car_info_all_day, null);
        carImage = v.findViewById(R.id.image_car);
        priceText = v.findViewById(R.id.price);
        batteryText = v.findViewById(R.id.dian_liang);
        plateModelText = v.findViewById(R.id.chepai_xinghao);
        returnCarButton = v.findViewById(R.id.return_car_now);
        callCarButton = v.findViewById(R.id.call_car);
        findCarButton = v.findViewById(R.id.find_car);
        lockCarButton = v.findViewById(R.id.lock_car);
        unlockCarButton = v.findViewById(R.id.unlock_car);
        infoText = v.findViewById(R.id.info);
        controlLayout = v.findViewById(R.id.control_layout);
        infoLayout = v.findViewById(R.id.info_layout);
        v.findViewById(R.id.click_price).setOnClickListener(this);
        v.findViewById(R.id.custom_service).setOnClickListener(this);
        v.findViewById(R.id.to_location).setOnClickListener(this);
        v.findViewById(R.id.refresh_iv).setOnClickListener(this);
        v.findViewById(R.id.use_car_guide).setOnClickListener(this);


        returnCarButton.setOnClickListener(this);
        // Both the price text and the click_price area open the cost dialog through onClick.
        priceText.setOnClickListener(this);
        callCarButton.setOnClickListener(this);
        findCarButton.setOnClickListener(this);
        lockCarButton.setOnClickListener(this);
        unlockCarButton.setOnClickListener(this);


        return v;
    }

    private void showOrderDialog() {
        if (order == null) {
            return;
        }
        // Dismiss any existing dialog first so that repeated taps never stack dialogs.
        if (orderDialog != null) {
            orderDialog.dismiss();
            orderDialog = null;
        }
        orderDialog = new AllDayCostDetailsDialog(getActivity(), order);
        orderDialog.show();
    }

    public void disableControls() {
        try {
            returnCarButton.setEnabled(false);
            callCarButton.setEnabled(false);
            findCarButton.setEnabled(false);
            lockCarButton.setEnabled(false);
            unlockCarButton.setEnabled(false);
        } catch (Exception e) {
        }
    }

    public void enableControls() {
        try {
            returnCarButton.setEnabled(true);
            callCarButton.setEnabled(true);
            findCarButton.setEnabled(true);
            lockCarButton.setEnabled(true);
            unlockCarButton.setEnabled(true);
        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        // Each known id maps to one activity method; ids with no branch do nothing.
        int id = v.getId();
        if (id == R.id.price || id == R.id.click_price) {
            showOrderDialog();
        } else if (id == R.id.return_car_now) {
            usingCarActivity.onCarClosed();
        } else if (id == R.id.call_car) {
            usingCarActivity.onStationLoaded();
        } else if (id == R.id.find_car) {
            usingCarActivity.onDoorOpened();
        } else if (id == R.id.lock_car) {
            usingCarActivity.retryCloseCar();
        } else if (id == R.id.unlock_car) {
            usingCarActivity.retryOpenDoor();
        } else if (id == R.id.custom_service) {
            usingCarActivity.refreshPresenter();
        } else if (id == R.id.to_location) {
            usingCarActivity.onDoorClosed();
        } else if (id == R.id.refresh_iv) {
            usingCarActivity.refreshCarState();
        } else if (id == R.id.use_car_guide) {
            usingCarActivity.openCarTypeWeb();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void showOrder(ShortRentOrder order) {
        // order must be non-null, because toString runs outside the try, so a null order throws to
        // the caller.
        Logger.log("testuser " + order.toString());

        // Stored before rendering so the cost dialog can still open even if filling the views
        // below throws.
        this.order = order;
        try {

            if (order.getOpeCarType() != null) {
                ShortOrderCarInfo carType = order
                        .getOpeCarType();
                String carPersonNum = "";
                if (carType == null) {
                    carPersonNum = "";
                } else {
                    // For example, type name "X" with 5 seats gives "X·5座", and plate "A1" then
                    // makes the plate line "A1 | X·5座".
                    carPersonNum = carType.getCarTypeName() + "·" + carType.getCarSeatNum() + "座";
                }
                if (order.getOpeCarInfoVo() != null) {

                    // Mileage and plate are filled in only when the car info object is present;
                    // otherwise those views keep their previous text.
                    String battery = order.getOpeCarInfoVo().getMileage() + "公里";//剩余续航
                    batteryText.setText(battery);


                    String plateModelText1 = order.getOpeCarInfoVo().getPlate() +
                            " | " + carPersonNum;
                    plateModelText.setText(plateModelText1);
                    if (order.getOpeCarInfoVo().getCarType() != null) {
                        // The image loads only when a car type exists, and R.drawable.car_hint is
                        // also passed to the loader.
                        ImageLoader.getInstance().displayImage(order.getOpeCarInfoVo().getCarType().getCarTypeImg(), R.drawable.car_hint, carImage);
                    }
                }

            }
            // The price is shown even when car details are missing, since it sits outside those
            // null checks.
            priceText.setText("" + this.order.getRealPrice());

            // If getShortOrderCalculateResult returns null this throws, the catch logs it, and the
            // open dialog is not refreshed.
            Logger.log("testuser " + this.order.getShortOrderCalculateResult().getRentPrice());

            if (orderDialog != null && orderDialog.isShowing()) {
                orderDialog.showOrder(this.order);
            }
        } catch (Exception e) {
            Logger.log("testuser " + e.toString());
        }
    }

    public void setStatus(int blueToothStatus, String info) {
        try {

            // Statuses 1, 2 and 3 disable returning the car and show the info panel; any other
            // value, including 0, restores the controls. The info text is set in both cases.
            if (blueToothStatus == 1
                    || blueToothStatus == 2
                    || blueToothStatus == 3) {
                returnCarButton.setEnabled(false);
                controlLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                returnCarButton.setEnabled(true);
                infoLayout.setVisibility(View.GONE);
                controlLayout.setVisibility(View.VISIBLE);
            }
            infoText.setText(info);
        } catch (Exception e) {
        }
    }
}
