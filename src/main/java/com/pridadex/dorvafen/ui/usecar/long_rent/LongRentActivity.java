/*
 * Shows a single fragment in the frame container and passes it the city code from the launching
 * intent; the view and data hooks are left empty.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import android.os.Bundle;

import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.ui.BaseViewActivity;

public class LongRentActivity extends BaseViewActivity {
    @Override
    protected void configure(ViewConfig config) {
        config.useBaseLayout = false;
    }
    @Override
    public void initView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_rent);
        // When the intent carries no such extra, 110100 is used.
        int currentCity = getIntent().getIntExtra("currentCityCode", 110100);
        LongRentFragment longRentFragment = new LongRentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentCityCode",currentCity);
        longRentFragment.setArguments(bundle);
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // here only on first creation avoids a duplicate; the instance built above then goes
        // unused.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                .add(R.id.frame,longRentFragment,LongRentFragment.class.getSimpleName())
                .show(longRentFragment)
                .commit();
    }
}
