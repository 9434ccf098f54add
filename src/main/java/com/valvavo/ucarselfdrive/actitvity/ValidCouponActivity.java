/*
 * Shows the coupons passed in the launching intent's "coupons" extra, slides the content panel up
 * from the bottom of the screen, then turns the arrow over once the slide ends. The user's choice
 * goes back through the coupon listener held by AppManager: either the tapped coupon or null for
 * "not use coupon". Each close path calls finish() and then swaps in a top-to-bottom exit
 * animation. The bitmap taken from the root content view becomes that view's background, and
 * onDestroy calls ActivityUtils.releaseBitmap().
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
import com.valvavo.ucarselfdrive.adapter.CouponAdapter;
import com.valvavo.ucarselfdrive.bean.Coupon;
import com.valvavo.ucarselfdrive.manager.AppManager;

import java.util.ArrayList;

/**
 * 类描述：有效优惠券
 */
public class ValidCouponActivity extends Activity {

    private ImageView arrowView;
    private TextView notUseCouponView;
    private XListView couponListView;
    private CouponAdapter couponAdapter;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_coupon_layout);
        initViews();
        bindListeners();
    }

    public void initViews() {
        // The bitmap returned for the root content view is set as that same view's background
        // further down. This runs after setContentView, so the layout is already attached.
        Bitmap b = ActivityUtils.getViewBitmap(findViewById(android.R.id.content));
        contentLayout = (LinearLayout) findViewById(R.id.ll_valid_coupon_layout);
        findViewById(android.R.id.content).setBackgroundDrawable(new BitmapDrawable(b));
        notUseCouponView = (TextView) findViewById(R.id.tv_not_use_coupon);
        couponAdapter = new CouponAdapter(this);
        // Unchecked cast with no null check, so a missing "coupons" extra hands null to
        // setCoupons.
        ArrayList<Coupon> coupons = (ArrayList<Coupon>) getIntent().getSerializableExtra("coupons");
        couponAdapter.setCoupons(coupons);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        couponListView = (XListView) findViewById(R.id.lv_valid_coupon);
        couponListView.setAdapter(couponAdapter);
        // 从屏幕底部滑入
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("translationY",
                ScreenUtils.getScreenHeight(this), 0);
        // The panel starts one full screen height below its resting place and moves to
        // translationY 0 over 500 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(contentLayout,
                pvh);
        objectAnimator.setDuration(500L);
        objectAnimator.start();

        // The listener is added after start(). With a 500 ms duration the animation cannot end
        // during start(), so onAnimationEnd still arrives.
        objectAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs only after the slide finishes. It rotates the arrow from 0 to 180 degrees
                // in 300 ms.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation",
                        new float[]{0F, 180F});
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }
        });
    }

    public void bindListeners() {
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom);
            }
        });

        notUseCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null coupon reports "no coupon". The screen closes even when no listener is
                // registered.
                if (AppManager.getInstance().getOnCouponSelectedListener() != null) {
                    AppManager.getInstance().getOnCouponSelectedListener().onCouponSelected(null);
                }
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom);
            }
        });

        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Coupon coupon = (Coupon) parent.getItemAtPosition(position);
                // With no listener registered, the tap is ignored and the screen stays open,
                // unlike the other close paths.
                if (AppManager.getInstance().getOnCouponSelectedListener() != null) {
                    AppManager.getInstance().getOnCouponSelectedListener().onCouponSelected(coupon);
                    finish();
                    overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down. super.onKeyDown still receives the event after finish() has
        // been requested.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_top_to_bottom);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.releaseBitmap();
    }
}
