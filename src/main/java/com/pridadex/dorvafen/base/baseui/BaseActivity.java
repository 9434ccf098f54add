/*
 * Base screen that records itself in several context and activity fields, then drives a fixed
 * chain of setup hooks that subclasses override. A destroyed flag, set in onDestroy, joins
 * isFinishing() to decide whether the screen is alive. Toasts and the single lazily built progress
 * dialog are shown only while the screen is alive, and onDestroy dismisses the dialog.
 */
package com.pridadex.dorvafen.base.baseui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvafen.base.mvp.IBaseView;
import com.pridadex.dorvafen.base.config.AppConfig;

/**
 * Base of the app's screens: onCreate runs onCreate2(savedInstanceState), whose default runs
 * setBaseContentView(), initTitle(), initView(savedInstanceState), initListener(), initData(); plus toasts, the
 * progress dialog, opening screens and the alive checks.
 */
public class BaseActivity extends AppCompatActivity implements IBaseView {

    /** This screen, under the names the screens use. */
    protected Context mContext;
    protected Context context;
    protected BaseActivity mActivity;
    protected BaseActivity activity;
    protected BaseActivity baseActivity;
    protected BaseActivity currentActivity;
    private ProgressDialog progressDialog;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppConfig.init keeps only the first context it receives, so later screens calling it
        // change nothing; it runs before any hook so the hooks can read preferences.
        AppConfig.init(this);
        mContext = this;
        context = this;
        mActivity = this;
        activity = this;
        baseActivity = this;
        currentActivity = this;
        // Runs last so every alias field above already points to this screen when the hooks use
        // them.
        onCreate2(savedInstanceState);
    }

    protected void onCreate2(Bundle savedInstanceState) {
        // Content view first, so initTitle and initView run after it and can look up the views it
        // sets.
        setBaseContentView();
        initTitle();
        initView(savedInstanceState);
        initListener();
        initData();
    }

    protected void setBaseContentView() {
    }

    protected void initTitle() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    /** Called when the server answers that the user has to sign in (desc: the server's message). */
    protected void login(String desc) {
    }

    /** Called by a StateLayout of this screen just before its content is shown, then onShowContent(). */
    public void beforeShowContent() {
    }

    public void onShowContent() {
    }

    @Override
    protected void onDestroy() {
        // Set before the dialog is dismissed, so any toast or dialog request arriving after this
        // point fails isAlive and is ignored.
        destroyed = true;
        dismissProgressDialog();
        super.onDestroy();
    }

    public boolean isAlive() {
        // isFinishing() turns true as soon as finish() is called, before onDestroy; the flag
        // covers the time after onDestroy.
        return !isFinishing() && !destroyed;
    }

    public boolean isActivityAlive() {
        return isAlive();
    }

    public boolean isActive() {
        return isAlive();
    }

    public boolean canShowDialog() {
        return isAlive();
    }

    public void openActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showToast(String text) {
        // A null text is skipped rather than passed to Toast.
        if (text != null && isAlive()) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(true);
    }

    @Override
    public void showProgressDialog(boolean isCancelable) {
        if (!isAlive()) {
            return;
        }
        // The dialog is built once and reused; its message is set only here.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        // Cancelability is applied on every call, even when the dialog is already showing.
        progressDialog.setCancelable(isCancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // The null check covers screens that never showed a dialog, since onDestroy always calls
        // this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dpToPx(float dp) {
        return dp2px(dp);
    }
}
