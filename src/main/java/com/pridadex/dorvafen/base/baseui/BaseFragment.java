package com.pridadex.dorvafen.base.baseui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorvafen.base.handler.IHandlerMessage;
import com.dorvafen.base.mvp.IBaseView;

/**
 * Base of the app's fragments. onCreateView takes the view from the first of createView, createContentView,
 * onCreateContentView, onCreateView(inflater, container), initView(inflater, container) that gives one; once the view
 * is created it runs afterViewCreated(), initView(), setupAdapter(), the listener hooks and initData(). Where that
 * view is a StateLayout, initView() and setupAdapter() run instead each time it shows its content.
 * Toasts and the progress dialog go through the hosting BaseActivity.
 */
public class BaseFragment extends Fragment implements IHandlerMessage, IBaseView, View.OnClickListener {

    private static final long CLICK_INTERVAL_MS = 500;

    private long lastClickTime;
    private boolean prepared;
    /** the view is a StateLayout: initView()/setupAdapter() run each time it shows its content */
    private boolean stateContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container);
        if (view == null) {
            view = createContentView(inflater, container);
        }
        if (view == null) {
            view = onCreateContentView(inflater, container);
        }
        if (view == null) {
            view = onCreateView(inflater, container);
        }
        if (view == null) {
            view = initView(inflater, container);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepared = true;
        stateContent = view instanceof com.pridadex.dorvafen.common.StateLayout;
        afterViewCreated();
        if (!stateContent) {
            initView();
            setupAdapter();
        }
        initListener();
        initListeners();
        bindListeners();
        setupListeners();
        setLockListener();
        initData();
    }

    @Override
    public void onDestroyView() {
        prepared = false;
        onDetachView();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    // ---- view hooks (one job, the names the fragments use) ----

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void afterViewCreated() {
    }

    protected void initView() {
    }

    /** a hook the fragments call with the view they made in onCreateView */
    protected void initView(View view) {
    }

    protected void setupAdapter() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void setupListeners() {
    }

    public void setLockListener() {
    }

    protected void initData() {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void onDetachView() {
    }

    /** Data hooks the fragments call themselves (and after a refresh). */
    public void loadData() {
    }

    public void loadWebContent() {
    }

    public void loadWebPage() {
    }

    public void updateView() {
    }

    public void fetchInvoiceInfo() {
    }

    /** Called by a StateLayout of this fragment just before its content is shown, then onShowContent(). */
    public void beforeShowContent() {
        if (stateContent) {
            initView();
            setupAdapter();
        }
    }

    public void onShowContent() {
    }

    @Override
    public void handlerCallback(Message msg) {
    }

    @Override
    public void onClick(View v) {
    }

    // ---- state ----

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isActivityAlive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean isActivityValid() {
        return isActivityAlive();
    }

    public boolean isFragmentAlive() {
        return isAdded() && !isDetached() && isActivityAlive();
    }

    public boolean isAlive() {
        return isFragmentAlive();
    }

    /** A click counts while the fragment is alive and the last one is at least 500 ms old. */
    public boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (!isFragmentAlive() || now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public boolean canOperate() {
        return canClick();
    }

    public boolean isClickAllowed() {
        return canClick();
    }

    // ---- navigation, toasts, progress ----

    public void openActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showToast(String text) {
        FragmentActivity activity = getActivity();
        if (activity instanceof IBaseView) {
            ((IBaseView) activity).showToast(text);
        } else if (activity != null && text != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        if (isAdded()) {
            showToast(getString(resId));
        }
    }

    @Override
    public void showProgressDialog() {
        if (getActivity() instanceof IBaseView) {
            ((IBaseView) getActivity()).showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog(boolean isCancelable) {
        if (getActivity() instanceof IBaseView) {
            ((IBaseView) getActivity()).showProgressDialog(isCancelable);
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (getActivity() instanceof IBaseView) {
            ((IBaseView) getActivity()).dismissProgressDialog();
        }
    }

    public int dp2px(float dp) {
        return (int) (dp * requireContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dpToPx(float dp) {
        return dp2px(dp);
    }

    public int dip2px(float dp) {
        return dp2px(dp);
    }
}
