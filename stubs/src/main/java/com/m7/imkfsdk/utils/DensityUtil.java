// Stand-in for the 7moor customer-service chat SDK (com.m7.imkfsdk, not served): its dp conversion.
package com.m7.imkfsdk.utils;

import android.content.res.Resources;

public class DensityUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
