package com.pridadex.dorvafen.common;

import android.view.View;

import com.pridadex.dorvafen.base.baseui.BaseFragment;

/**
 * A fragment page that shows loading, then its content or the empty/error state.
 * Written for InvoiceForOrderFragment: the page makes its content in createLoadedView() and sends its request in
 * load(); the request's callback answers with showLoaded() or handleError(). Built on StateLayout's state views.
 */
public abstract class LoadingHelper extends StateLayout {
    private View loadedView;

    public LoadingHelper(BaseFragment fragment) {
        super(fragment);
    }

    public abstract View createLoadedView();

    /** Sends the page's request. */
    @Override
    public abstract void load();

    /** The page's content, made once: the page keeps the views it finds in it. */
    @Override
    public View createContentView() {
        if (loadedView == null) {
            loadedView = createLoadedView();
        }
        return loadedView;
    }

    @Override
    public void loadData() {
        load();
    }

    /** Makes the content (so the page can bind its views now), shows the loading view and sends the request. */
    @Override
    public void showLoading() {
        createContentView();
        super.showLoading();
        load();
    }
}
