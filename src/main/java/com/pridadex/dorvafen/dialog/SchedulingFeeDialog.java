package com.pridadex.dorvafen.dialog;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;

/** Explains the scheduling (dispatch) fee charged when a car is returned away from a station. */
public class SchedulingFeeDialog {
    private final CommonDialog dialog;

    public SchedulingFeeDialog(BaseActivity activity) {
        dialog = new CommonDialog(activity).builder()
                .setTitle(activity.getString(R.string.scheduling_fee_title))
                .setMsg(activity.getString(R.string.scheduling_fee_msg))
                .setPositiveButton(activity.getString(R.string.use_car_notice_ok), null, true);
    }

    public void show() {
        dialog.show();
    }
}
