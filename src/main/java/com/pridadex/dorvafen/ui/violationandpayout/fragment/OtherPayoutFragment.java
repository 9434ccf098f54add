/*
 * Shows the list of other payouts fetched from ApiUrls.OTHER_PAYOUT_LIST, inside a ListPageView
 * loader that this fragment builds and returns from createView. The loader's loadData sends the
 * request. A non-empty reply refills the shared payouts list and calls showLoaded, while an empty
 * reply or a failure goes to handleError. loadWebContent binds an adapter over that same list and
 * opens the detail screen when an item is tapped. A ResultStatus event of type 6 resets and
 * reloads the loader, and the fragment stays registered on EventBus from onStart until onDestroy.
 */
package com.pridadex.dorvafen.ui.violationandpayout.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.bean.OtherPayoutBean;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.ListPageView;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.violationandpayout.OtherPayoutDetailActivity;
import com.pridadex.dorvafen.ui.violationandpayout.adapter.OtherPayoutAdapter;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;
import com.dorvafen.base.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 其他费用
 */

public class OtherPayoutFragment extends BaseFragment {
    /**
     * 其他费用数据加载器
     */
    private ListPageView loader;

    /**
     * Assigned only in createContentView, so loadWebContent must not run before the loader has
     * built its content view.
     */
    XListView otherPayoutListView;

    private OtherPayoutAdapter otherPayoutAdapter;

    /**
     * The callback swaps its contents and the adapter is given this same list object, so both
     * always refer to one list.
     */
    List<OtherPayoutBean> payouts = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        loader = new ListPageView(this) {
            @Override
            public void loadData() {
                // Keeps a reference to the loader, because inside the nested JsonCallback "this"
                // means the callback, not the loader.
                final ListPageView this_ = this;
                // The anonymous TypeToken keeps the generic List<OtherPayoutBean> type at runtime,
                // so the JSON array can be parsed into beans.
                HttpRequest.with(getActivity())
                        .url(ApiUrls.OTHER_PAYOUT_LIST)
                        .build()
                        .execute(new JsonCallback<List<OtherPayoutBean>>(new TypeToken<List<OtherPayoutBean>>() {
                        }.getType()) {

                            @Override
                            public void onSuccess(List<OtherPayoutBean> otherPayoutBeans) {
                                // A null reply and an empty reply both take the error branch, so
                                // payouts keeps whatever it held before.
                                if (otherPayoutBeans != null && otherPayoutBeans.size() > 0) {
                                    // Clearing before addAll makes a reload replace the earlier
                                    // rows instead of adding to them.
                                    payouts.clear();
                                    payouts.addAll(otherPayoutBeans);
                                    this_.showLoaded();
                                } else {

                                    // 无数据时按 201 错误处理
                                    HttpError error = new HttpError();
                                    error.setCode(201);
                                    this_.handleError(error);
                                }
                            }

                            @Override
                            public void onError(HttpError error) {
                                // Request failures use the same error path as an empty result.
                                this_.handleError(error);
                            }
                        });
            }


            @Override
            public View createContentView() {
                otherPayoutListView = new XListView(getActivity());
                otherPayoutListView.setHeaderDividersEnabled(false);//去掉上下分割线、
                otherPayoutListView.setFooterDividersEnabled(false);
                otherPayoutListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
                // Leaves a 14dp transparent gap between cards, with dpToPx turning dp into pixels
                // for the current screen.
                otherPayoutListView.setDividerHeight(dpToPx(14));
                otherPayoutListView.setPadding(dpToPx(18), 0, dpToPx(18), dpToPx(18));
                otherPayoutListView.setVerticalScrollBarEnabled(false);

                return otherPayoutListView;

            }
        };

        // Starts the first request as soon as the view is built.
        loader.load();

        return loader;
    }


    @Override
    public void loadWebContent() {
        // Builds a new adapter on each call, over the shared payouts list.
        otherPayoutAdapter = new OtherPayoutAdapter(getActivity(), payouts);
        otherPayoutListView.setAdapter(otherPayoutAdapter);
        otherPayoutAdapter.notifyDataSetChanged();
        otherPayoutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The header takes position 0, so a tap on the first row arrives as i = 1 and reads
            // payouts.get(0).
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // 位置减去列表头
                OtherPayoutBean accidentBean = payouts.get(i - 1);
                // The detail activity receives the record id under the "other_payout_id" key.
                Intent goToViolationDetail = new Intent(getActivity(), OtherPayoutDetailActivity.class);
                goToViolationDetail.putExtra("other_payout_id", accidentBean.getId());
                launchActivity(goToViolationDetail);
            }
        });

    }

    /**
     * 收到刷新事件时重新加载
     */
    @Subscribe
    public void onRefresh(ResultStatus status) {

        // Only ResultStatus events of type 6 cause a reload, and every other type is ignored.
        if (status.type == 6) {
            // The subscription lasts until onDestroy, so events can still arrive after the
            // activity has gone, and this check skips them.
            if (!this.isActivityAlive()) return;
            // Resets the loader before loading again, so the new request starts from the loader's
            // initial state.
            loader.reset();
            loader.load();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible, and EventBus throws if the same
        // subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding on to the destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
