/*
 * Single-method callback; the int step is passed as given, with no range enforced here.
 */
package com.valvavo.ucarselfdrive.manager;

/**
 * 用户认证步骤完成接口
 */

public interface OnUserAuthStepCompletedListener {
    void onStepCompleted(int step);
}
