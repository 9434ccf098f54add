/*
 * Writes download progress onto the forced-upgrade dialog held by the click listener that started
 * the download, and does nothing when that listener holds no dialog.
 */
package com.pridadex.dorvafen.upgrade;

class ForceProgressListener implements UpGradeUtils.LoadingCallBack {
    final ForceUpgradeClickListener clickListener;

    ForceProgressListener(ForceUpgradeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void getProgress(int progress) {
        if (clickListener.dialog != null) {
            clickListener.dialog.setProgress(progress);
        }
    }
}
