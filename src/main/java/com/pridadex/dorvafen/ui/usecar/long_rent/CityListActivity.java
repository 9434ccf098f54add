/*
 * A city picker that fetches cities from the server and lists them under sticky letter headers.
 * When the extras are missing, the highlighted codes fall back to a default. Tapping a row returns
 * that city to the caller. initData creates a CityListLoader and starts it.
 * CityListLoader.loadData sends the request, and CityListCallback copies the response into
 * fetchedCities and normalizes both codes with adjustCityCodes. When the loader reports its
 * content shown, setupList builds the adapter and fills displayedCities. Shared state is the two
 * lists and the two codes, which the loader and callback reach through package-private access.
 */
package com.pridadex.dorvafen.ui.usecar.long_rent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridadex.dorvafen.bean.CityBean;
import com.pridadex.dorvafen.ui.BaseViewActivity;
import com.pridadex.dorvafen.utils.sort.CityLetterComparator;
import com.pridadex.dorvafen.view.sticky_recyclerview.StickyHeaderDecoration;
import com.pridadex.dorvafen.view.sticky_recyclerview.StickyScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityListActivity extends BaseViewActivity {

    RecyclerView recyclerView;
    private CityListLoader loader;
    private CitySelectAdapter adapter;
    private CityLetterComparator comparator;
    /**
     * Numeric city codes kept as strings; the selected code gets the tick icon and the current
     * code gets the location label.
     */
    private String selectedCityCode;
    private String currentCityCode;

    /**
     * The adapter holds this list itself, so rows appear only once setupList appends to it.
     * fetchedCities is package-private because CityListCallback writes the response into it.
     */
    private List<CityBean> displayedCities = new ArrayList<>();
    List<CityBean> fetchedCities = new ArrayList<>();


    @Override
    protected void configure(ViewConfig config) {
        config.showContent = false;
        config.hasTitle = true;
        config.title = "选择城市";
    }

    /**
     * 初始化页面
     */
    @Override
    public void initView() {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        selectedCityCode = getIntent().getStringExtra("selectedCityCode");
        currentCityCode = getIntent().getStringExtra("currentCityCode");
        // A missing or empty extra falls back to 110100, both here and for the selected code
        // below.
        if (TextUtils.isEmpty(currentCityCode))
            currentCityCode = "110100";
        if (TextUtils.isEmpty(selectedCityCode))
            selectedCityCode = "110100";
        // The activity is passed twice: once as the owner whose fields the loader uses, and once
        // as the BaseActivity context.
        loader = new CityListLoader(this, this);
        setStateBodyView(loader);
        loader.load();
    }

    /**
     * 如果城市编码不在返回的cityList上，那么把code的后两位置为00
     */
    void adjustCityCodes(List<CityBean> result) {
        // The search stops at the first matching code. Only when the last index is reached without
        // a match are the last two digits zeroed by integer division. For example, 110105 becomes
        // 1101 * 100 = 110100. A non-numeric code makes Integer.valueOf throw, and the code stays
        // unchanged.
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i) == null) continue;
            if (currentCityCode.equals("" + result.get(i).getCityCode())) break;
            if (i == result.size() - 1) {
                try {
                    currentCityCode =""+  (Integer.valueOf(currentCityCode) / 100) * 100;
                } catch (Exception ignore) {
                }
            }
        }
        // Same normalization for the selected code, done separately because it may differ from the
        // current code.
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i) == null) continue;
            if (selectedCityCode.equals("" + result.get(i).getCityCode())) break;
            if (i == result.size() - 1) {
                try {
                    selectedCityCode =""+  (Integer.valueOf(selectedCityCode) / 100) * 100;
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * 设置recycleview列表视图
     */
    void setupList() {
        // The adapter and RecyclerView wiring are built only on the first call. Later calls just
        // notify the existing adapter.
        if (adapter == null) {
            //选中的城市
            try {
                Integer.valueOf(selectedCityCode);
            } catch (Exception ignore) {
            }
            // Both codes are parsed to ints because the adapter compares them against
            // CityBean.getCityCode with ==.
            int selectedCode = !TextUtils.isEmpty(selectedCityCode)
                    ? Integer.valueOf(selectedCityCode) : 110100;
            //定位的城市
            int currentCode = !TextUtils.isEmpty(currentCityCode)
                    ? Integer.valueOf(currentCityCode) : 110100;
            adapter = new CitySelectAdapter(displayedCities, selectedCode, currentCode);
            adapter.setOnItemClickListener(new CitySelectAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    // The clicked view's adapter position indexes displayedCities, which is the
                    // same list the adapter reads.
                    int position = recyclerView.getChildAdapterPosition(view);
                    Intent data = new Intent(CityListActivity.this, LongRentFragment.class);
                    // The CityBean goes back under the "city" extra, cast to Serializable for
                    // putExtra. The screen then closes with RESULT_OK.
                    data.putExtra("city", (Serializable) displayedCities.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(CityListActivity.this, LinearLayout.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // The decoration draws headers from the adapter's StickyRecyclerHeadersAdapter
            // methods, so the adapter must be set before this.
            StickyHeaderDecoration decoration = new StickyHeaderDecoration(adapter);
            recyclerView.addItemDecoration(decoration);
            StickyScrollListener listener = new StickyScrollListener(this);
            recyclerView.addOnScrollListener(listener);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Cities are sorted with CityLetterComparator before being appended. The list shows this
        // order, and getHeaderId reads each row's first letter.
        comparator = new CityLetterComparator();
        Collections.sort(fetchedCities, comparator);
        displayedCities.addAll(fetchedCities);
    }


    /**
     * 这里不做处理
     */
    @Override
    public void loadData() {
    }

}
