package com.pridadex.dorvafen.common;

import android.view.View;

import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * A fragment page that shows loading, then its content or the empty/error state.
 * Written for InvoiceForOrderFragment: the page makes its content in createLoadedView() and sends its request in
 * load(); the request's callback answers with showLoaded() or handleError(). Built on StateLayout's state views.
 */
public abstract class LoadingHelper extends StateLayout {

    public LoadingHelper(BaseFragment fragment) {
        super(fragment);
    }

    public abstract View createLoadedView();

    /** Sends the page's request. */
    @Override
    public abstract void load();

    @Override
    public View createContentView() {
        return createLoadedView();
    }

    @Override
    public void loadData() {
        load();
    }

    /** Shows the loading view and sends the request. */
    @Override
    public void showLoading() {
        super.showLoading();
        load();
    }
}
