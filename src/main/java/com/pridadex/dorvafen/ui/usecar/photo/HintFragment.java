package com.pridadex.dorvafen.ui.usecar.photo;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.ui.usecar.BackCarShortRentActivity;

/**
 * 还车第一步（日租/短租）：the same step as ChargeFragment (floor, space number, the checks), ending in
 * BackCarShortRentActivity's return.
 */
public class HintFragment extends ChargeFragment {

    public static HintFragment newInstance(@Nullable Bundle args) {
        HintFragment fragment = new HintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void submit() {
        ((BackCarShortRentActivity) getActivity()).submitReturn();
    }

    /** 1436: 车辆未熄火 */
    public void showOutOfRange() {
        showParkingError();
    }

    /** 1437: 车灯未关 */
    public void showNotAtStation() {
        showReturnAreaError();
    }

    /** 1438/1439: 车门、车窗未关 */
    public void showOutStopConfirm() {
        showStatusError();
    }

    public String getPosition() {
        return getRemark();
    }

    /** while the return is being submitted the button can't be pressed again */
    public void setLoading(boolean loading) {
        setSubmitEnabled(!loading);
    }

    public void setHintText(String text) {
        setSubmitText(text);
    }
}
