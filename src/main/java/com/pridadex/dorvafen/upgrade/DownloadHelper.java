/*
 * Picks and creates the download folders: a "ucar" folder on external storage when it is mounted,
 * otherwise in the app cache, with an "upgrade" subfolder inside it for APK files.
 */
package com.pridadex.dorvafen.upgrade;

import android.os.Environment;

import com.pridadex.dorvafen.base.BaseApplication;
import com.pridadex.dorvafen.base.log.Logger;

import java.io.File;

public class DownloadHelper {
    //文件下载路径：SD卡/ucar，SD卡不可用时为缓存目录/ucar
    public static String getDownloadDir() {
        String dir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory() + "/ucar";
        } else {
            dir = BaseApplication.appContext.getCacheDir() + "/ucar";
        }

        File downloadDir = new File(dir);
        if (!downloadDir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even if the folder
            // could not be created.
            downloadDir.mkdirs();
        }
        Logger.log("" + dir);
        return dir;
    }


    public static String getUpgradeDir() {
        // The returned path ends with a slash; DownloadUtil joins the file name with File, so the
        // slash does no harm.
        String apkDir = getDownloadDir() + "/upgrade/";
        File apk = new File(apkDir);
        if (!apk.isDirectory()) {
            apk.mkdirs();
        }
        return apkDir;
    }


    public interface callBack {
        void finish();
    }
}
