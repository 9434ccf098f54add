package com.pridadex.dorvafen.base.frame.pic_selector.config;

/**
 * What a pick asks for (PictureMimeType of the picture selector library).
 */
public final class PictureSelectorConfig {

    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
