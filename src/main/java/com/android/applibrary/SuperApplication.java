/*
 * Sets up the whole app when its process starts. It stores itself as a static singleton and queues
 * a signature check on the main thread. It then initializes configuration, logging, networking,
 * search, crash reporting, push, share and the manager layers in a fixed order, and finally logs
 * the screen metrics. The signature check is posted rather than called, so it runs only after
 * onCreate returns. A mismatch sends a message that shows a toast and then ends the process.
 */
package com.android.applibrary;

import android.os.Handler;
import android.os.Message;
import androidx.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.android.applibrary.init.LibraryInitializer;
import com.android.applibrary.base.AppConfig;
import com.android.applibrary.bean.SignatureInfo;
import com.android.applibrary.help.PoiSearchHelp;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.manager.ManagerInitializer;
import com.android.applibrary.umengpush.PushHelper;
import com.android.applibrary.umengshare.UmengShareManager;
import com.android.applibrary.utils.AppUtils;
import com.android.applibrary.utils.DensityUtils;
import com.android.applibrary.utils.LogUtils;
import com.android.applibrary.utils.ToastUtils;

public class SuperApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null until the Application has been created.
     */
    private static SuperApplication instance;

    public static SuperApplication getInstance() {
        return instance;
    }

    /**
     * Created with the no-argument constructor while the Application is built on the main thread,
     * so the posted check and the kill message both run on the main looper.
     */
    private Handler signatureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.show(getApplicationContext(), getResources().getString(R.string.start_final_wrong_signature));
            // The message's what value is never inspected, so any message delivered to this
            // handler shows the toast and terminates the process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };
    Runnable signatureCheckTask = new Runnable() {
        @Override
        public void run() {
            // The expected digests come from string resources and are passed to
            // AppUtils.isSignatureValid as a SignatureInfo to compare with the app's signature.
            String mMd5 = getResources().getString(R.string.md5);
            String mSha1 = getResources().getString(R.string.sha1);
            SignatureInfo signatureInfo = new SignatureInfo(mMd5, mSha1);

            boolean correctSignalture = AppUtils.isSignatureValid(getApplicationContext(), signatureInfo);
            if (!correctSignalture) {
                signatureHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any initializer runs, so code those initializers reach through
        // getInstance already sees this object.
        instance = this;
        //签名校验
        signatureHandler.post(signatureCheckTask);

        //Application配置初始化
        new AppConfig(getApplicationContext());

        //日志配置初始化
        LogUtils.init(getApplicationContext());

        //库初始化
        LibraryInitializer.init(this);

        NetworkManager.init(getApplicationContext());
        PoiSearchHelp.init(getApplicationContext());

        //Pgyer SDK初始化
        com.pgyersdk.crash.PgyCrashManager.register(this);

        //友盟相关初始化
        PushHelper.init(getApplicationContext());
        UmengShareManager.init(this);

        AppUtils.init(getApplicationContext());
        //各层管理类初始化
        ManagerInitializer.init(getApplicationContext());

        // These values are used only for logging under the phone_metrics tag, with width and
        // height also converted through DensityUtils.pxToDp.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float pixRatio = dm.density;
        int densityDpi = dm.densityDpi;

        LogUtils.log("phone_metrics", "width = " + width);
        LogUtils.log("phone_metrics", "height = " + height);
        LogUtils.log("phone_metrics", "density = " + pixRatio);
        LogUtils.log("phone_metrics", "densityDpi = " + densityDpi);
        LogUtils.log("phone_metrics", "width_dp = " + DensityUtils.pxToDp(getApplicationContext(), width));
        LogUtils.log("phone_metrics", "height_dp = " + DensityUtils.pxToDp(getApplicationContext(), height));
    }

}
