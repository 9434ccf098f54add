/*
 * Shows the accident claim list and opens a detail screen for a tapped row. createView builds an
 * AccidentListController and starts load(). The controller fills listView, fetched items land in
 * accidents, and setupAdapter binds them. While registered on the default EventBus, a ResultStatus
 * of type 8 reloads the data. Registration happens in onStart and is dropped in onDestroy.
 */
package com.pridadex.dorvafen.ui.violationandpayout.list;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.AccidentBean;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.ui.violationandpayout.AccidentDetailActivity;
import com.pridadex.dorvafen.ui.violationandpayout.adapter.AccidentAdapter;
import com.pridadex.dorvafen.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 事故理赔列表
 */

public class AccidentListFragment extends BaseFragment{


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {

        // The fragment is passed twice: once as the typed owner whose fields the controller fills,
        // once as the BaseFragment the StateLayout needs.
        controller = new AccidentListController(this,this);
        controller.load();

        return controller;
    }

    @Override
    public void setupAdapter() {
        accidentAdapter = new AccidentAdapter(getActivity(),accidents);
        listView.setAdapter(accidentAdapter);
        accidentAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one, so position 1 maps to the first item; tapping
                // position 3 opens accidents.get(2).
                AccidentBean accidentBean = accidents.get(position - 1);
                Intent intent = new Intent(getActivity(), AccidentDetailActivity.class);
                // The detail screen receives the item's id under the "accidentId" key.
                intent.putExtra("accidentId", accidentBean.getId());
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
    public void onRefresh(ResultStatus resultStatus){
        // Reloads only for type 8 and only while isPrepared() is true; every other ResultStatus is
        // ignored.
        if (resultStatus.type == 8 && isPrepared()){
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
    private AccidentAdapter accidentAdapter;
    XListView listView;

    /**
     * Passed to the adapter in setupAdapter and indexed by the click handler, so both read this
     * one list object.
     */
    List<AccidentBean> accidents = new ArrayList<>();

}
