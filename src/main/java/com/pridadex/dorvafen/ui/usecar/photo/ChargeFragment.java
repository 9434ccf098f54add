/*
 * Builds the return step from the check-car layout: a floor spinner over floorLabels, a
 * space-number field and three status icons. The submit button passes the return to the host
 * through submit, which subclasses redirect to their own activity. getRemark gives the parking
 * place as text, and each of the three show methods turns one icon to its error image and shakes
 * it. Every public method checks that the view exists first.
 */
package com.pridadex.dorvafen.ui.usecar.photo;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.util.DensityUtils;
import com.pridadex.dorvafen.ui.usecar.BackCarActivity;
import com.pridadex.dorvafen.view.mspinner.NiceSpinner;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 还车第一步（分时）：选择停车楼层、填写车位编号，检查熄火、车灯、车门后结束计费。
 * The return-report errors it shows: 1436 the car is not switched off, 1437 the lights are on,
 * 1438/1439 a door or window is open (the codes of http HTTPCode and UsingCarPresenter).
 * Same screen as the older back_car.CheckCarFragment, whose layout it uses.
 */
public class ChargeFragment extends BaseFragment {

    /**
     * Order matters: getRemark uses the spinner's selected index as an index into this list.
     */
    List<String> floorLabels = new LinkedList<>(Arrays.asList("地上车位", "地下一层", "地下二层", "地下三层"));
    private Activity activity;
    private NiceSpinner floorSpinner;
    private ImageView fireView;
    private ImageView lightView;
    private ImageView doorView;
    private Button submitButton;
    private EditText plateEdit;

    public static ChargeFragment newInstance(@Nullable Bundle args) {
        ChargeFragment fragment = new ChargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_check_car, null);
        // activity also serves as a liveness flag: it is set with the view and cleared in
        // onDestroyView, and it gates both submit and the error display.
        activity = getActivity();
        floorSpinner = (NiceSpinner) view.findViewById(R.id.spinner);
        fireView = (ImageView) view.findViewById(R.id.fire_layout);
        lightView = (ImageView) view.findViewById(R.id.light_layout);
        doorView = (ImageView) view.findViewById(R.id.door_layout);
        submitButton = (Button) view.findViewById(R.id.btn_next);
        plateEdit = (EditText) view.findViewById(R.id.car_plate);
        floorSpinner.setItems(floorLabels);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    submit();
                }
            }
        });
        return view;
    }

    /** 提交还车 */
    protected void submit() {
        ((BackCarActivity) activity).submitReturn();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity = null;
    }

    /** 1436: 车辆未熄火 */
    public void showParkingError() {
        showCheckError(1);
    }

    /** 1437: 车灯未关 */
    public void showReturnAreaError() {
        showCheckError(2);
    }

    /** 1438/1439: 车门、车窗未关 */
    public void showStatusError() {
        showCheckError(3);
    }

    /**
     * Type 1 marks fire_layout, 2 marks light_layout and 3 marks door_layout. The other two icons
     * get their normal image back, so a later error clears the earlier one; for example, type 2
     * after type 1 restores the first icon and marks the second.
     */
    private void showCheckError(int type) {
        // Nothing happens before the view is built or once it is gone.
        if (activity == null || fireView == null) {
            return;
        }
        fireView.setImageResource(type == 1 ? R.drawable.bc_01_err : R.drawable.bc_01);
        lightView.setImageResource(type == 2 ? R.drawable.bc_02_err : R.drawable.bc_02);
        doorView.setImageResource(type == 3 ? R.drawable.bc_03_err : R.drawable.bc_03);
        shakeView(type == 1 ? fireView : type == 2 ? lightView : doorView);
    }

    private void shakeView(final View targetView) {
        // Values go from 0 up to 15 dp and back to 0 over one second; the bounce interpolator
        // makes the icon hop and settle.
        ValueAnimator va = ValueAnimator.ofInt(0, DensityUtils.dp2px(activity, 15.0), 0);
        va.setDuration(1000);
        va.setInterpolator(new BounceInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The icon's layout params must be margin params; the left, top and right margins
                // are set to 0 along with the animated bottom margin.
                ViewGroup.MarginLayoutParams ml = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
                ml.setMargins(0, 0, 0, value);
                // Setting the params again is what triggers the relayout with the new margin.
                targetView.setLayoutParams(ml);
            }
        });
        va.start();
    }

    /**
     * 停车位置：楼层及车位编号
     */
    public String getRemark() {
        // Before the view exists there is no spinner, so the remark is empty.
        if (floorSpinner == null) {
            return "";
        }
        String carPlate = plateEdit.getText().toString().trim();
        // For example, index 1 with space number "A12" gives "地下一层·编号A12"; with no number it gives
        // only "地下一层".
        return floorLabels.get(floorSpinner.getSelectedIndex()) + (TextUtils.isEmpty(carPlate) ? "" : "·编号" + carPlate);
    }

    public void setSubmitEnabled(boolean enabled) {
        if (submitButton != null) {
            // Both setters do nothing until the button exists.
            submitButton.setEnabled(enabled);
        }
    }

    public void setSubmitText(String text) {
        if (submitButton != null) {
            submitButton.setText(text);
        }
    }
}
