package com.syrenex.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for the phone state permission once per process and answers with the query that the page
 * URL gets: "?permission=1" when granted, else "?permission=0".
 */
public class PermissionRequester {
    private static final String PERMISSION = Manifest.permission.READ_PHONE_STATE;
    /**
     * Static, so the ask-once rule spans every requester until reset.
     */
    private static boolean asked;
    /**
     * The requester whose question the system still has open.
     */
    private static PermissionRequester waiting;
    private final Activity activity;
    private final ResultCallback callback;
    private int code;

    public interface ResultCallback {
        void onResult(int code, String data);
    }

    public PermissionRequester(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void request(int code) {
        this.code = code;
        boolean granted = activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED;
        // Granted, or asked before, answers at once; a denial then gives "?permission=0" with no
        // prompt.
        if (granted || asked) {
            callback.onResult(code, query(granted));
            return;
        }
        asked = true;
        // Only one requester waits; a second request meanwhile answers at once, as asked is
        // already set.
        waiting = this;
        activity.requestPermissions(new String[]{PERMISSION}, code);
    }

    /**
     * Lets the next request ask again.
     */
    public static void reset() {
        asked = false;
    }

    /**
     * The system's answer, handed on by BaseActivity.
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionRequester requester = waiting;
        // Answers for another request code, or with none waiting, are ignored.
        if (requester == null || requester.code != requestCode) {
            return;
        }
        waiting = null;
        // An empty result array, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        requester.callback.onResult(requestCode, query(granted));
    }

    private static String query(boolean granted) {
        return "?permission=" + (granted ? 1 : 0);
    }
}
