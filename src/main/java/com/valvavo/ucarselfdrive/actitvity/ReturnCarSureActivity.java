/*
 * Confirms the return of the current order's car. initViews fills in the title, the plate of
 * OrderManager's current order and the return type from ChargeManager's back-car flag. initData
 * wires the back button to close the screen.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.view.View;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.bean.Order;
import com.valvavo.ucarselfdrive.manager.ChargeManager;
import com.valvavo.ucarselfdrive.manager.OrderManager;

/**
 * 确认还车：当前订单的车辆与还车方式（直接还车或充电还车）
 */
public class ReturnCarSureActivity extends BaseActivity {

    @Override
    public int getToolbarTitleRes() {
        // The toolbar layout whose tv_title and ib_title_left the other methods look up.
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_return_car_sure;
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.return_car_sure_title);
        // With no current order, the plate shows empty instead of failing. isBackCar true shows
        // the by-charging text; false shows the direct-return text.
        Order order = OrderManager.getInstance().getCurrentOrder();
        ((TextView) findViewById(R.id.tv_return_car_plate)).setText(order == null ? "" : order.getPlateNum());
        ((TextView) findViewById(R.id.tv_return_car_type)).setText(ChargeManager.getInstance().isBackCar()
                ? R.string.return_car_by_charging : R.string.return_car_direct);
    }

    @Override
    public void initData() {
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
