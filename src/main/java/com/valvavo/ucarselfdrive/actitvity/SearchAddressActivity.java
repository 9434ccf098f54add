/*
 * Lets the user pick an address by typing a keyword, searching points of interest in the current
 * city, and showing the saved common addresses whenever there is no input or no usable result. The
 * search is started from the text watcher, and the results come back through the listener
 * registered on the shared PoiSearchHelp instance. The result list swaps between the address
 * adapter and a city list adapter, and the cityListShown flag tracks which one is on screen. A
 * chosen address goes to the listener held by AccountManager together with chooseType. A chosen
 * city changes the city that later searches use.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.android.applibrary.base.BaseActivity;
import com.android.applibrary.bean.City;
import com.android.applibrary.bean.CityResponse;
import com.android.applibrary.bean.LastLocation;
import com.android.applibrary.bean.LocationInfo;
import com.android.applibrary.bean.PoiInfo;
import com.android.applibrary.help.PoiSearchHelp;
import com.android.applibrary.help.PoiSearchParams;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.manager.AccountManager;
import com.android.applibrary.manager.CommonAddressManager;
import com.android.applibrary.manager.LocationAndMapManager;
import com.android.applibrary.ui.view.XListView;
import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;
import com.pridadex.dorvafen.R;
import com.valvavo.ucarselfdrive.adapter.CityListAdapter;
import com.valvavo.ucarselfdrive.adapter.PoiAddressAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressActivity extends BaseActivity {
    private TextView cancelText;
    private TextView cityText;
    private EditText addressInput;
    private XListView resultList;
    private ImageView backButton;
    private ProgressBar progressBar;

    /**
     * Holds the city passed to every search. It is created in initProgressDialog before any text
     * can change, so the text watcher's null check only guards against a missing setup.
     */
    private LocationInfo mLocationInfo;
    /**
     * Read from the intent extra, with 0 as the default. It is not used here except to send back
     * unchanged with the selected address, so the caller can tell which field the pick was for.
     */
    private int chooseType;
    private PoiAddressAdapter adapter;

    private boolean initialFlag = true;

    // true while the city list is shown instead of the address results
    private boolean cityListShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads the last known city and writes it into cityText, so the views must already be
        // bound by the time super.onCreate returns.
        registerNetworkListeners();

        boolean shouldShowCommonAddress = getIntent().
                getBooleanExtra("should_Show_Common_Address", true);
        adapter = new PoiAddressAdapter(this, shouldShowCommonAddress);
        resultList.setAdapter(adapter);

        // Fills the list with saved addresses so the screen is not empty before any typing.
        showCommonAddresses();

        String originAddress = getIntent().getStringExtra("origin_address_key");
        if (!TextUtils.isEmpty(originAddress)) {
            // Setting the text fires the text watcher, so a passed-in address starts a search
            // straight away in the current city.
            addressInput.setText(originAddress);
        }
    }

    @Override
    public int getToolbarTitleRes() {
        return R.layout.search_address_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_address;
    }

    @Override
    public void initViews() {

        // Read before the views are looked up. The item click handler uses it later.
        chooseType = getIntent().getIntExtra("poi_choose_type_key", 0);

        cancelText = (TextView) findViewById(R.id.tv_cancle);
        cityText = (TextView) findViewById(R.id.tv_city_choose);
        addressInput = (EditText) findViewById(R.id.et_address_input);
        resultList = (XListView) findViewById(R.id.xlist_address_poi_info);
        backButton = (ImageView) findViewById(R.id.iv_title_left);

        resultList.setHeaderDividersEnabled(false);
        resultList.setFooterDividersEnabled(false);
        // Paging and pull-to-refresh are off because a search asks for one page of 30 results and
        // never loads more.
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(false);

        backButton.setVisibility(View.GONE);

        StringUtils.showKeyboard(this, addressInput);
        findViewById(R.id.iv_delete).setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.pb_address_search_progress);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.hideKeyboard(SearchAddressActivity.this, addressInput);
                finish();
            }
        });

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on the text as it was before the edit. If the field was empty, the common
                // addresses are shown again before the new text arrives.
                if (TextUtils.isEmpty(addressInput.getText().toString())) {
                    progressBar.setVisibility(View.GONE);
                    findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    showCommonAddresses();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Every keystroke with non-empty text starts a new search for the whole current
                // text, page 0, up to 30 results, in the city held by mLocationInfo. Clearing the
                // field instead hides the progress bar and brings back the common addresses.
                if (mLocationInfo != null && !TextUtils.isEmpty(addressInput.getText().toString())) {
                    progressBar.setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                    String keyword = addressInput.getText().toString();
                    PoiSearchParams params = new PoiSearchParams();
                    params.setCity(mLocationInfo.getCity());
                    params.setKeyword(keyword);
                    params.setPageSize(30);
                    params.setPageNum(0);
                    findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    PoiSearchHelp.getInstance().search(params);
                } else {
                    findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    showCommonAddresses();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This covers the field becoming empty, for example after a delete or a clear, so
                // the common addresses come back even though no search runs.
                if (TextUtils.isEmpty(addressInput.getText().toString())) {
                    progressBar.setVisibility(View.GONE);
                    findViewById(R.id.iv_delete).setVisibility(View.GONE);
                    showCommonAddresses();
                }
            }
        });

        // The listener is set on a shared singleton, so the most recently registered listener
        // receives the results. Each callback hides the progress bar, because one search ends in
        // exactly one of these three outcomes.
        PoiSearchHelp.getInstance().setOnPoiSearchedListener(new PoiSearchHelp.OnPoiSearchedListener() {
            @Override
            public void onPoiSearched(ArrayList<PoiItem> poiItems) {
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                // The input is checked again because the user may have cleared the field while the
                // search was running. Stale results are then dropped in favour of the common
                // addresses.
                if (poiItems == null || poiItems.size() == 0 || TextUtils.isEmpty(addressInput.getText().toString())) {
                    showCommonAddresses();
                    return;
                }

                // Converts the map library's items into the app's PoiInfo type, which the adapter
                // displays. This replaces whatever list was shown before.
                ArrayList<PoiInfo> list = PoiInfo.transPoisInfo(poiItems);
                adapter.setPoiList(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuggestionCitySearched(List<SuggestionCity> cities) {
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                showCommonAddresses();
            }

            @Override
            public void onNoResult(String msg) {
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
                ToastUtils.show(SearchAddressActivity.this, msg);
                showCommonAddresses();
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                // The same list shows either PoiInfo or City items, depending on which adapter is
                // set, so the item type decides the branch.
                if (obj instanceof PoiInfo) {
                    PoiInfo poiInfo = (PoiInfo) parent.getItemAtPosition(position);
                    if (AccountManager.getInstance().getPoiSelectedListener() != null) {
                        // With no listener registered, the screen still closes, but the selection
                        // is simply lost.
                        AccountManager.getInstance().getPoiSelectedListener().onPoiSelected(poiInfo, chooseType);
                    }
                    StringUtils.hideKeyboard(SearchAddressActivity.this, addressInput);
                    SearchAddressActivity.this.finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                if (obj instanceof City) {
                    cityListShown = false;
                    // Clearing the field fires the text watcher, which shows the common addresses
                    // in the address adapter before that adapter is put back on the list.
                    addressInput.getEditableText().clear();
                    City city = (City) parent.getItemAtPosition(position);
                    cityText.setText(city.name);
                    // Every later search goes to the chosen city, because onTextChanged reads the
                    // city from mLocationInfo.
                    mLocationInfo.setCity(city.name);
                    resultList.setAdapter(adapter);
                }
            }
        });

        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field, rather than changing the list directly, lets the text
                // watcher restore the common addresses.
                addressInput.getEditableText().clear();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.hideKeyboard(SearchAddressActivity.this, addressInput);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city list is read from a bundled JSON file each time the label is tapped.
                // The list then switches to a city adapter until a city is picked or back is
                // pressed.
                CityResponse response = (CityResponse) NetworkManager.getInstance().parseJson("citys_data.json", CityResponse.class);
                ArrayList<City> cities = response.getData();
                CityListAdapter citysAdapter = new CityListAdapter(SearchAddressActivity.this);
                resultList.setAdapter(citysAdapter);
                citysAdapter.setCityList(cities);
                cityListShown = true;
            }
        });
    }

    private void registerNetworkListeners() {
        initProgressDialog();
    }

    /**
     * Sets up the search city from the last known location. If there is none, a fixed default city
     * is used. The label shows the same value.
     */
    private void initProgressDialog() {
        mLocationInfo = new LocationInfo();
        LastLocation lastLocation = LocationAndMapManager.getInstance().getLastLocation();
        if (lastLocation != null) {
            mLocationInfo.setCity(lastLocation.getLastCity());
        } else {
            mLocationInfo.setCity("北京市");
        }
        cityText.setText(mLocationInfo.getCity());
    }

    /**
     * Shared fallback for the empty field, empty results, suggested cities and no-result cases. It
     * replaces the adapter's list with the saved common addresses.
     */
    private void showCommonAddresses() {
        ArrayList<PoiInfo> list = CommonAddressManager.getInstance(this).getCommonAddresses();
        adapter.setPoiList(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first leaves the city list and returns to the address results without closing
            // the screen. A second back press closes it with a fade. The key event is consumed in
            // both cases.
            if (cityListShown) {
                cityListShown = false;
                resultList.setAdapter(adapter);
            } else {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
