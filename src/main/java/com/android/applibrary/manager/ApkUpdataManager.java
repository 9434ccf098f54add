/*
 * Asks a server whether a newer app version exists and, on request, downloads or installs an APK.
 * One shared instance keeps the last Context passed to getInstance plus a force-update flag;
 * checkForceUpdate fills that flag asynchronously and isForceUpdate only reports whatever has
 * arrived so far. checkUpdate compares the server's version name with the installed one and tells
 * its listener, while downloadApk hands the URL and size to DownloadService.
 */
package com.android.applibrary.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.applibrary.bean.ApkUpdataResponse;
import com.android.applibrary.bean.BaseRequestParams;
import com.android.applibrary.bean.request.ForceUpdataCheckerRequest;
import com.android.applibrary.bean.response.ForceUpdataCheckerResponse;
import com.android.applibrary.download.DownloadService;
import com.android.applibrary.http.NetworkManager;
import com.android.applibrary.http.ResultCallBack;
import com.android.applibrary.utils.AppUtils;
import com.android.applibrary.utils.ApkInstaller;

public class ApkUpdataManager {

    private static Context context;
    private static ApkUpdataManager instance;
    private boolean forceUpdate = false;

    private ApkUpdataManager(){};

    public static synchronized ApkUpdataManager getInstance(Context mContext){
        // Every call replaces the stored Context, even when the instance already exists, so later
        // requests use the most recent one.
        context = mContext;
        if (instance == null){
            instance = new ApkUpdataManager();
        }
        return instance;
    }

    public interface OnApkUpdataListener{
        void apkUpdata(ApkUpdataResponse resp);
    }

    /**
     * 获取强制更新数据
     * @param url
     */
    public void checkForceUpdate(String url){
        final String verName = AppUtils.getVersionName(context);
        ForceUpdataCheckerRequest request = new ForceUpdataCheckerRequest();
        request.setPlatform("android");
        request.setVersion(verName);
        // The answer arrives later through the callback; until then isForceUpdate returns the
        // previous value, false at first.
        NetworkManager.getInstance().requestForm(request, url, ForceUpdataCheckerResponse.class, new ResultCallBack<ForceUpdataCheckerResponse>() {
            @Override
            public void onDataReturn(ForceUpdataCheckerResponse result) {
                if(NetworkManager.getInstance().isSuccess(result)){
                    if(TextUtils.isEmpty(result.getData())){
                        return;
                    }
                    // Only the exact string "1" turns the flag on; any other non-empty value turns
                    // it off, while an empty value or a failed request leaves it unchanged.
                    forceUpdate = "1".equals(result.getData())? true : false;
                }
            }
        });
    }

    /**
     * 请求apk更新信息
     * @param request
     * @param url
     * @param onApkUpdataListener
     */
    public void checkUpdate(BaseRequestParams request, String url, final OnApkUpdataListener onApkUpdataListener){
        final String verName = AppUtils.getVersionName(context);
        AppUtils.getVersionCode(context);
        NetworkManager.getInstance().requestForm(request, url, ApkUpdataResponse.class, new ResultCallBack<ApkUpdataResponse>() {
            @Override
            public void onDataReturn(ApkUpdataResponse result) {
                // On a failed request the listener is not called at all; on success it gets the
                // full response only when the server version is strictly newer, otherwise null.
                if(NetworkManager.getInstance().isSuccess(result)){
                    if(result.getData() != null && !TextUtils.isEmpty(result.getData().getVersionName())
                            && compareVersion(result.getData().getVersionName(), verName) > 0){
                        if(onApkUpdataListener != null){
                            onApkUpdataListener.apkUpdata(result);
                        }
                    }else if(onApkUpdataListener != null){
                        onApkUpdataListener.apkUpdata(null);
                    }
                }
            }
        });
    }

    /**
     * Compares dot-separated versions part by part, reading only each part's leading digits and
     * treating a missing or non-numeric part as 0. For example "1.10.0" against "1.9" returns 1
     * because 10 > 9, "2.0" against "2" returns 0, and "1.2beta" reads as 1.2.
     */
    private static int compareVersion(String v1, String v2){
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++){
            String x = i < a.length ? a[i].replaceAll("^(\\d*).*$", "$1") : "";
            String y = i < b.length ? b[i].replaceAll("^(\\d*).*$", "$1") : "";
            long nx = x.isEmpty() ? 0 : Long.parseLong(x);
            long ny = y.isEmpty() ? 0 : Long.parseLong(y);
            if (nx != ny){
                return nx > ny ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * 安装apk
     * @param apkUrl
     */
    public void installApk(String apkUrl){
        // A null or empty path skips installation.
        if(!TextUtils.isEmpty(apkUrl)){
            ApkInstaller installer = new ApkInstaller(context);
            installer.install(apkUrl);
        }
    }

    /**
     * 下载最新apk
     * @param downloadUrl
     */
    public void downloadApk(String downloadUrl, String packageSize){
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", downloadUrl);
        // packageSize must be a decimal number, otherwise Long.parseLong throws
        // NumberFormatException before the service is started.
        intent.putExtra("size", Long.parseLong(packageSize));
        context.startService(intent);
    }

    public boolean isForceUpdate(){
        return forceUpdate;
    }
}
