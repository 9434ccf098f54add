package com.pridadex.dorvafen.base.frame.pic_selector;

import android.content.Intent;
import android.provider.MediaStore;

/**
 * One pick: the system gallery or camera, started for a result with the given request code. The chosen pictures
 * come back through PictureSelector.obtainMultipleResult(data), compressed when compress(true) was set.
 */
public class PictureSelectionModel {

    private final PictureSelector selector;
    private final boolean camera;
    private int maxSelectNum = 1;
    private boolean compress;
    private int minimumCompressSizeKb = 100;
    private java.util.List<?> selected = new java.util.ArrayList<>();

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    /** 1 single pick, 2 multiple. */
    public PictureSelectionModel selectionMode(int mode) {
        if (mode == 1) {
            maxSelectNum = 1;
        }
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Pictures above this size (KB) are compressed down to it. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSizeKb = kb;
        return this;
    }

    /** Camera entry inside the gallery: the system gallery has its own. */
    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    /** Cropping: the system pickers return the picture as taken. */
    public PictureSelectionModel enableCrop(boolean crop) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean preview) {
        return this;
    }

    /** Columns of the gallery grid: the system gallery keeps its own. */
    public PictureSelectionModel imageSpanCount(int columns) {
        return this;
    }

    /** Pictures already chosen: the system pickers don't know them, so the result holds them ahead of the new ones. */
    public PictureSelectionModel selectionMedia(java.util.List<?> selected) {
        this.selected = new java.util.ArrayList<>(selected);
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        }
        PictureSelector.pendingCompressKb = compress ? minimumCompressSizeKb : 0;
        PictureSelector.pendingMax = maxSelectNum;
        PictureSelector.pendingSelected = selected;
        selector.startForResult(intent, requestCode);
    }
}
