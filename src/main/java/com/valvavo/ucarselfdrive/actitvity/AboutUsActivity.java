/*
 * Shows a static about page whose shared title bar has the screen name and a left button that
 * closes the page.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.view.View;
import android.widget.TextView;

import com.android.applibrary.base.BaseActivity;
import com.pridadex.dorvafen.R;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {
    private TextView titleView;
    @Override
    public int getToolbarTitleRes() {
        // The base activity builds the toolbar from this shared title layout, so the title text
        // view and left button looked up below come from it.
        return R.layout.base_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initViews() {
        // The shared title layout carries no fixed text, so this screen's name is filled in from
        // code.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.about_us_str));
    }

    @Override
    public void initData() {
        // The left button only finishes the activity, which returns to whichever screen opened it.
        findViewById(R.id.ib_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
