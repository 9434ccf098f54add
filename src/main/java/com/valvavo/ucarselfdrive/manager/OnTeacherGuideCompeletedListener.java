/*
 * Single-method callback that passes its implementer one String, named as an image URL.
 */
package com.valvavo.ucarselfdrive.manager;

public interface OnTeacherGuideCompeletedListener {
    void onTeacherGuideCompeleted(String imgUrl);
}
