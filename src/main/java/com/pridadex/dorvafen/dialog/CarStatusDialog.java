package com.pridadex.dorvafen.dialog;

import com.pridadex.dorvafen.base.baseui.BaseActivity;

/**
 * Shown by the using-car screens when the photos for a return by customer service went up but the order is still
 * running: customer service has yet to check the car before the order ends.
 */
public class CarStatusDialog {
    private final BaseActivity activity;

    public CarStatusDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void show() {
        if (activity == null || !activity.isAlive()) {
            return;
        }
        new CommonDialog(activity).builder()
                .setTitle("还车提醒")
                .setMsg("照片已提交，客服正在核实车辆状态，核实完成后订单将自动结束，请耐心等待")
                .setPositiveButton("好的", null)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .show();
    }
}
