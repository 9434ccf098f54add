/*
 * Builds the content view and the network load for the violation list. createContentView makes an
 * XListView and stores it in the fragment's listView field, and loadData requests
 * ApiUrls.VIOLATION_LIST and hands the reply to ViolationListCallback, typed as a list of
 * ViolationBean.
 */
package com.pridadex.dorvafen.ui.violationandpayout.list;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.bean.ViolationBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.view.XListView;

import java.util.List;

/**
 * 违章列表
 */

class ViolationListController extends StateLayout{

    /**
     * Owning fragment; the callback reaches its violations list through this field.
     */
    final ViolationListFragment fragment;

    ViolationListController(ViolationListFragment fragment, BaseFragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public View createContentView() {
        // Stored on the fragment so its setupAdapter can attach the adapter; listView stays null
        // until this method has run.
        fragment.listView = new XListView(fragment.getActivity());
        fragment.listView.setHeaderDividersEnabled(false);
        fragment.listView.setFooterDividersEnabled(false);
        // A transparent divider with a 14 dp height leaves empty gaps between rows.
        fragment.listView.setDivider(new ColorDrawable(0));
        fragment.listView.setDividerHeight(fragment.dp2px(14.0F));
        fragment.listView.setPadding(fragment.dp2px(18.0F), 0, fragment.dp2px(18.0F),fragment.dp2px(18.0F));
        fragment.listView.setVerticalScrollBarEnabled(false);
        return fragment.listView;
    }

    @Override
    public void loadData() {
        // The anonymous subclass keeps the full generic type List<ViolationBean>, which the
        // callback needs for parsing.
        TypeToken<List<ViolationBean>> token = new TypeToken<List<ViolationBean>>() {
        };
        HttpClient.with(fragment.getActivity()).url(ApiUrls.VIOLATION_LIST).build()
                .execute(new ViolationListCallback(this,token.getType()));
    }
}
