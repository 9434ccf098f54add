/*
 * Shows the cash and gift balances plus a list of recharge records, which it gets through
 * RechargeDetailPage. initView builds the page, installs it as the state layout and starts its
 * load. The page fills the view fields and its callback fills rechargeRecord and recordList.
 */
package com.pridadex.dorvafen.ui.wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.bean.RechargeRecordBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.view.XListView;

import java.util.List;

/**
 * 明细，余额
 * {@link RechargeDetailPage}
 */
public class RechargeDetailActivity extends BaseViewActivity {

    XListView listView;
    TextView cashBalanceText;
    TextView giftBalanceText;
    RechargeRecordBean rechargeRecord;
    List<RechargeRecordBean.ListBean> recordList;


    @Override
    public void renderContent() {
        // This needs rechargeRecord and both of its amounts to be non-null, so it only works once
        // RechargeRecordCallback has stored a response.
        cashBalanceText.setText(rechargeRecord.getTotalAmount().toString());
        giftBalanceText.setText(rechargeRecord.getVirtualAmount().toString());
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void initConfig(ViewConfig config) {
        config.titleResId = R.string.recharge_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StateLayout page = new RechargeDetailPage(this, this);
        setStateLayout(page);
        page.load();
    }
}
