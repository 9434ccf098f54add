package com.pridadex.dorvafen.common;

import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * A list page of a fragment on StateLayout: loadData() sends the request, whose answer shows the list (showLoaded(),
 * made by createContentView()) or the empty/error state (handleError()). Once the list is shown the fragment fills
 * it in loadWebContent(); reset() makes the next load() ask again.
 */
public abstract class ListPageView extends StateLayout {

    private final BaseFragment fragment;

    public ListPageView(BaseFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public void onContentShown() {
        fragment.loadWebContent();
    }

    public void reset() {
        showUnloaded();
    }
}
