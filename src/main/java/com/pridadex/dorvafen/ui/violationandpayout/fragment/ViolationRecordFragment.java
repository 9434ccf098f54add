/*
 * Shows the list of violation records fetched from ApiUrls.VIOLATION_LIST, inside a ListPageView
 * loader that this fragment builds and returns from createView. The loader's loadData sends the
 * request. A non-empty reply refills the shared violations list and calls showLoaded, while an
 * empty reply or a failure goes to handleError. loadWebContent binds an adapter over that same
 * list and opens the violation detail screen when an item is tapped. A RefreshEvent whose type
 * string is "violationRefrensh" resets and reloads the loader, with EventBus registration held
 * from onStart until onDestroy.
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
import com.pridadex.dorvafen.bean.ViolationBean;
import com.pridadex.dorvafen.bean.eventbus.RefreshEvent;
import com.pridadex.dorvafen.common.ListPageView;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationDetailActivity;
import com.pridadex.dorvafen.ui.violationandpayout.adapter.ViolationAdapter;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;
import com.dorvafen.base.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/***
 * 违章
 */

public class ViolationRecordFragment extends BaseFragment {
    /**
     * 违章记录数据加载器
     */
    private ListPageView loader;

    /**
     * Assigned only in createContentView, so loadWebContent depends on the loader having built its
     * content view first.
     */
    XListView violationListView;

    private ViolationAdapter violationAdapter;

    /**
     * Shared between the callback, which replaces its contents, and the adapter, which holds this
     * same list object.
     */
    List<ViolationBean> violations = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        loader = new ListPageView(this) {
            @Override
            public void loadData() {
                // Keeps a reference to the loader, because inside the nested JsonCallback "this"
                // means the callback, not the loader.
                final ListPageView this_ = this;
                // The anonymous TypeToken keeps the generic List<ViolationBean> type at runtime,
                // so the JSON array can be parsed into beans.
                HttpRequest.with(getActivity())
                        .url(ApiUrls.VIOLATION_LIST)
                        .build()
                        .execute(new JsonCallback<List<ViolationBean>>(new TypeToken<List<ViolationBean>>() {
                        }.getType()) {

                            @Override
                            public void onSuccess(List<ViolationBean> violationBeen) {
                                // A null reply and an empty reply both take the error branch, and
                                // the list keeps its earlier rows.
                                if (violationBeen != null && violationBeen.size() > 0) {
                                    // Clearing first makes a reload replace the rows instead of
                                    // appending duplicates.
                                    violations.clear();
                                    violations.addAll(violationBeen);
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
                violationListView = new XListView(getActivity());
                violationListView.setHeaderDividersEnabled(false);//去掉上下分割线、
                violationListView.setFooterDividersEnabled(false);
                violationListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
                // Leaves a 14dp transparent gap between items, with dpToPx turning dp into pixels.
                violationListView.setDividerHeight(dpToPx(14));
                violationListView.setPadding(dpToPx(18), 0, dpToPx(18), dpToPx(18));
                violationListView.setVerticalScrollBarEnabled(false);

                return violationListView;

            }
        };

        // Starts the first request as soon as the view is built.
        loader.load();
        return loader;
    }


    @Override
    public void loadWebContent() {
        // Builds a new adapter on each call, over the shared violations list.
        violationAdapter = new ViolationAdapter(getActivity(), violations);
        violationListView.setAdapter(violationAdapter);
        violationAdapter.notifyDataSetChanged();
        violationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // With the header at position 0, a tap on the first row gives i = 1 and reads
            // violations.get(0).
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // 位置减去列表头
                ViolationBean violationBean = violations.get(i - 1);
                Intent goToViolationDetail = new Intent(getActivity(), ViolationDetailActivity.class);
                // The detail activity receives the record id under the "violationId" key.
                goToViolationDetail.putExtra("violationId", violationBean.getId());
                launchActivity(goToViolationDetail);

            }
        });

    }

    /**
     * 收到刷新事件时重新加载
     */
    @Subscribe
    public void onRefresh(RefreshEvent event) {

        // Compares the type string exactly, so only events carrying "violationRefrensh" cause a
        // reload.
        if ("violationRefrensh".equals(event.getStrType())) {
            // Events can still arrive until onDestroy, so this skips reloading once the activity
            // is no longer alive.
            if (!this.isActivityAlive()) return;
            loader.reset();
            loader.load();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times, and EventBus throws when the same subscriber registers
        // twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from keeping a reference to the destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
