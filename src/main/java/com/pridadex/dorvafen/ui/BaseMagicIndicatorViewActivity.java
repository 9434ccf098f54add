/*
 * Builds its whole content in code inside the base screen's content area: a 44dp row of
 * equal-width tabs above a pager that fills the rest of the height. Subclass hooks fill
 * indicatorList and fragmentList before any view exists, and tab i stands for page i. Every page
 * change, whether from a swipe or a tab tap, goes first to an internal listener that redraws the
 * row through refreshIndicator, and then to this screen's own ViewPager callbacks.
 */
package com.pridadex.dorvafen.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pridadex.dorvafen.bean.IndicatorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of tabs under the title bar: a row of tab titles (each with an optional red point) over a pager of
 * fragments. Subclasses give the tabs (addIndicators / createIndicators / initIndicators), the fragments
 * (addFragments / createFragments / initFragments), and are told of page changes.
 */
public abstract class BaseMagicIndicatorViewActivity extends BaseViewActivity implements ViewPager.OnPageChangeListener {

    /**
     * The selected tab's title and its underline use this color; every other title uses
     * NORMAL_COLOR.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#1E8CF0");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    /** the tabs, in order; change their red points and call refreshIndicator() */
    protected List<IndicatorWrapper> indicatorList = new ArrayList<>();
    /**
     * The pager adapter reads this list live, so its size is the page count and position i returns
     * element i.
     */
    protected List<Fragment> fragmentList = new ArrayList<>();
    /** the title of the title bar */
    protected TextView titleView;
    protected ViewPager viewPager;
    private LinearLayout indicatorLayout;

    /**
     * BaseViewActivity.onCreate2 calls this between initContent(Bundle) and onCreateContent, after
     * the title bar is built, so mTitleTv already exists and setContentView(root) lands in the
     * base content frame.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        titleView = mTitleTv;
        // All six list hooks run before the pager is made, so the adapter count and the offscreen
        // limit already see the full lists.
        addIndicators(indicatorList);
        createIndicators(indicatorList);
        initIndicators(indicatorList);
        addFragments(fragmentList);
        createFragments(fragmentList);
        initFragments(fragmentList);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        indicatorLayout = new LinearLayout(this);
        // The first non-zero of the two color hooks wins, else white; 0 means unset, so a fully
        // transparent color cannot be picked here.
        int bg = getIndicatorBackgroundColor() != 0 ? getIndicatorBackgroundColor() : getIndicatorBgColor();
        indicatorLayout.setBackgroundColor(bg != 0 ? bg : Color.WHITE);
        root.addView(indicatorLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(44)));

        viewPager = new ViewPager(this);
        // FragmentPagerAdapter needs its container to have a view id to tag and find its
        // fragments, and a ViewPager made in code has none.
        viewPager.setId(View.generateViewId());
        // This keeps every page alive beside the current one: 4 fragments give a limit of 3, and 0
        // or 1 fragments give 1.
        viewPager.setOffscreenPageLimit(Math.max(1, fragmentList.size() - 1));
        // With this behavior only the visible fragment is resumed; the kept pages stop at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // This listener is added before this screen, so the tab row is already redrawn when the
        // subclass's onPageSelected runs.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshIndicator();
            }
        });
        viewPager.addOnPageChangeListener(this);
        int item = getDefaultItem();
        // 0 or an out-of-range value keeps the first page. For example, 2 with 3 fragments jumps
        // to page 2 with no animation, while 3 is ignored.
        if (item > 0 && item < fragmentList.size()) {
            viewPager.setCurrentItem(item, false);
        }
        // When the first page stays selected no page change fires, so the row is first drawn here.
        refreshIndicator();
        initViews();
    }

    /** Draws the tab row again: titles, the selected tab, red points. */
    public void refreshIndicator() {
        // Before initContentView builds the row, calls from the list hooks or elsewhere do
        // nothing.
        if (indicatorLayout == null) {
            return;
        }
        // Every call rebuilds all tab views from indicatorList, so changed titles or red points
        // appear.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicatorList.size(); i++) {
            final int index = i;
            IndicatorWrapper indicator = indicatorList.get(i);
            FrameLayout tab = new FrameLayout(this);
            TextView title = new TextView(this);
            title.setText(indicator.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            boolean selected = viewPager.getCurrentItem() == i;
            title.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            if (selected) {
                View line = new View(this);
                line.setBackgroundColor(SELECTED_COLOR);
                tab.addView(line, new FrameLayout.LayoutParams(dp2px(24), dp2px(2),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
            if (indicator.isHasRedPoint()) {
                View point = new View(this);
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.RED);
                point.setBackground(dot);
                // A 6dp red dot pinned to the tab's top-right corner, inset 10dp from each edge.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp2px(6), dp2px(6),
                        Gravity.TOP | Gravity.RIGHT);
                lp.topMargin = dp2px(10);
                lp.rightMargin = dp2px(10);
                tab.addView(point, lp);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is a smooth scroll; the resulting onPageSelected redraws the row.
                    viewPager.setCurrentItem(index);
                }
            });
            indicatorLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    // ---- the tabs and their fragments (the names the screens use) ----

    protected void addIndicators(List<IndicatorWrapper> indicators) {
    }

    protected void createIndicators(List<IndicatorWrapper> indicators) {
    }

    protected void initIndicators(List<IndicatorWrapper> indicators) {
    }

    protected void addFragments(List<Fragment> fragments) {
    }

    protected void createFragments(List<Fragment> fragments) {
    }

    protected void initFragments(List<Fragment> fragments) {
    }

    /** the tab shown first */
    protected int getDefaultItem() {
        return 0;
    }

    /**
     * This is checked before getIndicatorBgColor; either one returning non-zero sets the row
     * color.
     */
    protected int getIndicatorBackgroundColor() {
        return 0;
    }

    protected int getIndicatorBgColor() {
        return 0;
    }

    /** called once the tabs and pager stand */
    public void initViews() {
    }
}
