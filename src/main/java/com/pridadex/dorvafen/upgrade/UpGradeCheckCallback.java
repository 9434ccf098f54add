/*
 * Handles the upgrade configuration response by reading its status and, if the activity is still
 * alive, requesting the version details. The status is passed on to VersionCallback, which decides
 * which dialog appears. The utilities and activity stored here are what later listeners reach
 * through VersionCallback.
 */
package com.pridadex.dorvafen.upgrade;

import com.pridadex.dorvafen.base.baseui.BaseActivity;
import com.pridadex.dorvafen.bean.UpLoad;
import com.pridadex.dorvafen.http.HttpApi;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class UpGradeCheckCallback extends JsonCallback<UpLoad> {
    final UpGradeUtils utils;
    final BaseActivity activity;

    UpGradeCheckCallback(UpGradeUtils utils, Type type, BaseActivity activity) {
        super(type);
        this.utils = utils;
        this.activity = activity;
    }

    @Override
    public void onSuccess(UpLoad upLoad) {
        final int status = upLoad.getStatus();
        if (activity.isActivityAlive()) {
            HttpApi api = new HttpApi();
            api.getUpload(activity, new VersionCallback(this,UpLoad.class,status));
        }
    }
}
