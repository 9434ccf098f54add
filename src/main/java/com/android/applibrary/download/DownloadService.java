/*
 * Each intent is handled on the IntentService worker thread, one after another. The service
 * streams the url into a fixed file in the cache directory, checks the byte count and hands the
 * file to ApkInstaller. On a size mismatch or any exception the file is deleted and nothing is
 * installed.
 */
package com.android.applibrary.download;

import android.app.IntentService;
import android.content.Intent;

import com.android.applibrary.utils.ApkInstaller;
import com.android.applibrary.utils.AppUtils;
import com.android.applibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk（extra "url"，"size" 字节数），完成后安装
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String url = intent.getStringExtra("url");
        // -1 when the extra is missing; any size of 0 or less turns off the length check below.
        long size = intent.getLongExtra("size", -1);
        if (url == null) {
            return;
        }
        // One fixed name, so each download overwrites the previous file.
        File apk = new File(AppUtils.getCacheDirectory(this, "apk"), "update.apk");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.close();
            in.close();
            // If size is 5000000 but only 4999000 bytes arrived, the file is deleted and no
            // install starts.
            if (size > 0 && total != size) {
                LogUtils.e("DownloadService", "size mismatch " + total + " / " + size);
                apk.delete();
                return;
            }
            new ApkInstaller(this).install(apk.getAbsolutePath());
        } catch (Exception e) {
            LogUtils.e("DownloadService", String.valueOf(e.getMessage()));
            apk.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
