/*
 * Asks for external storage read permission at most once per helper instance. request reports
 * granted at once when the permission is held, asks the system on the first call, and reports
 * denied on later calls while it is still not granted.
 */
package com.syrenex.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks once for the storage permission that the page's uploads and downloads need; later calls
 * report it granted or denied.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 100;
    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final Activity activity;
    private final Listener listener;
    private boolean asked;

    public interface Listener {
        void onGranted();

        void onDenied(int requestCode, String permission);
    }

    public PermissionHelper(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void request() {
        if (activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            listener.onGranted();
        } else if (asked) {
            listener.onDenied(REQUEST_CODE, PERMISSION);
        } else {
            asked = true;
            activity.requestPermissions(new String[]{PERMISSION}, REQUEST_CODE);
        }
    }
}
