/*
 * Requests the first page of orders and builds the order list view once the data has arrived. The
 * owning fragment holds the shared list, page and view state: loadData starts the request,
 * OrderPageCallback fills that state, and createContentView then reads it.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.view.XListView;

class ShortRentListContent extends StateLayout {

    final ShortRentOrderFragment owner;

    ShortRentListContent(ShortRentOrderFragment owner, BaseFragment fragment) {
        super(fragment);
        this.owner = owner;
    }

    @Override
    public View createContentView() {
        owner.listView = new XListView(getContext());
        owner.listView.setHeaderDividersEnabled(false);
        owner.listView.setFooterDividersEnabled(false);
        //设置ListView的分割线为空
        owner.listView.setDivider(new ColorDrawable(0));
        owner.listView.setDividerHeight(owner.dpToPx(14.0F));
        owner.listView.setPadding(owner.dpToPx(18.0F), 0, owner.dpToPx(18.0F), owner.dpToPx(18.0F));
        owner.listView.setVerticalScrollBarEnabled(false);
        // Pull-to-load is enabled only when the first page came back full; for example, 20 orders
        // enable it and 7 disable it.
        owner.listView.setPullLoadEnable(owner.orders.size() >= 20);
        ShortRentOrderAdapter adapter = new ShortRentOrderAdapter(getContext(), owner.pageInfo, owner.orders, owner.listView, owner.orderType);
        owner.listView.setAdapter(adapter);
        owner.listView.setOnItemClickListener(adapter);
        owner.listView.setXListViewListener(adapter);
        return owner.listView;
    }

    @Override
    public void loadData() {
        // Requests page 1 with 20 items; an orderType of 1 sends 1, and any other value sends 2.
        new HttpApi().listShortRentOrders(getContext(), 1, 20, owner.orderType == 1 ? 1 : 2, new OrderPageCallback(this, new ShortRentPageTypeToken(this).getType()));
    }

}
