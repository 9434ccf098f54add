/*
 * Runs AMap keyword searches for places in the background and turns each result into at most one
 * call on the single registered listener. init must run before getInstance returns a non-null
 * helper, and the helper keeps only the application context. search copies a PoiSearchParams into
 * an SDK query and registers the helper itself as the callback. onPoiSearched then reports POIs
 * first, suggested cities second, and otherwise a no-result message. Only one listener is held, so
 * setting a new one also redirects searches already in flight.
 */
package com.android.applibrary.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地点关键字搜索
 */
public class PoiSearchHelp implements PoiSearch.OnPoiSearchListener {
    /**
     * Set by the first init call and never cleared; getInstance returns null before that.
     */
    private static PoiSearchHelp instance;
    private final Context context;
    private OnPoiSearchedListener listener;

    private PoiSearchHelp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PoiSearchHelp(context);
        }
    }

    public static PoiSearchHelp getInstance() {
        return instance;
    }

    public interface OnPoiSearchedListener {
        void onPoiSearched(ArrayList<PoiItem> poiItems);

        void onSuggestionCitySearched(List<SuggestionCity> cities);

        void onNoResult(String msg);
    }

    public void setOnPoiSearchedListener(OnPoiSearchedListener listener) {
        this.listener = listener;
    }

    public void search(PoiSearchParams params) {
        // The empty second argument is the category, so results are not narrowed by type.
        PoiSearch.Query query = new PoiSearch.Query(params.getKeyword(), "", params.getCity());
        query.setPageSize(params.getPageSize());
        query.setPageNum(params.getPageNum());
        try {
            PoiSearch search = new PoiSearch(context, query);
            search.setOnPoiSearchListener(this);
            search.searchPOIAsyn();
        } catch (Exception e) {
            if (listener != null) {
                listener.onNoResult(e.getMessage());
            }
        }
    }

    /**
     * The SDK calls this when searchPOIAsyn finishes; with no listener set, the result is dropped.
     */
    @Override
    public void onPoiSearched(PoiResult result, int code) {
        if (listener == null) {
            return;
        }
        // A failing code is passed on as its decimal text, not as a readable message.
        if (code != AMapException.CODE_AMAP_SUCCESS) {
            listener.onNoResult(String.valueOf(code));
            return;
        }
        // A non-empty POI list wins even when suggested cities are also present; suggestions are
        // used only when no POI came back.
        if (result != null && result.getPois() != null && result.getPois().size() > 0) {
            listener.onPoiSearched(result.getPois());
        } else if (result != null && result.getSearchSuggestionCitys() != null
                && result.getSearchSuggestionCitys().size() > 0) {
            listener.onSuggestionCitySearched(result.getSearchSuggestionCitys());
        } else {
            // A success with neither POIs nor suggestions sends an empty message, whereas the
            // failure path sends the code.
            listener.onNoResult("");
        }
    }

    /**
     * This helper only issues keyword searches, never single-item lookups, so this callback stays
     * empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int code) {
    }
}
