/*
 * Shows a two-page coupon chooser for an order and hands the user's choice back to the caller as
 * an activity result. createIntent packs the starting page and the order id as extras. initContent
 * copies them into static fields before initViews builds the pager, so the views read those
 * statics rather than the intent. Each page is a CouponListFragment told its coupon type through
 * arguments, and the page-change listener keeps the tab labels and underlines in step with the
 * visible page.
 */
package com.pridadex.dorvafen.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.usecar.CarPagerAdapter;

import java.util.ArrayList;

public class PaySelectAvailableCouponNewActivity extends BaseViewActivity {

    ViewPager viewPager;
    CarPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    private static final String COUPON_ID_KEY = "couponId";
    TextView fenshiTab, duanzuTab;
    View fenshiLine;
    /**
     * Static, so it is shared by every instance and lasts until onDestroy resets it; only zero
     * versus non-zero matters, choosing page 0 or page 1.
     */
    public static int initialTab = 0;
    /**
     * Zero is the getLongExtra default when no order id was passed; initViews then hides the
     * no-coupon option.
     */
    public static long orderId;
    View duanzuLine;

    public static Intent createIntent(Context context, long orderId, int type) {
        Intent intent = new Intent(context, PaySelectAvailableCouponNewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Must run before initViews, which reads both statics to pick the starting page and the
        // no-coupon visibility.
        initialTab = getIntent().getIntExtra("type", 0);
        orderId = getIntent().getLongExtra("orderId", 0);
        setContentView(R.layout.activity_pay_select_available_coupon_new);
        initViews();
    }

    @Override
    protected void configure(BaseAttribute baseAttribute) {
        baseAttribute.enableTitleBar = false;
    }

    View noCouponLayout;

    private void initViews() {
        setToolbarVisible(false,false);
        viewPager = findViewById(R.id.body);
        fenshiTab = findViewById(R.id.fenshi);
        duanzuTab = findViewById(R.id.duanzu);
        fenshiLine = findViewById(R.id.fenshi_line);
        duanzuLine = findViewById(R.id.duanzu_line);
        noCouponLayout = findViewById(R.id.no_coupon_layout);
        findViewById(R.id.fenshi_layout).setOnClickListener(clickListener);
        findViewById(R.id.duanzu_layout).setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
        findViewById(R.id.no_coupon).setOnClickListener(clickListener);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // With an order present, the no-coupon layout is shown so the user can pick none
        // explicitly, which finishes with couponId 0.
        if (orderId == 0)
            noCouponLayout.setVisibility(View.GONE);
        else noCouponLayout.setVisibility(View.VISIBLE);
        //分时
        Bundle fensihiBundle = new Bundle();
        fensihiBundle.putInt("couponType", 1);
        CouponListFragment fenshi = new CouponListFragment();
        fenshi.setArguments(fensihiBundle);

        //短租
        Bundle duanzuBundle = new Bundle();
        duanzuBundle.putInt("couponType", 2);
        CouponListFragment duanzu = new CouponListFragment();
        duanzu.setArguments(duanzuBundle);


        // Position in this list is the page index: fenshi is page 0 and duanzu page 1, matching
        // the tab clicks and the onPageSelected branches.
        fragments.add(fenshi);
        fragments.add(duanzu);

        pagerAdapter = new CarPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected tab gets #108EE9 text, bold type and a visible underline, and the
                // other gets #BABCC1, normal type and an invisible underline; indices other than 0
                // and 1 change nothing.
                if (i == 0) {
                    fenshiLine.setVisibility(View.VISIBLE);
                    duanzuLine.setVisibility(View.INVISIBLE);
                    fenshiTab.setTextColor(Color.parseColor("#108EE9"));
                    duanzuTab.setTextColor(Color.parseColor("#BABCC1"));
                    fenshiTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    duanzuTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else if (i == 1) {
                    fenshiLine.setVisibility(View.INVISIBLE);
                    duanzuLine.setVisibility(View.VISIBLE);
                    fenshiTab.setTextColor(Color.parseColor("#BABCC1"));
                    duanzuTab.setTextColor(Color.parseColor("#108EE9"));
                    duanzuTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    fenshiTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // For example, a type extra of 2 is non-zero, so the pager opens on the duanzu page.
        if (initialTab == 0)
            viewPager.setCurrentItem(0);
        else
            viewPager.setCurrentItem(1);
    }

    @Override
    protected void onDestroy() {
        // Both fields are static, so they are reset here to keep this launch's values out of the
        // next instance.
        orderId = 0;
        initialTab = 0;
        super.onDestroy();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.back){
                Intent intent = new Intent();
                // Back still reports RESULT_OK, but with -1 under couponId, so the caller can tell
                // leaving apart from choosing no coupon, which sends 0.
                intent.putExtra(COUPON_ID_KEY, -1);
                setResult(RESULT_OK, intent);
                finish();
            }else if(view.getId() == R.id.fenshi_layout){
                viewPager.setCurrentItem(0);
            }else if(view.getId() == R.id.duanzu_layout){
                viewPager.setCurrentItem(1);
            }else if(view.getId() == R.id.no_coupon){
                Intent intent = new Intent();
                intent.putExtra(COUPON_ID_KEY, 0L);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    public void setupViews() {

    }

    @Override
    public void onRetry() {

    }

}
