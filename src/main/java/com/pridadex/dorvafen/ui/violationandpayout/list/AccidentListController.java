/*
 * Builds the content view and the network load for the accident claim list. createContentView
 * makes an XListView and stores it in the fragment's listView field, and loadData requests
 * ApiUrls.ACCIDENT_LIST and hands the reply to an AccidentListCallback that parses it as a list of
 * AccidentBean.
 */
package com.pridadex.dorvafen.ui.violationandpayout.list;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.bean.AccidentBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.view.XListView;

import java.util.List;

/**
 * 事故理赔列表 控制布局
 */

class AccidentListController extends StateLayout {

    /**
     * Owning fragment; its listView field is set from here.
     */
    final AccidentListFragment fragment;

    AccidentListController(AccidentListFragment fragment, BaseFragment baseFragment) {
        super(baseFragment);
        this.fragment = fragment;
    }

    @Override
    public View createContentView() {

        // Stored on the fragment rather than here so its setupAdapter can attach the adapter;
        // listView stays null until this method has run.
        fragment.listView = new XListView(fragment.getActivity());
        fragment.listView.setHeaderDividersEnabled(false);
        fragment.listView.setFooterDividersEnabled(false);
        // A transparent divider with a 14 dp height leaves empty gaps between rows instead of
        // drawn lines.
        fragment.listView.setDivider(new ColorDrawable(0));
        fragment.listView.setDividerHeight(fragment.dp2px(14.0F));
        fragment.listView.setPadding(fragment.dp2px(18.0F), 0, fragment.dp2px(18.0F),fragment.dp2px(18.0F));
        fragment.listView.setVerticalScrollBarEnabled(false);
        return fragment.listView;
    }

    @Override
    public void loadData() {
        TypeToken<List<AccidentBean>> token = new TypeToken<List<AccidentBean>>() {
        };
        HttpClient.with(fragment.getActivity()).url(ApiUrls.ACCIDENT_LIST).build()
                .execute(new AccidentListCallback(this,token.getType()));
    }
}
