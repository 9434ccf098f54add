/*
 * Starts the APK download when the forced-upgrade button is tapped. It uses the UpGradeUtils and
 * activity reached through VersionCallback and UpGradeCheckCallback, the server's download URL and
 * the upgrade folder. The tapped view is passed so downloadApk can disable it, and progress flows
 * back to the same dialog.
 */
package com.pridadex.dorvafen.upgrade;

import android.view.View;

import com.pridadex.dorvafen.bean.UpLoad;

class ForceUpgradeClickListener implements View.OnClickListener {
    final VersionCallback versionCallback;
    final UpLoad load;
    final ForceUpgradeDialog dialog;

    ForceUpgradeClickListener(VersionCallback versionCallback, UpLoad load, ForceUpgradeDialog dialog) {
        this.versionCallback = versionCallback;
        this.load = load;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        versionCallback.checkCallback.utils.downloadApk(versionCallback.checkCallback.activity, load.getDownloadurl(), DownloadHelper.getUpgradeDir(),
                v, new ForceProgressListener(this));
    }
}
