// Stand-in for Umeng share (com.umeng.socialize), not served by any registry: the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /**
     * The url is dropped here; Umeng keeps it.
     */
    public UMImage(Context context, String url) {
    }
}
