package com.pridadex.dorvafen.base.mvp;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dorvafen.base.mvp.IBaseView;
import com.pridadex.dorvafen.base.baseui.BaseActivity;

/**
 * Base of the presenters: holds the view (a screen or fragment implementing IBaseView; the presenters name the
 * field view, mView or mvpView) and shows toasts and the progress dialog through it.
 */
public class BasePresenter<V extends IBaseView> {

    public V view;
    protected V mView;
    protected V mvpView;

    public BasePresenter(V view) {
        this.view = view;
        this.mView = view;
        this.mvpView = view;
    }

    /** The screen of the view (the view itself, or the activity of a fragment view). */
    public BaseActivity getActivity() {
        if (view instanceof BaseActivity) {
            return (BaseActivity) view;
        }
        if (view instanceof Fragment && ((Fragment) view).getActivity() instanceof BaseActivity) {
            return (BaseActivity) ((Fragment) view).getActivity();
        }
        return null;
    }

    public Context getContext() {
        if (view instanceof Context) {
            return (Context) view;
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        return null;
    }

    public void showToast(String text) {
        if (view != null) {
            view.showToast(text);
        }
    }

    public void showToastRes(int resId) {
        if (view != null) {
            view.showToast(resId);
        }
    }

    public void showLoading() {
        if (view != null) {
            view.showProgressDialog();
        }
    }

    public void hideLoading() {
        if (view != null) {
            view.dismissProgressDialog();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }
}
