/*
 * Shows a trip list in three tabs: the indicator base activity gets the tab titles from
 * addIndicators and the pages from addFragments, both filled in the same order, and opens on the
 * tab named by the "currentItem" extra. Callers launch it with start or startWithOrder. The latter
 * also stores an Order in a static field. The right-hand title text opens the invoice screen.
 */
package com.pridadex.dorvafen.ui.trip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.IndicatorWrapper;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.ui.BaseMagicIndicatorViewActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.invoice.InvoiceForOrderActivity;
import com.pridadex.dorvafen.ui.trip.short_rent.ShortRentOrderFragment;

import java.util.List;

public class TripListActivity extends BaseMagicIndicatorViewActivity {

    /**
     * Static, so one value is shared by every instance; only startWithOrder sets it, and start
     * leaves any earlier value in place.
     */
    public static Order currentOrder;

    public static void start(Context context, int currentItem) {
        Intent intent = new Intent(context, TripListActivity.class);
        intent.putExtra("currentItem", currentItem);
        context.startActivity(intent);
    }

    public static void startWithOrder(Context context, int currentItem, Order
            order) {
        Intent intent = new Intent(context, TripListActivity.class);
        intent.putExtra("currentItem", currentItem);
        // Set before startActivity, so the new activity can read the order as soon as it is
        // created.
        currentOrder = order;
        context.startActivity(intent);
    }

    private String[] titles = new String[]{"分时", "即时短租", "预约"};

    @Override
    protected void onConfigView(BaseViewActivity.ViewConfig config) {
        config.titleRes = R.string.trip;
        config.showBack = true;
        config.rightText = "开发票";
    }

    @Override
    protected int getDefaultItem() {
        // Falls back to 0, the first tab, when no "currentItem" extra was passed; start and
        // startWithOrder always pass one.
        return getIntent().getIntExtra("currentItem", 0);
    }

    @Override
    protected int getIndicatorBackgroundColor() {
        return getResources().getColor(R.color.color_ebedee);
    }

    @Override
    protected void addIndicators(List<IndicatorWrapper> titles) {
        // Each title is paired with the fragment added at the same position in addFragments, so
        // the two methods must keep the same order.
        titles.add(new IndicatorWrapper.Builder().setTitle(this.titles[0]).hasRedPoint(false).build());
        titles.add(new IndicatorWrapper.Builder().setTitle(this.titles[1]).hasRedPoint(false).build());
        titles.add(new IndicatorWrapper.Builder().setTitle(this.titles[2]).hasRedPoint(false).build());
    }

    @Override
    protected void addFragments(List<Fragment> fragments) {
        fragments.add(new TripListFragment());
        Bundle bundleRent = new Bundle();
        // The second and third tabs reuse one fragment class and differ only by this "order_type"
        // value, 1 or 2.
        bundleRent.putInt("order_type", 1);

        Bundle bundleTalk = new Bundle();
        bundleTalk.putInt("order_type", 2);
        fragments.add(ShortRentOrderFragment.newInstance(bundleRent));
        fragments.add(ShortRentOrderFragment.newInstance(bundleTalk));
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent(this, InvoiceForOrderActivity.class);
        // A "fromType" of 0 is passed unchanged to the invoice screen, which reads it.
        intent.putExtra("fromType", 0);
        startActivity(intent);
    }

    /**
     * Pager callbacks are left empty, so this activity does nothing when pages scroll or are
     * selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setBaseContentView() {

    }

    @Override
    public void initTitle() {

    }
}
