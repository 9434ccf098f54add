package com.pridadex.dorvafen.ui.violationandpayout;

import android.view.View;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.bean.OtherPayoutBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.ApiUrls;

class OtherPayoutDetailPresenter extends StateLayout {
    final OtherPayoutDetailActivity activity;

    OtherPayoutDetailPresenter(OtherPayoutDetailActivity activity, BaseActivity baseActivity) {
       super(baseActivity);
        this.activity = activity;
    }
    @Override
    public View createContentView() {
        View view = activity.inflateView(R.layout.activity_accident_or_payout_detail);
        activity.bindViews(view);
        activity.topTitleView.setText("赔付详情");
        activity.line4TitleView.setText("赔付原因");
        return view;
    }

    @Override
    public void loadData() {
        HttpClient.with(activity).url(ApiUrls.OTHER_PAYOUT_DETAIL+activity.payoutId)
                .get().execute(new OtherPayoutDataCallback(this, OtherPayoutBean.class));
    }
}
