package com.syrenex.app.ui.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a file for a page's file input and hands it to the input's callback.
 */
public class FileChooser {
    /**
     * Tells this picker's result apart from others that reach the same activity's
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 200;
    private final Activity activity;
    private ValueCallback<Uri[]> filesCallback;
    private ValueCallback<Uri> fileCallback;

    public FileChooser(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts a content picker for the comma-joined MIME types; the answer goes to whichever
     * callback is given.
     */
    public void openChooser(ValueCallback<Uri[]> filesCallback, ValueCallback<Uri> fileCallback, String acceptTypes) {
        // A new call replaces callbacks not yet answered; those then never get a value.
        this.filesCallback = filesCallback;
        this.fileCallback = fileCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        List<String> types = new ArrayList<>();
        for (String type : acceptTypes.split(",")) {
            if (!type.trim().isEmpty()) {
                types.add(type.trim());
            }
        }
        if (!types.isEmpty()) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Hands the picked file, or null when the picker was cancelled, to the waiting callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // A cancelled pick or missing data gives null, which ends the page's pick with no file.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (filesCallback != null) {
            filesCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(uri);
        }
        // Cleared so a later result cannot reach an already answered callback.
        filesCallback = null;
        fileCallback = null;
    }
}
