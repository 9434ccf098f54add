/*
 * Callback that forwards an activity result's request code, result code and Intent.
 */
package com.android.applibrary.manager;

import android.content.Intent;

public interface JDPayActivityResultCallbackListener {
    void onJDPayResultCallBack(int requestCode, int resultCode, Intent result);
}
