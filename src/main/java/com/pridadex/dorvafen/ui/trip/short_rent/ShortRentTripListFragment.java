/*
 * Shows one category of short-rent trips, chosen by the order_type argument, as a paged list
 * inside a ListPageView. loadData fetches page 1 with 20 orders and stores the page and its
 * orders. createContentView then builds an XListView and hands those same objects to
 * ShortOrderAdapter, which draws the rows, handles taps and loads later pages. A ResultStatus
 * event of type 4 resets the page view and loads again from page 1.
 */
package com.pridadex.dorvafen.ui.trip.short_rent;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.PageInfo;
import com.pridadex.dorvafen.bean.ShortRentOrder;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.ListPageView;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>
 * Summary:短租行程列表界面
 */

public class ShortRentTripListFragment extends BaseFragment {


    /**
     * Wraps the loading, error and content states; the content view is built by createContentView.
     */
    private ListPageView listPage;
    List<ShortRentOrder> orders;
    PageInfo<ShortRentOrder> pageInfo;
    XListView listView;
    int orderType = 1;

    /**
     * The bundle should carry order_type. A null bundle makes getArguments return null, and
     * createView then fails.
     */
    public static ShortRentTripListFragment newInstance(@Nullable Bundle arguments) {
        ShortRentTripListFragment fragment = new ShortRentTripListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflate, ViewGroup container) {
        // A missing key reads as 0. The request below turns that into category 2, while the
        // adapter keeps 0.
        orderType = getArguments().getInt("order_type");

        listPage = new ListPageView((BaseFragment) this) {
            @Override
            public void loadData() {
                // Only 1 stays 1; any other orderType requests category 2, so 0 becomes 2.
                new HttpApi().listShortRentOrders(getContext(), 1, 20,
                        orderType == 1 ? 1 : 2, new JsonCallback<PageInfo<ShortRentOrder>>(new TypeToken<PageInfo<ShortRentOrder>>() {
                        }.getType()) {
                    @Override
                    public void onSuccess(PageInfo<ShortRentOrder> data) {
                        // A null or empty page is reported as error 201 through handleError, so
                        // orders and pageInfo keep their earlier values.
                        if (data != null && data.getList() != null && data.getList().size() > 0) {
                            pageInfo = data;
                            orders = data.getList();
                            showLoaded();
                        } else {
                            HttpError error = new HttpError();
                            error.setErrorCode(201);
                            handleError(error);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {
                        handleError(error);
                    }
                });
            }

            @Override
            public View createContentView() {
                listView = new XListView(getContext());
                listView.setHeaderDividersEnabled(false);
                listView.setFooterDividersEnabled(false);
                // Fully transparent divider, which leaves a 14dp gap between cards.
                listView.setDivider(new ColorDrawable(0));
                listView.setDividerHeight(dpToPx(14.0F));
                listView.setPadding(dpToPx(18.0F), 0, dpToPx(18.0F), dpToPx(18.0F));//覆盖默认内边距
                listView.setVerticalScrollBarEnabled(false);
                // Pull loading starts enabled only when the first page came back full: 20 orders
                // enable it, 15 do not. This reads orders, which only a successful non-empty
                // loadData sets.
                listView.setPullLoadEnable(orders.size() >= 20);

                // The adapter shares this orders list and pageInfo, and also serves as the
                // item-click and load-more listener.
                ShortOrderAdapter adapter = new ShortOrderAdapter(getContext(), pageInfo, orders, listView, orderType);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
                listView.setXListViewListener(adapter);
                return listView;
            }
        };
        listPage.load();
        listPage.setBackgroundColor(getResources().getColor(R.color.color_ebedee));
        return listPage;
    }

    @Override
    public void afterViewCreated() {

    }

    @Override
    public void loadWebContent() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids a second registration when onStart runs again after a stop.
        // Unregistering waits until onDestroy, so events still arrive while the fragment is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onRefresh(ResultStatus status) {
        // Only type 4 triggers a reload, which starts over from page 1 through loadData.
        if (status.type == 4) {
            listPage.reset();
            listPage.load();
        }
    }
}
