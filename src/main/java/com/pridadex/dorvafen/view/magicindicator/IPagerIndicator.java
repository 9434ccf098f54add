package com.pridadex.dorvafen.view.magicindicator;

import android.view.View;

import java.util.List;

/* Tab strip over a ViewPager (the app's own "magicindicator" views; the library they came from is not served): written from InvoiceForOrderActivity's calls. */
public interface IPagerIndicator {
    /** The tab views, left to right, once they are laid out. */
    void onTabsLaidOut(List<View> tabs);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
