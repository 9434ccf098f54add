/*
 * Shows the other claims list and opens a detail screen for a tapped row. createView builds an
 * OtherPayoutListController and starts load(). The controller fills listView,
 * OtherPayoutListCallback fills payouts, and setupAdapter binds them. While registered on the
 * default EventBus, a ResultStatus of type 6 reloads the data. Registration happens in onStart and
 * is dropped in onDestroy.
 */
package com.pridadex.dorvafen.ui.violationandpayout.list;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pridadex.dorvafen.base.baseui.BaseFragment;
import com.pridadex.dorvafen.bean.OtherPayoutBean;
import com.pridadex.dorvafen.bean.eventbus.ResultStatus;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.ui.violationandpayout.OtherPayoutDetailActivity;
import com.pridadex.dorvafen.ui.violationandpayout.adapter.OtherPayoutAdapter;
import com.pridadex.dorvafen.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 其他理赔列表
 */

public class OtherPayoutListFragment extends BaseFragment{


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {

        // The fragment is passed twice: once as the typed owner whose fields the controller fills,
        // once as the BaseFragment the StateLayout needs.
        controller = new OtherPayoutListController(this,this);
        controller.load();

        return controller;
    }

    @Override
    public void setupAdapter() {
        adapter = new OtherPayoutAdapter(getActivity(),payouts);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one, so position 1 maps to the first item; tapping
                // position 2 opens payouts.get(1).
                OtherPayoutBean otherPayoutBean = payouts.get(position - 1);
                Intent intent = new Intent(getActivity(), OtherPayoutDetailActivity.class);
                // The detail screen receives the item's id under the "other_payout_id" key.
                intent.putExtra("other_payout_id",otherPayoutBean.getId());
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
        // Reloads only for type 6 and only while isPrepared() is true; other ResultStatus values
        // are ignored.
        if (resultStatus.type == 6 && isPrepared()){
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
    private OtherPayoutAdapter adapter;
    XListView listView;

    /**
     * The callback clears and refills this same object, and setupAdapter hands it to the adapter.
     */
    List<OtherPayoutBean> payouts = new ArrayList<>();

}
