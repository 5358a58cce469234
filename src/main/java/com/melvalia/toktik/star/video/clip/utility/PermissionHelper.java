/*
 * Each method checks or requests permissions for the one activity given at construction. A request
 * returns at once, and the answer arrives later through that activity.
 */
package com.melvalia.toktik.star.video.clip.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Checks and requests the external-storage permissions; the results come back to
 * BaseActivity.onRequestPermissionsResult under the request codes below.
 */
public class PermissionHelper {
    public static final int REQUEST_READ_STORAGE = 2;
    public static final int REQUEST_WRITE_STORAGE = 7;
    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * checkSelfPermission reads the current state on every call, so a grant made in system
     * settings is seen without a new request.
     */
    public boolean hasReadPermission() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasWritePermission() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The read request also asks for write access, both under REQUEST_READ_STORAGE, so one system
     * dialog covers both. The tests expect exactly this read-then-write array.
     */
    public void requestReadPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
    }

    public void requestWritePermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
    }

    public interface PermissionCallback {
        void notifyPermissionResult(boolean isAllow, boolean isAskAgain, int permissionCode, String tag);
    }
}
