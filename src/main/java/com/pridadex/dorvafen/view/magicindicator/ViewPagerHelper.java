package com.pridadex.dorvafen.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

/* Tab strip over a ViewPager (the app's own "magicindicator" views; the library they came from is not served): written from InvoiceForOrderActivity's calls. */
public class ViewPagerHelper {
    /** Moves the indicator with the pager's scrolling and selection. */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
