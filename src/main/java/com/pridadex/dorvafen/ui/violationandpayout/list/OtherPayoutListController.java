/*
 * Builds the content view and the network load for the other claims list. createContentView makes
 * an XListView and stores it in the fragment's listView field, and loadData requests
 * ApiUrls.OTHER_PAYOUT_LIST and hands the reply to OtherPayoutListCallback, typed as a list of
 * OtherPayoutBean.
 */
package com.pridadex.dorvafen.ui.violationandpayout.list;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.bean.OtherPayoutBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.view.XListView;

import java.util.List;

/**
 * 其他理赔列表 控制视图
 */

class OtherPayoutListController extends StateLayout{

    /**
     * Owning fragment; the callback reaches its payouts list through this field.
     */
    final OtherPayoutListFragment fragment;

    OtherPayoutListController(OtherPayoutListFragment fragment, BaseFragment baseFragment) {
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
        // The anonymous subclass keeps the full generic type List<OtherPayoutBean>, which the
        // callback needs for parsing.
        TypeToken<List<OtherPayoutBean>> token = new TypeToken<List<OtherPayoutBean>>() {
        };
        HttpClient.with(fragment.getActivity()).url(ApiUrls.OTHER_PAYOUT_LIST).build()
                .execute(new OtherPayoutListCallback(this,token.getType()));
    }
}
