/*
 * Lays out one title view per adapter page in a horizontal row of equal widths, with the adapter's
 * indicator view stacked over the row. setAdapter rebuilds both and selects page 0. Each layout
 * hands the tab views to the indicator and puts it under the selected tab. The owner forwards
 * pager events: onPageScrolled drives the indicator, and onPageSelected switches which title is
 * selected.
 */
package com.pridadex.dorvafen.view.magicindicator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/* Tab strip over a ViewPager (the app's own "magicindicator" views; the library they came from is not served): written from InvoiceForOrderActivity's calls. */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private final LinearLayout titleContainer;
    private IPagerIndicator indicator;
    /**
     * -1 means no title is selected yet.
     */
    private int selectedIndex = -1;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /** Builds one title view a page (equal widths) and the indicator. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // Clears the old titles and indicator before building, so repeated calls do not stack
        // views.
        titleContainer.removeAllViews();
        if (indicator instanceof View) {
            removeView((View) indicator);
        }
        indicator = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                // A width of 0 with weight 1 gives every tab the same share of the row.
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                // Every title starts deselected; onPageSelected(0) below then selects the first
                // one.
                title.onDeselected(i, adapter.getCount());
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // The indicator fills the whole strip and is drawn over the titles.
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Without this reset, a previous selection of 0 would make the call below return at its
        // guard.
        selectedIndex = -1;
        onPageSelected(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator != null) {
            List<View> tabs = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                tabs.add(titleContainer.getChildAt(i));
            }
            // The indicator needs the tab bounds, which exist only after layout.
            indicator.onTabsLaidOut(tabs);
            // Places the indicator squarely under the selected tab, or under tab 0 while nothing
            // is selected.
            indicator.onPageScrolled(Math.max(selectedIndex, 0), 0f, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        int count = titleContainer.getChildCount();
        // Repeats and out-of-range positions are ignored; with no titles nothing is selected.
        if (position == selectedIndex || position < 0 || position >= count) {
            return;
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        selectedIndex = position;
    }
}
