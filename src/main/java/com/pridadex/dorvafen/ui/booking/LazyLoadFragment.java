/*
 * Base fragment that delays loading data until it both has a view and has been marked visible
 * through setUserVisibleHint, as fragments in a pager are. Subclasses supply the layout id,
 * loadData and initViews. Both onCreateView and setUserVisibleHint re-check the state, so
 * whichever arrives last triggers the load.
 */
package com.pridadex.dorvafen.ui.booking;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {

    protected boolean created = false;
    protected boolean lazyLoaded = false;

    protected final String tag = "LazyLoadFragment";

    private View rootView;

    /**
     * loadData runs each time the fragment becomes visible, not only the first time; onInvisible
     * fires only after at least one load.
     */
    private void updateLazyLoad() {
        if (!created) {
            return;
        }

        if (this.getUserVisibleHint()) {
            loadData();
            lazyLoaded = true;
        } else if (lazyLoaded) {
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        created = false;
        // Reset so that a newly created view loads again.
        lazyLoaded = false;
    }

    protected void showToast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected View getRootView() {
        return rootView;
    }

    protected abstract void loadData();

    protected abstract int getLayoutId();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        updateLazyLoad();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with attachToRoot false applies its layout params without adding
        // the view.
        rootView = inflater.inflate(getLayoutId(), container, false);
        created = true;
        updateLazyLoad();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs after onCreateView, so findView can already reach the inflated views.
        initViews();
    }

    public abstract void initViews();

    /**
     * Valid only after onCreateView; before that getRootView() is null.
     */
    protected <T extends View> T findView(int id) {
        return getRootView().findViewById(id);
    }
}
