/*
 * Presents the coupons passed in the launching intent as a panel that slides up over a snapshot of
 * the content view, letting the user pick one coupon or choose none. The choice, or null for "not
 * use", goes to the coupon-selected listener held by the AppManager singleton. Each close path
 * plays the same stay/top-to-bottom exit animation. The snapshot bitmap is kept by ActivityUtils
 * and released in onDestroy.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.applibrary.ui.view.SimpleAnimatorListener;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.ActivityUtils;
import com.android.applibrary.utils.ScreenUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.CouponListAdapter;
import com.valvavo.ucarselfdrive.bean.ActivityCouponsBean;
import com.valvavo.ucarselfdrive.manager.AppManager;

import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class ActivityForACouponActivity extends Activity {
    /**
     * Panel that slides up from below the screen when the activity opens.
     */
    private LinearLayout contentLayout;
    private TextView notUseButton;
    private XListView couponList;
    private CouponListAdapter couponAdapter;
    private ImageView arrowView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_coupon_layout);
        initViews();
        bindListeners();
    }

    public void initViews() {
        // The snapshot becomes the content root's background; ActivityUtils keeps the bitmap until
        // releaseBitmap is called in onDestroy.
        Bitmap currentScreenBitmap = ActivityUtils.getViewBitmap(findViewById(android.R.id.content));
        contentLayout = (LinearLayout) findViewById(R.id.ll_valid_coupon_layout);
        findViewById(android.R.id.content).setBackgroundDrawable(new BitmapDrawable(currentScreenBitmap));
        notUseButton = (TextView) findViewById(R.id.tv_not_use_coupon);
        couponAdapter = new CouponListAdapter(this);
        // The "coupons" extra must be a serialized ArrayList of ActivityCouponsBean, or the cast
        // throws ClassCastException; a missing extra passes null to the adapter.
        ArrayList<ActivityCouponsBean> coupons = (ArrayList<ActivityCouponsBean>) getIntent().getSerializableExtra("coupons");
        couponAdapter.setData(coupons);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        couponList = (XListView) findViewById(R.id.lv_valid_coupon);
        couponList.setAdapter(couponAdapter);
        // The panel starts one screen height below its place and slides to 0 over 500 ms; on a
        // 1920 px tall screen it travels 1920 px.
        PropertyValuesHolder property = PropertyValuesHolder.ofFloat("translationY", ScreenUtils.getScreenHeight(this), 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(contentLayout, property);
        animator.setDuration(500);
        animator.start();
        // Adding the listener after start() still catches the end, because the animation runs on
        // later frames; the arrow then turns 180 degrees in 300 ms, only after the panel has
        // arrived.
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ObjectAnimator animator = ObjectAnimator.ofFloat(arrowView, "rotation", 0, 180);
                animator.setDuration(300);
                animator.start();
            }
        });
    }

    public void bindListeners() {
        // The arrow closes without calling the selection listener, so the caller gets no result at
        // all.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom);
            }
        });

        notUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means no coupon; the screen closes whether or not a listener is set.
                if (AppManager.getInstance().getOnCouponSelectedForAListener() != null) {
                    AppManager.getInstance().getOnCouponSelectedForAListener().onCouponSelected(null);
                }

                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom);
            }
        });

        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityCouponsBean bean = (ActivityCouponsBean) parent.getItemAtPosition(position);
                // Unlike the not-use button, a tap closes the screen only when a listener is set;
                // with none, the tap does nothing.
                if (AppManager.getInstance().getOnCouponSelectedForAListener() != null) {
                    AppManager.getInstance().getOnCouponSelectedForAListener().onCouponSelected(bean);
                    finish();
                    overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes with the custom exit animation, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the snapshot bitmap that ActivityUtils kept for the background.
        ActivityUtils.releaseBitmap();
    }
}
