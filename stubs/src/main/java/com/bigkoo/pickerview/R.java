// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview, not served): its resource ids (no animation here).
package com.bigkoo.pickerview;

public final class R {
    public static final class style {
        public static final int picker_view_slide_anim = 0;
    }
}
