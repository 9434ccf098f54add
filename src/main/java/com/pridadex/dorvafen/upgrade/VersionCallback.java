/*
 * Decides whether and how to prompt for an upgrade once the version details arrive. It compares
 * the server's versioncode, parsed as an integer, with the installed version. When the server
 * version is newer, status 0 shows the optional dialog, status 1 shows the forced one, and any
 * other status shows nothing.
 */
package com.pridadex.dorvafen.upgrade;

import com.pridadex.dorvafen.bean.UpLoad;
import com.pridadex.dorvafen.http.JsonCallback;

import java.lang.reflect.Type;

class VersionCallback extends JsonCallback<UpLoad> {
    final UpGradeCheckCallback checkCallback;
    final int status;

    VersionCallback(UpGradeCheckCallback checkCallback, Type type, int status) {
        super(type);
        this.checkCallback = checkCallback;
        this.status = status;
    }

    @Override
    public void onSuccess(UpLoad upLoad) {
        if (upLoad == null) return;
        // versioncode must be numeric, or parseInt throws; for example, "15" against an installed
        // 12 prompts, while "12" shows nothing.
        if (Integer.parseInt(upLoad.getVersioncode()) > UpGradeUtils.getVersionCode(checkCallback.activity)) {
            if (status == 0) {
                UpGradeDialog dialog = new UpGradeDialog();
                dialog.show(checkCallback.activity, ""+upLoad.getVersionname()+"", upLoad.getUpdatamessage(),
                        new UpGradeDialogListener(this,upLoad));
            } else if (status == 1) {
                ForceUpgradeDialog dialog = new ForceUpgradeDialog();
                dialog.show(checkCallback.activity, ""+upLoad.getVersionname()+"", upLoad.getUpdatamessage(),
                        new ForceUpgradeClickListener(this,upLoad,dialog));
            }
        }
    }
}
