/*
 * State-managed page for the recharge-detail screen. loadData requests the recharge record through
 * a RechargeRecordCallback. createContentView inflates the layout and hands its list and balance
 * views to the owning activity, writing straight into that activity's package-private fields.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.ui.wallet.adapter.RechargeDetailAdapter;
import com.pridadex.dorvafen.view.XListView;

/**
 * 余额，明细
 * 明细记录
 */
class RechargeDetailPage extends StateLayout {

    final RechargeDetailActivity activity;

    RechargeDetailPage(RechargeDetailActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.activity_recharge_detail, null);
        activity.listView = (XListView)contentView.findViewById(R.id.lv_recharge_detail);
        activity.cashBalanceText = (TextView)contentView.findViewById(R.id.tv_cash_balance);
        activity.giftBalanceText = (TextView)contentView.findViewById(R.id.tv_gift_balance);
        activity.listView.setHeaderDividersEnabled(false);
        activity.listView.setFooterDividersEnabled(false);
        // The adapter gets whatever list reference recordList holds at this moment, and a later
        // reassignment of the field does not reach it, so the records must be stored before the
        // content view is built.
        activity.listView.setAdapter(new RechargeDetailAdapter(activity, activity.recordList));
        return contentView;
    }

    @Override
    public void loadData() {
        // The type token passes RechargeRecordBean as a reflected Type so the JSON callback can
        // parse the response into it.
        new HttpApi().getRechargeRecord(activity, new RechargeRecordCallback(this, new RechargeRecordTypeToken(this).getType()));
    }

    @Override
    public int getBackgroundColor() {
        return -657931;
    }
}
