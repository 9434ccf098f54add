package com.pridadex.dorvafen.ui.violationandpayout;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.http.HttpCallback;
import com.pridadex.dorvafen.base.http.HttpClient;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.AccidentIsReadBean;
import com.pridadex.dorvafen.bean.IndicatorWrapper;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.ui.BaseMagicIndicatorViewActivity;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.ui.invoice.InvoiceForOrderActivity;
import com.pridadex.dorvafen.ui.violationandpayout.list.AccidentListFragment;
import com.pridadex.dorvafen.ui.violationandpayout.list.OtherPayoutListFragment;
import com.pridadex.dorvafen.ui.violationandpayout.list.ViolationListFragment;

import java.util.List;

public class ViolationAndPayoutActivity extends BaseMagicIndicatorViewActivity {
    private String[] tabTitles = {"违章记录", "事故记录", "其他赔付"};


    @Override
    protected void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent(this, InvoiceForOrderActivity.class);
        intent.putExtra("fromType", 1);
        startActivity(intent);

    }

    @Override
    protected void configure(BaseViewActivity.ViewConfig baseConfig) {
        baseConfig.title = tabTitles[0];
        baseConfig.showRightText = true;
        baseConfig.rightText = "开发票";
    }


    @Override
    public void onPostInit() {

    }

    @Override
    protected int getIndicatorBgColor() {
        return getResources().getColor(R.color.color_ebedee);
    }

    @Override
    protected void initIndicators(List<IndicatorWrapper> list) {
        list.add(new IndicatorWrapper.Builder().setTitle(tabTitles[0]).hasRedPoint(false).build());
        list.add(new IndicatorWrapper.Builder().setTitle(tabTitles[1]).hasRedPoint(false).build());
        list.add(new IndicatorWrapper.Builder().setTitle(tabTitles[2]).hasRedPoint(false).build());
    }

    @Override
    protected void initFragments(List<Fragment> list) {
        list.add(new ViolationListFragment());
        list.add(new AccidentListFragment());
        list.add(new OtherPayoutListFragment());
    }

    @Override
    public void initData() {
        HttpClient.with(this).url(ApiUrls.ACCIDENT_IS_READ)
                .get().execute(new HttpCallback<AccidentIsReadBean>(AccidentIsReadBean.class) {
            @Override
            public void onSuccess(AccidentIsReadBean data) {
                ((IndicatorWrapper) indicatorList.get(0)).setHasRedPoint(data.getOpeStatisIllegal() != 0);
                ((IndicatorWrapper) indicatorList.get(1)).setHasRedPoint(data.getOpeCarAccident() != 0);
                ((IndicatorWrapper) indicatorList.get(2)).setHasRedPoint(data.getOpeCarPay() != 0);

                refreshIndicator();

            }

            @Override
            public void onFailure(HttpError error) {
                super.onFailure(error);
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        titleView.setText(tabTitles[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
