/*
 * Handles the optional dialog's buttons. Upgrading downloads the APK from the server URL into the
 * upgrade folder, disables the upgrade button and streams progress into the dialog, while
 * cancelling just dismisses the dialog.
 */
package com.pridadex.dorvafen.upgrade;

import com.pridadex.dorvafen.bean.UpLoad;

class UpGradeDialogListener implements UpGradeDialog.UpGradeInterface {
    final VersionCallback versionCallback;
    final UpLoad load;

    UpGradeDialogListener(VersionCallback versionCallback, UpLoad load) {
        this.versionCallback = versionCallback;
        this.load = load;
    }

    @Override
    public void UpGradeNow(UpGradeDialog dialog) {
        versionCallback.checkCallback.utils.downloadApk(versionCallback.checkCallback.activity, load.getDownloadurl(), DownloadHelper.getUpgradeDir(),
                dialog.upgradeButton, new DialogProgressListener(this, dialog));
    }

    @Override
    public void cancelUpGrade(UpGradeDialog dialog) {
        dialog.dismiss();
    }
}
