/*
 * State layout for the trip list. loadData requests page 1 with a page size of 20, and
 * OrderListCallback reports the result back here. Once loaded, createContentView builds the
 * XListView from the fragment's orders and wires a TripOrderAdapter for item clicks and load-more.
 */
package com.pridadex.dorvafen.ui.trip;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.view.XListView;

class TripListView extends StateLayout {

    final TripListFragment fragment;

    TripListView(TripListFragment fragment, BaseFragment f) {
        super(f);
        this.fragment = fragment;
    }

    @Override
    public View createContentView() {
        // fragment.orders must already be non-null here; OrderListCallback assigns it before
        // calling showLoaded.
        fragment.listView = new XListView(getContext());
        fragment.listView.setHeaderDividersEnabled(false);
        fragment.listView.setFooterDividersEnabled(false);
        fragment.listView.setDivider(new ColorDrawable(0));
        fragment.listView.setDividerHeight(fragment.dpToPx(14));
        fragment.listView.setPadding(fragment.dpToPx(18), 0, fragment.dpToPx(18), fragment.dpToPx(18));
        fragment.listView.setVerticalScrollBarEnabled(false);
        // Load-more is offered only when the first page came back full. For example, 20 orders
        // enables it, while 13 orders means no second page exists.
        fragment.listView.setPullLoadEnable(fragment.orders.size() >= 20);
        // The adapter receives the fragment's own list, so pages appended by the adapter also show
        // up in fragment.orders.
        TripOrderAdapter adapter = new TripOrderAdapter(getContext(), fragment.orders, fragment.listView);
        fragment.listView.setAdapter(adapter);
        fragment.listView.setOnItemClickListener(adapter);
        fragment.listView.setXListViewListener(adapter);
        return fragment.listView;
    }

    @Override
    public void loadData() {
        HttpApi api = new HttpApi();
        api.listOrders(getContext(), 20, 1, new OrderListCallback(this, new OrderListTypeToken(this).getType()));
    }
}
