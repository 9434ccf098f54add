/*
 * Abstract base for activities that optionally recolours the status bar, installs a custom action
 * bar title view, and then runs the subclass setup hooks in a fixed order from onCreate. One
 * loading dialog is shared by showProgress, cancelProgress and dismissProgress. It is closed,
 * together with every DialogHelper dialog, when the NetworkManager or NetWorkListener singletons
 * report a request error or lost connectivity. Those listeners are registered at the end of
 * onCreate and removed in onDestroy. The lifecycle overrides also forward touch events, activity
 * results, permission results and Umeng page tracking to shared managers.
 */
package com.android.applibrary.base;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.android.applibrary.R;
import com.android.applibrary.permission.helper.PermissionManager;
import com.android.applibrary.permission.helper.PermissionManager2;
import com.android.applibrary.bean.RequestSettings;
import com.android.applibrary.help.DialogHelper;
import com.android.applibrary.http.NetWorkListener;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.manager.AccountManager;
import com.android.applibrary.manager.MapManager;
import com.android.applibrary.manager.ViewOnTouchListener;
import com.android.applibrary.ui.view.LoadingDialog;
import com.android.applibrary.utils.LogUtils;
import com.android.applibrary.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 包含Toolbar的Activity封装
 */
@SuppressWarnings("unused")
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created in initProgressDialog and set to null in onDestroy; showProgress rebuilds it if it
     * is null.
     */
    private LoadingDialog progressDialog;
    private MapManager mapManager;

    /**
     * Layout resource for the custom action bar title; returning 0 skips the whole action bar
     * setup in onCreate.
     */
    public abstract int getToolbarTitleRes();

    //--子类需要实现的抽象方法---------------------------------------------
    public abstract int getLayoutId();

    /**
     * Called from onCreate after setContentView and initProgressDialog, so views can be looked up
     * and showProgress used here; initData runs right after it.
     */
    public abstract void initViews();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏颜色修改
        if (getResources().getBoolean(R.bool.should_set_status_color)) {
            // Recolouring needs both the boolean resource to be true and an SDK level at least the
            // configured one. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added, or
            // setStatusBarColor has no visible effect.
            if (Build.VERSION.SDK_INT >= getResources().getInteger(R.integer.window_light_statusBar_sdk_version)) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_background));
            }
        }

        // Must run before any getSupportActionBar call and before initViews, which relies on the
        // inflated layout.
        setContentView(getLayoutId());
        if (getToolbarTitleRes() != 0) {
            // 16 is ActionBar.DISPLAY_SHOW_CUSTOM; passing it alone replaces all display options,
            // so the custom view is shown instead of the default title.
            getSupportActionBar().setDisplayOptions(16);
            getSupportActionBar().setCustomView(getToolbarTitleRes());
            getSupportActionBar().setElevation(0.0F);
            if (getNavigationIcon() != null) {
                getSupportActionBar().setHomeAsUpIndicator(getNavigationIcon());
            }
            // The custom view sits directly inside the action bar's Toolbar. Zeroing that
            // Toolbar's content insets lets the title layout span the full width instead of
            // starting after the default inset.
            Toolbar parent = (Toolbar) getSupportActionBar().getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

        // Created before initViews and initData so that subclasses can show progress from them.
        initProgressDialog();

        initViews();
        initData();

        //屏蔽点击事件
        findViewById(android.R.id.content).setClickable(false);

        //注册网络状态回调监听
        registerNetworkListeners();
    }

    /**
     * Kept as fields so that onDestroy can remove exactly the instances registered here from the
     * singletons.
     */
    private NetworkManager.OnNetworkErrorListener networkErrorListener;
    private NetWorkListener.OnNetworkChangeListenr networkChangeListener;

    private void registerNetworkListeners() {
        networkErrorListener = new NetworkManager.OnNetworkErrorListener() {
            @Override
            public void onNetWorkError(RequestSettings requestSettings) {
                LogUtils.log("net_", "onNetWorkError");
                // Dialogs are closed only for requests whose settings ask for error handling, and
                // not once the activity is finishing.
                if (!isFinishing() && requestSettings.isHandleError()) {
                    //网络请求出错时关闭所有已弹出对话框
                    DialogHelper.getInstance(BaseActivity.this).dismissAll();

                    dismissProgress();
                }
            }

            @Override
            public void onReturnFaild() {
                // A failed response closes all dialogs whatever the RequestSettings say; this is
                // skipped only while the activity is finishing.
                if (!isFinishing()) {
                    //Http请求返回失败
                    DialogHelper.getInstance(BaseActivity.this).dismissAll();
                    dismissProgress();
                }
            }
        };
        networkChangeListener = new NetWorkListener.OnNetworkChangeListenr() {

            @Override
            public void onNetworkAvailable() {
            }

            @Override
            public void onNetwrokUnAvailable() {
                // Losing connectivity closes the loading dialog and every DialogHelper dialog,
                // then shows a toast through the application context.
                dismissProgress();
                DialogHelper.getInstance(BaseActivity.this).dismissAll();
                ToastUtils.show(getApplicationContext(), getString(R.string.network_error_message));
            }
        };
        NetworkManager.getInstance().addErrorListener(networkErrorListener);
        NetWorkListener.getInstance().addListener(networkChangeListener);
    }

    /**
     * Replaces the action bar custom view with the given layout and shows only that view; the
     * activity must have a support action bar.
     */
    public void setTitleRes(int titleRes) {
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(titleRes);
    }

    public Drawable getWhiteBackground() {
        // A colour resource loaded through getDrawable gives a plain drawable filled with that
        // colour.
        return getResources().getDrawable(R.color.white);
    }

    /**
     * 网络未打开时弹框
     */
    private AlertDialog alertDialog;

    /**
     * Each call builds and shows a new dialog and stores it in alertDialog. Both buttons dismiss
     * whatever dialog the field holds when they are clicked, which is the most recently built one.
     */
    public void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alert_str));
        builder.setMessage(getString(R.string.network_notopen_message));
        builder.setNegativeButton(getString(R.string.cancle_str), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.settings_str), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system wireless settings screen, then closes the prompt.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Override to supply a custom up indicator; the default null leaves the action bar's own
     * indicator in place.
     */
    public Drawable getNavigationIcon() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * init the progress Dialog and log when it is cancelled
     */
    private void initProgressDialog() {
        // The guard keeps an existing dialog, and its cancel listener, from being replaced.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LogUtils.log("cancleRequest", "onCancel");
                }
            });
        }
    }

    public void showProgress(String message) {
        // Recreates the dialog when onDestroy has cleared it; a dialog built here gets no cancel
        // listener.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    public void cancelProgress() {
        progressDialog.cancel();
    }

    public void dismissProgress() {
        // Does nothing when the dialog is null or already hidden, so the network callbacks can
        // call it at any point.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch listener held by AccountManager sees each event before normal dispatch.
        // Their results are ignored, and only super decides whether the event was handled.
        for (ViewOnTouchListener listener : AccountManager.getInstance().getTouchListeners()) {
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result so that Umeng share and login flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // When a JD Pay result listener is set, it receives every activity result, including ones
        // unrelated to payment.
        if (AccountManager.getInstance().getJDPayResultListener() != null) {
            AccountManager.getInstance().getJDPayResultListener().onJDPayResultCallBack(requestCode, resultCode, data);
        }
        LogUtils.log("result_test", "onActivityResult");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the same instances added in registerNetworkListeners, so the long-lived
        // singletons stop calling into this destroyed activity.
        NetworkManager.getInstance().removeErrorListener(networkErrorListener);
        NetWorkListener.getInstance().removeListener(networkChangeListener);

        progressDialog = null;

        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng tracking is paired: onResume and onPageStart here, onPause and onPageEnd in
        // onPause, with pages keyed by the concrete subclass's class name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限申请请求码
        if (requestCode == PermissionManager.REQUEST_CODE) {
            PermissionManager2.getInstance().onRequestPermissionsResult(permissions, grantResults);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets the translucent bit, and AND with its complement clears only that bit. For
        // example, flags 0 with on gives just FLAG_TRANSLUCENT_STATUS, and turning it off again
        // returns 0 while leaving any other flags untouched.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changed attributes take effect only once they are written back to the window.
        win.setAttributes(winParams);
    }
}
