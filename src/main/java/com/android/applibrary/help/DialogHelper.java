/*
 * Keeps one helper per Context in a static map and, for each, a list of that page's dialogs held
 * weakly. dismissAll closes the ones still showing and empties the list.
 */
package com.android.applibrary.help;

import android.app.Dialog;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * 记录页面弹出的对话框，网络出错时统一关闭
 */
public class DialogHelper {
    /**
     * Weak keys let a page's entry go once nothing else refers to its Context; the helper it maps
     * to holds no reference back.
     */
    private static final WeakHashMap<Context, DialogHelper> helpers = new WeakHashMap<Context, DialogHelper>();
    private final ArrayList<WeakReference<Dialog>> dialogs = new ArrayList<WeakReference<Dialog>>();

    private DialogHelper() {
    }

    /**
     * The lock covers only the lookup and creation of the helper; the dialog list itself is used
     * outside it.
     */
    public static synchronized DialogHelper getInstance(Context context) {
        DialogHelper helper = helpers.get(context);
        if (helper == null) {
            helper = new DialogHelper();
            helpers.put(context, helper);
        }
        return helper;
    }

    public void addDialog(Dialog dialog) {
        // Duplicates are found by identity, so adding the same dialog twice keeps one entry.
        if (dialog != null && !containsDialog(dialog)) {
            dialogs.add(new WeakReference<Dialog>(dialog));
        }
    }

    private boolean containsDialog(Dialog dialog) {
        for (WeakReference<Dialog> ref : dialogs) {
            // Entries whose dialog has been collected stay in the list until dismissAll clears it.
            if (ref.get() == dialog) {
                return true;
            }
        }
        return false;
    }

    public void dismissAll() {
        // Iterates over a copy, so a dismiss listener that adds a dialog does not disturb the
        // loop.
        for (WeakReference<Dialog> ref : new ArrayList<WeakReference<Dialog>>(dialogs)) {
            Dialog dialog = ref.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Clears every entry, shown or not, so a dialog added earlier but shown later is no longer
        // tracked.
        dialogs.clear();
    }
}
