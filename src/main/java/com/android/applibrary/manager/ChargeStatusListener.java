/*
 * Callback that receives one of the integer operation codes declared alongside it.
 */
package com.android.applibrary.manager;

public interface ChargeStatusListener {
    int SHOW_WAIT_DIALOG = 1;
    int DISMISS_WAIT_DIALOG = 2;
    int CUSTOM_OPERATION = 3;

    void onOperations(int operations);
}
