/*
 * Remote update description as plain strings: version code and name, download URL, APK size and
 * release notes, with getters only, so values arrive through the public fields.
 */
package com.android.applibrary.bean;

public class UpdataMessage {

    public String versionCode ;//版本号(远程)
    public String versionName ;//版本名称(远程)
    public String downloadUrl ;//下载地址
    public String apksize ;//文件大小
    public String updataMessage ;//更新信息

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }


    public String getUpdataMessage() {
        return updataMessage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getApksize() {
        return apksize;
    }
}
