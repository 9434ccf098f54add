/*
 * Shows the activity notices list inside a ListPageView that handles loading and error states.
 * loadData requests the first page of 20 notices; a non-empty reply replaces notices and calls
 * showLoaded, while an empty or failed reply goes to handleError. loadWebContent then builds an
 * ActivitysAdapter over notices and wires it to the XListView as item-click and refresh/load-more
 * listener. Views bound in createContentView are released in onDestroyView.
 */
package com.pridadex.dorvafen.ui.messagecenter.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.NoticeBean;
import com.pridadex.dorvafen.common.ListPageView;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.messagecenter.adapter.ActivitysAdapter;
import com.pridadex.dorvafen.view.XListView;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpError;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块    ：活动
 */
public class ActivitysFragment extends BaseFragment {

    @Bind(R.id.xlv_activitys)
    XListView xlvActivitys;
    /**
     * Starts empty and is replaced by the first page; the adapter is built from whatever list this
     * holds when loadWebContent runs.
     */
    List<NoticeBean> notices = new ArrayList<>();
    private ActivitysAdapter adapter;

    @Override
    protected View createView(final LayoutInflater inflater, ViewGroup container) {
        ListPageView listPage = new ListPageView(this) {
            @Override
            public void loadData() {
                new HttpApi().listNotices(getActivity(), 20, 1, new JsonCallback<List<NoticeBean>>(new TypeToken<List<NoticeBean>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<NoticeBean> noticeBeens) {
                        if (null != noticeBeens && noticeBeens.size() > 0) {
                            notices = noticeBeens;
                            showLoaded();

                        } else {
                            // An empty first page is reported as an error with code 201, so the
                            // page shows its error state instead of an empty list.
                            HttpError error = new HttpError();
                            error.setCode(201);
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
                View view = inflater.inflate(R.layout.fragment_activitys, null);
                // Binding here sets xlvActivitys, which loadWebContent dereferences, so that
                // method must not run before this view has been created.
                ButterKnife.bind(ActivitysFragment.this, view);
                return view;
            }
        };
        listPage.load();
        inflater.inflate(R.layout.fragment_activitys, null);
        return listPage;
    }

    @Override
    public void loadWebContent() {
        super.loadWebContent();
        adapter = new ActivitysAdapter(getActivity(), notices, R.layout.item_activities, xlvActivitys);
        xlvActivitys.setDivider(new ColorDrawable(0));
        xlvActivitys.setDividerHeight(dpToPx(14.0F));
        xlvActivitys.setAdapter(adapter);
        // Loading more is offered only when the first page came back full: 20 or more notices
        // enable it, 19 or fewer disable it.
        xlvActivitys.setPullLoadEnable(notices.size() >= 20);
        xlvActivitys.setOnItemClickListener(adapter);
        xlvActivitys.setXListViewListener(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
