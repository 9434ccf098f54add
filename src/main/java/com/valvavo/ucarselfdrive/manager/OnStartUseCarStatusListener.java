/*
 * Callback contract pairing two no-argument methods, one for success and one for failure.
 */
package com.valvavo.ucarselfdrive.manager;

public interface OnStartUseCarStatusListener {
    void onStartUseCarSucess();
    void onStartUseCarFiald();
}
