/*
 * An abstract fragment base that builds its view from the subclass's createContentView, then runs
 * initView and initData in that order. It also owns one loading dialog. A network error listener,
 * registered with the NetworkManager singleton from onCreate until onDestroy, closes that dialog
 * on any network error or failed return. Permission results with PermissionManager.REQUEST_CODE
 * are passed on to the PermissionManager2 singleton.
 */
package com.android.applibrary.base;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.permission.helper.PermissionManager2;
import com.android.applibrary.bean.RequestSettings;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.ui.view.LoadingDialog;
import com.android.applibrary.utils.LogUtils;

public abstract class BaseFragment extends Fragment {

    private LoadingDialog progressDialog;
    private NetworkManager.OnNetworkErrorListener networkErrorListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.log("view_height", "height = onCreate");

        // Built in onCreate, so showProgress and cancelProgress must not be called before onCreate
        // has run.
        progressDialog = new LoadingDialog(getActivity());

        networkErrorListener = new NetworkManager.OnNetworkErrorListener() {

            @Override
            public void onNetWorkError(RequestSettings requestSettings) {
                dismissProgress();
            }

            @Override
            public void onReturnFaild() {
                dismissProgress();
            }
        };
        // The singleton keeps this listener until onDestroy removes the same instance.
        NetworkManager.getInstance().addErrorListener(networkErrorListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing it stops the singleton from calling dismissProgress on a destroyed fragment.
        NetworkManager.getInstance().removeErrorListener(networkErrorListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView();
    }

    public abstract View createContentView();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView runs first, so initData can fill in views that are already bound.
        initView(view);
        initData();
        getView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each touch event unconsumed, so it passes on to other
                // handlers.
                return false;
            }
        });
    }

    public abstract void initView(View view);

    public abstract void initData();

    public void showProgress(String message) {
        progressDialog.show();
    }

    public void cancelProgress() {
        progressDialog.cancel();
    }

    public void dismissProgress() {
        // The null and isShowing checks let error callbacks and repeated calls run this without a
        // shown dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限申请请求码
        if (requestCode == PermissionManager.REQUEST_CODE) {
            // Other request codes stop at the super call and are not passed on.
            PermissionManager2.getInstance().onRequestPermissionsResult(permissions, grantResults);
        }
    }
}
