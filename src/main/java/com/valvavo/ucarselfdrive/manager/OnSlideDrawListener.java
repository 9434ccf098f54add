/*
 * Callback contract with two no-argument methods, and an implementer must supply both.
 */
package com.valvavo.ucarselfdrive.manager;

public interface OnSlideDrawListener {
    void onDrawerOpened();
    void onDrawerClosed();
}
