/*
 * Opens the APK at a given path in the system package installer through an ACTION_VIEW intent, and
 * does nothing when no file is there. From Android 7 on, the file is passed as a FileProvider
 * content URI with a read grant, because file URIs may not leave the app there.
 */
package com.android.applibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的apk（Android 7 起经 FileProvider 交给安装程序）
 */
public class ApkInstaller {
    private final Context context;

    public ApkInstaller(Context context) {
        this.context = context;
    }

    public void install(String apkPath) {
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.pridadex.dorvafen.fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
