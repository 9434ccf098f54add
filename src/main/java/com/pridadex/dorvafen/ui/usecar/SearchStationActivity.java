/*
 * Loads the stations inside a square around the stored user position once and keeps them in
 * stations. Each time the search text changes, it filters them locally into results. results and
 * the adapter's text rows are filled in the same order, so a tapped list position indexes straight
 * into results. The chosen station is packed into a PoiItem and returned to the caller before the
 * screen closes.
 */
package com.pridadex.dorvafen.ui.usecar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.android.applibrary.ui.view.SimpleTextWatcher;
import com.pridadex.dorvafen.R;
import com.pridadex.dorvafen.base.config.AppConfig;
import com.pridadex.dorvafen.base.http.HttpError;
import com.pridadex.dorvafen.bean.Station;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;
import com.pridadex.dorvafen.ui.BaseViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The station search of the home's top bars: finds the stations around the user whose name holds the typed text.
 * The chosen station goes back as a PoiItem in the extra "station_id" (its id, position, name and address).
 */
public class SearchStationActivity extends BaseViewActivity {
    public static final String EXTRA_RESULT = "station_id";
    /** half the side, in degrees, of the area searched around the user (about a city) */
    private static final double SEARCH_SPAN = 0.5;

    private EditText searchInput;
    private TextView emptyText;
    /**
     * Holds all stations from the last successful load; the search only filters this list and
     * never asks the server again.
     */
    private final List<Station.StationDetail> stations = new ArrayList<>();
    /**
     * Holds the stations now shown, position for position with the adapter's rows.
     */
    private final List<Station.StationDetail> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void configure(ViewConfig config) {
        config.title = getString(R.string.search_station_title);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_station);
        searchInput = findViewById(R.id.search_input);
        emptyText = findViewById(R.id.search_empty);
        ListView resultList = findViewById(R.id.search_result_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(results.get(position));
            }
        });
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit, including deletions, so clearing the box empties the
                // list.
                showResults();
            }
        });
        loadStations();
    }

    private void loadStations() {
        // These stay as initialised when the stored position can't be parsed, and are sent that
        // way.
        String left = "", bottom = "", right = "", top = "";
        try {
            double lat = Double.parseDouble(AppConfig.getInstance().getLatitude());
            double lng = Double.parseDouble(AppConfig.getInstance().getLongitude());
            // Builds a square two SEARCH_SPAN wide: for lat 30.5 and lng 120.5 the bounds are left
            // 120.0, bottom 30.0, right 121.0 and top 31.0.
            left = "" + (lng - SEARCH_SPAN);
            bottom = "" + (lat - SEARCH_SPAN);
            right = "" + (lng + SEARCH_SPAN);
            top = "" + (lat + SEARCH_SPAN);
        } catch (NumberFormatException e) {
            // no position yet: the server answers for its whole area
        }
        new HttpApi().searchStations(this, left, bottom, right, top, "search", new JsonCallback<Station>(Station.class) {
            @Override
            public void onSuccess(Station station) {
                // Replaces the list rather than appending to it; a null answer or a null station
                // list leaves it empty.
                stations.clear();
                if (station != null && station.getSysRailDrawList() != null) {
                    stations.addAll(station.getSysRailDrawList());
                }
                // Applies any text that was typed before the answer arrived.
                showResults();
            }

            @Override
            public void onError(HttpError error) {
                // The error message stays until the next showResults call, which puts back the
                // empty-result text.
                emptyText.setText(error.getMsg());
                emptyText.setVisibility(View.VISIBLE);
            }
        }, 0);
    }

    private void showResults() {
        String keyword = searchInput.getText().toString().trim();
        results.clear();
        List<String> names = new ArrayList<>();
        // An empty or all-space keyword matches nothing, so the list stays empty instead of
        // showing every station.
        if (!TextUtils.isEmpty(keyword)) {
            for (Station.StationDetail sd : stations) {
                // Uses a case-sensitive substring match on the name; stations without a name never
                // match.
                if (sd.getName() != null && sd.getName().contains(keyword)) {
                    results.add(sd);
                    // A row shows the name, plus the address on a second line when there is one.
                    names.add(sd.getName() + (TextUtils.isEmpty(sd.getRailAddress()) ? "" : "\n" + sd.getRailAddress()));
                }
            }
        }
        adapter.clear();
        adapter.addAll(names);
        emptyText.setText(R.string.search_station_empty);
        // The empty hint shows only when something was typed and nothing matched.
        emptyText.setVisibility(!TextUtils.isEmpty(keyword) && results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void choose(Station.StationDetail sd) {
        // The PoiItem carries the station id as its id, its position, the name as title and the
        // address as snippet; SelectReturnStationFragment shows the title.
        PoiItem item = new PoiItem(String.valueOf(sd.getStationId()),
                new LatLonPoint(sd.getLatitude(), sd.getLongitude()), sd.getName(), sd.getRailAddress());
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, item));
        finish();
    }
}
