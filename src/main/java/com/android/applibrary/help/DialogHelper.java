package com.android.applibrary.help;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 记录页面弹出的对话框，网络出错时统一关闭
 */
public class DialogHelper {
    private static final WeakHashMap<Context, DialogHelper> helpers = new WeakHashMap<Context, DialogHelper>();
    private final ArrayList<Dialog> dialogs = new ArrayList<Dialog>();

    private DialogHelper() {
    }

    public static synchronized DialogHelper getInstance(Context context) {
        DialogHelper helper = helpers.get(context);
        if (helper == null) {
            helper = new DialogHelper();
            helpers.put(context, helper);
        }
        return helper;
    }

    public void addDialog(Dialog dialog) {
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void dismissAll() {
        for (Dialog dialog : new ArrayList<Dialog>(dialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
