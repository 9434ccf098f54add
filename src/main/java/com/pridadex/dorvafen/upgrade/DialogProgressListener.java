/*
 * Forwards each download percentage to the optional upgrade dialog by calling
 * UpGradeDialog.setProgress, which shows it on that dialog's upgrade button.
 */
package com.pridadex.dorvafen.upgrade;

class DialogProgressListener implements UpGradeUtils.LoadingCallBack {
    final UpGradeDialogListener dialogListener;
    final UpGradeDialog dialog;

    DialogProgressListener(UpGradeDialogListener dialogListener, UpGradeDialog dialog) {
        this.dialogListener = dialogListener;
        this.dialog = dialog;
    }

    @Override
    public void getProgress(int progress) {
        dialog.setProgress(progress);
    }
}
