// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): an image of a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
