/*
 * Single-method callback that hands its implementer a UserCarInfo object to react to.
 */
package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.UserCarInfo;

public interface OnUseCarInfoUpdataListener {
    void onUseCarInfoUpdata(UserCarInfo useCarInfoT);
}
