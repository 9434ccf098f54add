/*
 * No-argument callback that signals a successful login to whoever registered it.
 */
package com.valvavo.ucarselfdrive.manager;

public interface OnLoginSuccessListener {
    void onLoginSuccess();
}
