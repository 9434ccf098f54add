/*
 * Holds fragment tag constants and a process-wide set of the tags currently marked as shown.
 * Callers add a tag to mark a fragment as shown, remove it afterwards, and ask contains to check
 * membership.
 */
package com.valvavo.ucarselfdrive.manager;

import java.util.HashSet;

/**
 * 页面片段的标签，以及当前显示着的片段
 */
public class FragmentTags {
    public static final String TAG_CAR_MAP = "tag_car_map";
    public static final String CERT_UPLOAD = "cert_upload";
    public static final String CERT_DEPOSIT = "cert_deposit";
    public static final String AUTH_SUCCESS = "auth_success";

    private static FragmentTags instance;
    /**
     * Because this is a set, adding a tag twice leaves one entry, a single remove clears it, and
     * removing an absent tag does nothing.
     */
    private final HashSet<String> shownTags = new HashSet<String>();

    private FragmentTags() {
    }

    public static synchronized FragmentTags getInstance() {
        if (instance == null) {
            instance = new FragmentTags();
        }
        return instance;
    }

    public void add(String tag) {
        shownTags.add(tag);
    }

    public void remove(String tag) {
        shownTags.remove(tag);
    }

    /**
     * 该标签的片段是否正在显示
     */
    public boolean contains(String tag) {
        return shownTags.contains(tag);
    }
}
