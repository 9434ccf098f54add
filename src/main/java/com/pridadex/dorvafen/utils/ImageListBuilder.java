package com.pridadex.dorvafen.utils;

import android.text.TextUtils;

import com.pridadex.dorvafen.base.frame.pic_selector.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures (paths or URLs) a preview shows, as the picture selector's media list.
 */
public class ImageListBuilder {

    public List<LocalMedia> build(String[] paths) {
        List<LocalMedia> medias = new ArrayList<>();
        if (paths == null) {
            return medias;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                medias.add(new LocalMedia(path.trim()));
            }
        }
        return medias;
    }
}
