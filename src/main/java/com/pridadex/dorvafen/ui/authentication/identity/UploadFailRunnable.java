/*
 * Run on the UI thread after a failed upload, it sets that picture's layout to identify status 2
 * with no data.
 */
package com.pridadex.dorvafen.ui.authentication.identity;

class UploadFailRunnable implements Runnable{
    final AuthBeanCallback callback;

    UploadFailRunnable(AuthBeanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.uploadLayouts[callback.picIndex].updateIdentifyStatus(2, null);
    }
}
