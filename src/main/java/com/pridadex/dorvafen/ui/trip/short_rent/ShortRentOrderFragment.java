/*
 * Hosts one short-rent order list, whose type comes from the fragment arguments. It builds a
 * ShortRentListContent, starts its load, and keeps the orders, page info and list view that the
 * list content and its callback share. While started, it listens on the default EventBus and
 * reloads the list when a matching status event arrives.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.PageInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.view.XListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShortRentOrderFragment extends BaseFragment {

    private StateLayout listContent;
    List<ShortRentOrder> orders;
    PageInfo<ShortRentOrder> pageInfo;
    XListView listView;
    int orderType = 1;

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onRefresh(ResultStatus status) {
        // Only status type 4 resets the layout to unloaded and fetches page 1 again.
        if (status.type  == 4) {
            listContent.showUnloaded();
            listContent.load();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment is started, so the check avoids registering twice;
        // the fragment stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static ShortRentOrderFragment newInstance(@Nullable Bundle args) {
        ShortRentOrderFragment fragment = new ShortRentOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // orderType must be read before load, because loadData uses it to build the request.
        orderType = getArguments().getInt("order_type");
        listContent = new ShortRentListContent(this, this);
        listContent.load();
        listContent.setBackgroundColor(getResources().getColor(R.color.color_ebedee));
        return listContent;
    }
}
