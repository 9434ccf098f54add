/*
 * Wraps a url for Glide so that its cache key is the url with the query string removed.
 */
package com.pridadex.dorvafen.base.glide;

import com.bumptech.glide.load.model.GlideUrl;

public class StrippedUrlModel extends GlideUrl {

    private String url;

    public StrippedUrlModel(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public String getCacheKey() {
        return stripQuery(url);
    }

    private String stripQuery(String url) {
        String noQuery = "";

        // Cuts at the first '?': a/b.png?t=1 and a/b.png?t=2 both give a/b.png, and a url without
        // '?' is kept whole.
        final int i = url.indexOf("?");
        if (i != -1) {
            noQuery = url.substring(0, i);
        } else {
            noQuery = url;
        }

        return noQuery;

    }
}
