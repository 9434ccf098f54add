/*
 * Shows the rented car's details and the running order price inside UsingCarActivity, and passes
 * button taps on to that activity. createContentView inflates the layout, keeps the host activity
 * and registers this fragment as click listener. onClick then sends each tap to one activity
 * method, chosen by view id. Callers push data in through showOrder and switch the layout through
 * setStatus, enableControls and disableControls. Each of these swallows any exception, so a call
 * made before the views exist does nothing instead of crashing. The order kept by showOrder feeds
 * the cost dialog and is rebound to it while it is showing.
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
import com.pridadex.dorvafen.base.imageloader.ImageLoader;
import com.pridadex.dorvafen.bean.OpenCarInfo;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.dialog.CostDetailsDialog;
import com.pridadex.dorvafen.ui.usecar.UsingCarActivity;

public class UsingCarInfoFragment extends BaseFragment {


    /**
     * Set by casting getActivity(), so this fragment can only be hosted by UsingCarActivity; any
     * other host throws ClassCastException when the view is created.
     */
    private UsingCarActivity usingCarActivity;

    TextView returnCarButton;
    View callCarButton;

    View findCarButton;
    View lockCarButton;
    View unlockCarButton;

    View controlLayout;
    View infoLayout;

    TextView infoText;


    public static UsingCarInfoFragment newInstance(@Nullable Bundle args) {
        UsingCarInfoFragment fragment = new UsingCarInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView priceText;

    TextView batteryText;
    TextView plateModelText;
    ImageView carImage;
    private Order order;
    private CostDetailsDialog orderDialog;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        usingCarActivity = (UsingCarActivity) getActivity();
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        View v = inflater.inflate(R.layout.layout_fragment_using_car_info, null);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        carImage = v.findViewById(R.id.image_car);
        priceText = v.findViewById(R.id.price);
        batteryText = v.findViewById(R.id.dian_liang);
        plateModelText = v.findViewById(R.id.chepai_xinghao);
        returnCarButton = v.findViewById(R.id.return_car_now);
        callCarButton = v.findViewById(R.id.call_car);
        findCarButton = v.findViewById(R.id.find_car);
        lockCarButton = v.findViewById(R.id.lock_car);
        unlockCarButton = v.findViewById(R.id.unlock_car);
        controlLayout = v.findViewById(R.id.control_layout);
        infoLayout = v.findViewById(R.id.info_layout);
        infoText = v.findViewById(R.id.info);
        // These five views are not kept in fields; they only need a listener, and their taps are
        // told apart in onClick by id.
        v.findViewById(R.id.click_price).setOnClickListener(this);
        v.findViewById(R.id.custom_service).setOnClickListener(this);
        v.findViewById(R.id.to_location).setOnClickListener(this);
        v.findViewById(R.id.refresh_iv).setOnClickListener(this);
        v.findViewById(R.id.use_car_guide).setOnClickListener(this);


        priceText.setOnClickListener(this);
        callCarButton.setOnClickListener(this);
        findCarButton.setOnClickListener(this);
        lockCarButton.setOnClickListener(this);
        unlockCarButton.setOnClickListener(this);
        returnCarButton.setOnClickListener(this);


    }


    /**
     * Only the enabled state of the five action buttons changes; layout visibility is left to
     * setStatus.
     */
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

    /**
     * Needs an order stored by showOrder, else nothing happens. An open dialog is dismissed first
     * so only one is ever on screen, then a new one is built from the current order.
     */
    public void showOrderDialog() {
        if (order == null) {
            return;
        }
        if (orderDialog != null) {
            orderDialog.dismiss();
            orderDialog = null;
        }
        orderDialog = new CostDetailsDialog(getActivity(), order);
        orderDialog.show();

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


    /**
     * Each id calls exactly one activity method, and ids without a branch are ignored. Both the
     * price text and click_price open the cost dialog. Relies on usingCarActivity having been set
     * in createContentView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.price || id == R.id.click_price) {
            showOrderDialog();
        } else if (id == R.id.return_car_now) {
            usingCarActivity.onCarLocked();

        } else if (id == R.id.call_car) {
            usingCarActivity.onUnlockCarStart();
        } else if (id == R.id.find_car) {
            usingCarActivity.onBluetoothConnected();
        } else if (id == R.id.lock_car) {
            usingCarActivity.retryCloseDoor();

        } else if (id == R.id.unlock_car) {
            usingCarActivity.retryOpenDoor();

        } else if (id == R.id.custom_service) {
            usingCarActivity.refreshCarStatus();
        } else if (id == R.id.to_location) {
            usingCarActivity.onBluetoothDisconnected();
        } else if (id == R.id.refresh_iv) {
            usingCarActivity.onCarOpenSuccess();
        } else if (id == R.id.use_car_guide) {
            usingCarActivity.openCarTypeWebPage();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * The order is stored before the try, so it is kept even if filling the views throws. When
     * getOpeCarInfo() is null the car block is skipped but the price is still shown. Example: with
     * a car type, the second line reads plate, " | ", type name, "·", seat count and the seat
     * suffix; with no car type it is just the plate followed by " | ".
     */
    public void showOrder(Order order) {
        this.order = order;
        try {

            if (order.getOpeCarInfo() != null) {
                OpenCarInfo.carType carType = order.getOpeCarInfo().getCarType();
                String carPersonNum = "";
                if (carType == null) {
                    carPersonNum = "";
                } else {
                    carPersonNum = carType.getCarTypeName() + "·" + carType.getCarSeatNum() + "座";
                }


                String battery = order.getOpeCarInfo().getMileage() + "公里";//剩余续航
                batteryText.setText(battery);


                String plateModelText1 = order.getOpeCarInfo().getPlate() +
                        " | " + carPersonNum;
                plateModelText.setText(plateModelText1);
                if (order.getOpeCarInfo().getCarType() != null) {
                    ImageLoader.getInstance().displayImage(order.getOpeCarInfo().getCarType().getCarTypeImg(), R.drawable.car_hint, carImage);
                }

            }
            // Concatenating with a string passes a CharSequence; a bare int given to setText would
            // be taken as a string resource id.
            priceText.setText("" + this.order.getOrderPrice());

            // Only a visible dialog is updated; a dismissed one is rebuilt from the stored order
            // the next time showOrderDialog runs.
            if (orderDialog != null && orderDialog.isShowing()) {
                orderDialog.bindOrder(this.order);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Status 1, 2 or 3 disables return, hides the controls and shows the info panel; any other
     * value, including 0 or a negative, does the reverse. The info text is set in both cases, even
     * while its panel is hidden. The other four buttons keep their enabled state.
     */
    public void setStatus(int blueToothStatus, String info) {
        try {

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
