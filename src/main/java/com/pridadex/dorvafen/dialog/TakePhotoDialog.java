/*
 * Offers two picture sources in a list dialog. Tapping an item closes the dialog and calls back:
 * the first item calls the camera method, the other calls the photos method. The cancel button
 * only closes the dialog.
 */
package com.pridadex.dorvafen.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择图片来源：拍照或从相册选择，选中后回调 CallBack
 */
public class TakePhotoDialog {
    private final AlertDialog dialog;

    public interface CallBack {
        void gotoCamera();

        void gotoPhotos();
    }

    public TakePhotoDialog(Context context, final CallBack callBack) {
        dialog = new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismisses before the callback so the list is gone even when the callback
                        // opens another screen; with a null callback a tap only closes the dialog.
                        d.dismiss();
                        if (callBack == null) {
                            return;
                        }
                        if (which == 0) {
                            callBack.gotoCamera();
                        } else {
                            callBack.gotoPhotos();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
