/*
 * Deposit-record screen. initView creates a RecordDetailPage, starts its load and installs it as
 * the state layout. The page fills container, listView and depositAdapter when it builds its view,
 * and RecordDepositCallback fills depositRecords.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.RechargeDepositRecordBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.wallet.adapter.RecordDetailAdapter;
import com.pridadex.dorvafen.view.XListView;

import java.util.List;

/**
 * 押金记录
 *
 */
public class RecordDetailActivity extends BaseViewActivity {

    RelativeLayout container;
    XListView listView;
    StateLayout detailPage;
    RecordDetailAdapter depositAdapter;
    List<RechargeDepositRecordBean> depositRecords;

    @Override
    public void initView(Bundle savedInstanceState) {
        detailPage = new RecordDetailPage(this, this);
        // Here load is called before setStateLayout, the reverse of the order in
        // RechargeDetailActivity.
        detailPage.load();
        setStateLayout(detailPage);
    }

    @Override
    protected void initConfig(ViewConfig config) {
        config.title = getString(R.string.record_detail);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
