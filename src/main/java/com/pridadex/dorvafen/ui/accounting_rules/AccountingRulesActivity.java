/*
 * Shows the 计价规则 screen as two tabs, 分时 and 短租, each holding a WebFragment. The car id arrives in
 * the intent that start builds, and createFragments reads it and passes it to both fragments as
 * their web_url argument. Indicators and fragments are added in the same order, one of each per
 * tab.
 */
package com.pridadex.dorvafen.ui.accounting_rules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pridadex.dorvafen.bean.IndicatorWrapper;
import com.pridadex.dorvafen.ui.BaseMagicIndicatorViewActivity;
import com.pridadex.dorvafen.ui.web.WebFragment;

import java.util.List;

/**
 * 计价规则
 */
public class AccountingRulesActivity extends BaseMagicIndicatorViewActivity {

    private String carId;

    private String[] tabTitles = new String[]{"分时", "短租"};

    /**
     * The car id travels as the "carId" extra, which createFragments reads back, so both key names
     * must match.
     */
    public static void start(Context context, String  carId) {
        Intent starter = new Intent(context, AccountingRulesActivity.class);
        starter.putExtra("carId", carId);
        context.startActivity(starter);
    }

    @Override
    protected void addIndicators(List<IndicatorWrapper> list) {
        // Tab order here matches the fragment order in createFragments: index 0 is 分时, index 1 is
        // 短租.
        list.add(new IndicatorWrapper.Builder().setTitle(tabTitles[0]).hasRedPoint(false).build());
        list.add(new IndicatorWrapper.Builder().setTitle(tabTitles[1]).hasRedPoint(false).build());

    }

    @Override
    protected void configureOptions(ViewConfig viewConfig) {
        viewConfig.title = "计价规则";
    }

    @Override
    protected void createFragments(List<Fragment> list) {
        // If the extra is missing, getStringExtra returns null, and that null becomes the web_url
        // argument.
        carId = getIntent().getStringExtra("carId");

        Bundle bundle1 = new Bundle();
        // The car id string itself is stored under "web_url".
        bundle1.putString("web_url", carId);

        Fragment webFragment1 = new WebFragment();
        Fragment webFragment2 = new WebFragment();

        // both tabs load the same page
        webFragment1.setArguments(bundle1);
        webFragment2.setArguments(bundle1);
        list.add(webFragment1);
        list.add(webFragment2);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
