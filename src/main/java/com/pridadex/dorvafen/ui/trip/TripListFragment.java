/*
 * Hosts the trip list screen. createView builds a TripListView state layout and starts its first
 * load; that view later fills listView and orders. The fragment listens on the default EventBus
 * between onStart and onDestroy. A ResultStatus event of type 4 resets the layout to unloaded and
 * reloads it.
 */
package com.pridadex.dorvafen.ui.trip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.Order;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.view.XListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TripListFragment extends BaseFragment {

    private StateLayout contentView;
    XListView listView;
    /**
     * Set by OrderListCallback before showLoaded is called; TripListView reads it when building
     * the list, and the adapter appends further pages to this same list.
     */
    List<Order> orders;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration can be skipped if a lifecycle path never reached onStart, so check before
        // unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onRefresh(ResultStatus resultStatus) {
        // reload the trip list
        if (resultStatus.type == 4) {
            contentView.showUnloaded();
            contentView.load();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, and greenrobot EventBus rejects
        // registering the same subscriber twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        contentView = new TripListView(this, this);
        contentView.load();
        contentView.setBackgroundColor(getResources().getColor(R.color.color_ebedee));
        return contentView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
