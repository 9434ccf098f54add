/*
 * No-argument callback that tells the receiver the user's info was edited.
 */
package com.valvavo.ucarselfdrive.manager;

public interface OnUserInfoEditedListener {
    void onUserInfoEdited();
}
