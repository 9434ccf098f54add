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
    public void onSuccess(UpLoad upLoad1) {
        if (upLoad1 == null) return;
        if (Integer.parseInt(upLoad1.getVersioncode()) > UpGradeUtils.getVersionCode(checkCallback.activity)) {
            if (status == 0) {
                UpGradeDialog dialog = new UpGradeDialog();
                dialog.show(checkCallback.activity, ""+upLoad1.getVersionname()+"", upLoad1.getUpdatamessage(),
                        new UpGradeDialogListener(this,upLoad1));
            } else if (status == 1) {
                ForceUpgradeDialog dialog = new ForceUpgradeDialog();
                dialog.show(checkCallback.activity, ""+upLoad1.getVersionname()+"", upLoad1.getUpdatamessage(),
                        new ForceUpgradeClickListener(this,upLoad1,dialog));
            }
        }
    }
}
