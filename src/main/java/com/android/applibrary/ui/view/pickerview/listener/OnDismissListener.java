/*
 * Callback contract for a picker's dismissal, handing the dismissed object back.
 */
package com.android.applibrary.ui.view.pickerview.listener;

public interface OnDismissListener {

    void onDismiss(Object object);
}
