package com.pridadex.dorvafen.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that takes pictures: asks for the camera and storage permissions when it opens, if not granted yet.
 * Its screens also have onInit(savedInstanceState) for their content, and initFragments() for their pages and
 * bindViewData() when loaded content is shown.
 */
public class BaseRequestCameraPermissionActivity extends BaseViewActivity {

    public static final int REQUEST_CAMERA_PERMISSION = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        onInit(savedInstanceState);
    }

    protected void onInit(Bundle savedInstanceState) {
    }

    public void initFragments() {
    }

    @Override
    public void beforeShowContent() {
        super.beforeShowContent();
        initFragments(); // the pages go into the loaded content, and depend on what it loaded
        bindViewData();
    }

    public void bindViewData() {
    }

    /** Reloads the screen's data (pull to refresh / after an event). */
    public void onRefresh() {
    }
}
