/*
 * Loads the accident record list from the server and shows it as cards; tapping one opens its
 * detail screen. createView builds a ListPageView whose loadData runs the HTTP request and whose
 * createContentView builds the list view, then starts the first load. A non-empty response is
 * copied into the shared accidents list before showLoaded, and loadWebContent binds an adapter and
 * click handler over that same list. An EventBus refresh event of type 8 resets and reloads the
 * loader, with registration held from onStart until onDestroy.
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
import com.pridadex.dorvafen.bean.AccidentBean;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.ListPageView;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.violationandpayout.AccidentDetailActivity;
import com.pridadex.dorvafen.ui.violationandpayout.adapter.AccidentAdapter;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;
import com.dorvafen.base.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *事故记录
 */

public class AccidentRecordFragment extends BaseFragment {
    /**
     * 事故记录数据加载器
     */
    private ListPageView loader;

    /**
     * Assigned only in createContentView, so loadWebContent depends on the loader having built its
     * content view first.
     */
    XListView accidentListView;

    private AccidentAdapter accidentAdapter;

    /**
     * Single backing list: filled by onSuccess, passed by reference to the adapter, and indexed by
     * the click handler.
     */
    List<AccidentBean> accidents=new ArrayList<>();

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        loader = new ListPageView(this) {
            @Override
            public void loadData() {
                // Keeps a reference to the loader because inside the anonymous callback, this
                // refers to the JsonCallback.
                final ListPageView this_ = this;
                HttpRequest.with(getActivity())
                        .url(ApiUrls.ACCIDENT_LIST)
                        .build()
                        .execute(new JsonCallback<List<AccidentBean>>(new TypeToken<List<AccidentBean>>() {
                        }.getType()) {

                            @Override
                            public void onSuccess(List<AccidentBean> accidentBean) {

                                // A null or empty response leaves the previous contents of
                                // accidents untouched and is reported through handleError instead.
                                if (accidentBean != null && accidentBean.size() > 0) {
                                    // Clearing first makes a reload replace the old records rather
                                    // than append to them.
                                    accidents.clear();
                                    accidents.addAll(accidentBean);
                                    this_.showLoaded();
                                }else {

                                    // 无数据时按 201 错误处理
                                    HttpError error = new HttpError();
                                    error.setCode(201);
                                    this_.handleError(error);
                                }


                            }

                            @Override
                            public void onError(HttpError error) {
                                Logger.log(error.getMessage());
                                this_.handleError(error);


                            }
                        });
            }


            @Override
            public View createContentView() {
                accidentListView = new XListView(getActivity());
                accidentListView.setHeaderDividersEnabled(false);//去掉上下分割线、
                accidentListView.setFooterDividersEnabled(false);
                accidentListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
                // The transparent divider with a height acts as a 14dp gap between cards.
                accidentListView.setDividerHeight(dpToPx(14));
                accidentListView.setPadding(dpToPx(18), 0, dpToPx(18), dpToPx(18));
                accidentListView.setVerticalScrollBarEnabled(false);

                return accidentListView;

            }
        };

        // Starts the first fetch as soon as the view is created.
        loader.load();
        return loader;
    }


    @Override
    public void loadWebContent() {
        // The adapter wraps the accidents list itself, so new contents appear after
        // notifyDataSetChanged.
        accidentAdapter = new AccidentAdapter(getActivity(),accidents);
        accidentListView.setAdapter(accidentAdapter);
        accidentAdapter.notifyDataSetChanged();
        accidentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position 0 is the list header, so tapping position 3 reads accidents.get(2).
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // 位置减去列表头
                AccidentBean accidentBean=accidents.get(i-1);
                Intent goToViolationDetail = new Intent(getActivity(), AccidentDetailActivity.class);
                // The detail screen receives only the record id, under the key "accidentId".
                goToViolationDetail.putExtra("accidentId",accidentBean.getId());

                launchActivity(goToViolationDetail);


            }
        });

    }
    /**
     * 收到刷新事件时重新加载
     */
    @Subscribe
    public void onRefresh(ResultStatus status) {

        // Events of any other type are ignored here.
        if (status.type == 8) {
            // Skips reloading when the hosting activity is no longer alive.
            if (!this.isActivityAlive()) return;
            loader.reset();
            loader.load();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if a subscriber registers twice, and onStart can run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because unregistering waits until onDestroy, refresh events still arrive while the
        // fragment is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
