/*
 * Follows the RechargeDetailPage pattern for deposit records. loadData requests the list through
 * RecordDepositCallback, and createContentView inflates the layout via the activity and wires the
 * views and adapter into the activity's fields.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.view.View;
import android.widget.RelativeLayout;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.ui.wallet.adapter.RecordDetailAdapter;
import com.pridadex.dorvafen.view.XListView;

class RecordDetailPage extends StateLayout {

    final RecordDetailActivity activity;

    RecordDetailPage(RecordDetailActivity activity, BaseActivity baseActivity) {
        super(baseActivity);
        this.activity = activity;

    }

    @Override
    public View createContentView() {
        View contentView = activity.inflateView(R.layout.activity_record_detail);

        activity.container = (RelativeLayout) contentView.findViewById(R.id.container);
        activity.listView = (XListView) contentView.findViewById(R.id.m_listview);
        // The adapter is built from depositRecords as it stands now, so it only sees the list if
        // the callback stored it before this view was created.
        activity.depositAdapter = new RecordDetailAdapter(activity, activity.depositRecords);
        activity.listView.setAdapter(activity.depositAdapter);

        return contentView;
    }

    @Override
    public void loadData() {
        new HttpApi().listRechargeDepositRecords(activity, new RecordDepositCallback(this, new RecordDepositTypeToken(this).getType()));
    }

    @Override
    public int getBackgroundColor() {
        return -657931;
    }
}
