/*
 * No-argument callback that signals to the receiver that the user has logged out.
 */
package com.valvavo.ucarselfdrive.manager;

public interface OnLogoutListener {
    void onLogout();
}
