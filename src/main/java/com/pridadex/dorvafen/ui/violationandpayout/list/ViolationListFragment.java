/*
 * Shows the violation list and opens a detail screen for a tapped row. createView builds a
 * ViolationListController and starts load(). The controller fills listView, ViolationListCallback
 * fills violations, and setupAdapter binds them. While registered on the default EventBus, a
 * RefreshEvent whose strType is "violationRefrensh" reloads the data. Registration happens in
 * onStart and is dropped in onDestroy.
 */
package com.pridadex.dorvafen.ui.violationandpayout.list;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.ViolationBean;
import com.pridadex.dorvafen.bean.eventbus.RefreshEvent;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.ui.violationandpayout.ViolationDetailActivity;
import com.pridadex.dorvafen.ui.violationandpayout.adapter.ViolationAdapter;
import com.pridadex.dorvafen.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 违章列表
 */

public class ViolationListFragment extends BaseFragment{


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {

        // The fragment is passed twice: once as the typed owner whose fields the controller fills,
        // once as the BaseFragment the StateLayout needs.
        controller = new ViolationListController(this,this);
        controller.load();

        return controller;
    }

    @Override
    public void setupAdapter() {
        adapter = new ViolationAdapter(getActivity(),violations);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one, so position 1 maps to the first item; tapping
                // position 4 opens violations.get(3).
                ViolationBean violationBean = violations.get(position - 1);
                Intent intent = new Intent(getActivity(), ViolationDetailActivity.class);
                // The detail screen receives the item's id under the "violationId" key.
                intent.putExtra("violationId",violationBean.getId());
                openActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onRefresh(RefreshEvent refreshEvent){
        // Calling equals on the literal means a null strType simply fails the match. A reload also
        // needs isPrepared() to be true.
        if ("violationRefrensh".equals(refreshEvent.getStrType()) && isPrepared()){
            controller.loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a second onStart from registering again, which EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private StateLayout controller;
    private ViolationAdapter adapter;
    XListView listView;

    /**
     * The callback clears and refills this same object, and setupAdapter hands it to the adapter.
     */
    List<ViolationBean> violations = new ArrayList<>();

}
