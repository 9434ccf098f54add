/*
 * Builds the accident detail screen as a StateLayout that borrows its views and state from the
 * owning AccidentDetailActivity. createContentView inflates the layout through the activity and
 * relabels its titles. loadData requests the detail for the activity's accidentId and hands the
 * response to DetailCallback, which stores the result on the activity and switches this page's
 * state.
 */
package com.pridadex.dorvafen.ui.violationandpayout;

import android.view.View;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.bean.AccidentDetailBean;
import com.pridadex.dorvafen.common.StateLayout;
import com.pridadex.dorvafen.http.ApiUrls;

class AccidentDetailPage extends StateLayout {

    final AccidentDetailActivity activity;

    AccidentDetailPage(AccidentDetailActivity activity, BaseActivity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public View createContentView() {
        View contentView = activity.inflate(R.layout.activity_accident_or_payout_detail);
        // bindViews runs on the inflated view before the title views are used below.
        activity.bindViews(contentView);
        activity.topTitleView.setText("事故详情");
        activity.line4TitleView.setText("车损情况");
        return contentView;
    }

    @Override
    public void loadData() {
        // The id is appended directly to the URL, so an accidentId of 12 requests ACCIDENT_DETAIL
        // followed by 12.
        HttpClient.with(activity)
                .url(ApiUrls.ACCIDENT_DETAIL + activity.accidentId)
                .build()
                .execute(new DetailCallback(this, AccidentDetailBean.class));
    }
}
