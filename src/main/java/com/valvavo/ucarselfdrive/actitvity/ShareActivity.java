/*
 * Shows a screen built from the shared title layout and the share layout, titled "分享". initData
 * attaches nothing, so the screen has no behaviour of its own.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.pridadex.dorvafen.R;

public class ShareActivity  extends BaseActivity {

    private TextView titleView;

    @Override
    public int getToolbarTitleRes() {
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("分享");
    }

    @Override
    public void initData() {

    }
}
