/*
 * Runs the app upgrade flow. checkUpgrade asks the server for the upgrade configuration, and the
 * callback chain it starts ends in one of the upgrade dialogs. downloadApk fetches the APK through
 * DownloadUtil, forwards progress, keeps the triggering view disabled until the download ends, and
 * hands the file to installApk. installApk opens the system installer, but on 8.0+ without install
 * permission it posts an UpGradeEvent on EventBus instead. getVersionCode supplies the installed
 * version that VersionCallback compares against.
 */
package com.pridadex.dorvafen.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.pridadex.dorvafen.MyApplication;
import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.base.log.Logger;
import com.pridadex.dorvafen.bean.UpLoad;
import com.pridadex.dorvafen.bean.eventbus.UpGradeEvent;
import com.pridadex.dorvafen.http.ApiUrls;
import com.pridadex.dorvafen.http.HttpApi;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UpGradeUtils {
    public void checkUpgrade(BaseActivity activity) {
        // The skip flag bypasses the check without clearing needCheckUpgrade.
        if (ApiUrls.skipUpgradeCheck) return;
        //每次启动只检查一次
        if (!MyApplication.needCheckUpgrade) return;
        // The flag is cleared before the request goes out, so a failed request is not retried by
        // later calls while it stays false.
        MyApplication.needCheckUpgrade = false;
        HttpApi httpApi = new HttpApi();
        httpApi.getUploadConfig(activity, new UpGradeCheckCallback(this, UpLoad.class, activity));
    }

    public void downloadApk(final Context context, final String apkUrl, String dirPath,
                            View clickView, LoadingCallBack callback) {
        //避免重复点击
        clickView.setEnabled(false);

        // The listener methods below run on an OkHttp background thread.
        DownloadUtil.getInstance().download(apkUrl, dirPath, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                try {
                    // Install errors are printed and swallowed, and the view is re-enabled either
                    // way.
                    installApk(context, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }

            @Override
            public void onDownloading(final int progress) {
                if (callback != null) {
                    callback.getProgress(progress);
                }
                Logger.log("", "===" + progress);
            }

            @Override
            public void onDownloadFailed() {
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    private void installApk(Context context, File file) throws Exception {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On 8.0+ without install permission the file is handed off through EventBus, and no
            // installer intent is started here.
            if (Build.VERSION.SDK_INT >= 26 && !context.getPackageManager().canRequestPackageInstalls()) {
                // 检查用户是否允许安装未知来源程序
                if (file == null) {
                    return;
                }
                UpGradeEvent event = new UpGradeEvent();
                event.file = file;
                EventBus.getDefault().post(event);
                return;
            } else {
                Log.w("", "版本大于 N ，开始使用 fileProvider 进行安装" + file.getAbsolutePath());
                // The read grant lets the installer open the content URI that FileProvider hands
                // out.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a FileProvider that the app declares, or getUriForFile
                // throws.
                Uri contentUri = FileProvider.getUriForFile(context, "com.pridadex.dorvafen.fileProvider", file);
                install.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
        } else {
            Log.w("", "正常进行安装");
            // Before 7.0 a plain file URI is passed to the installer directly.
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(install);
    }


    public interface LoadingCallBack {
        void getProgress(int progress);
    }

    public static int getVersionCode(Context ctx) {
        // Stays 0 if the package lookup fails, so any server versioncode above 0 then counts as
        // newer.
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    0).versionCode;

        } catch (Exception e) {
        }
        return versionCode;
    }

}
