/*
 * Runs the app's launch once and prints what is shown, for reading rather than asserting. setup()
 * and idle() start MainActivity. Granting storage and then pausing and resuming lets the activity
 * build its web view. The loaded URL and whether the welcome, web and error views are shown go to
 * standard output. Unlike HostTest, this class destroys nothing afterwards.
 */
package com.syrenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.syrenex.app.jsbridge.TbsBridgeWebView;
import com.syrenex.app.ui.MainActivity;
import com.xyouxi.xyfx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start in its host, Robolectric (README): mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The user grants the storage permission that the launch asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The resume makes the activity check the permission again and start loading; idle() then
        // runs what it posted.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity activity = controller.get();
        TbsBridgeWebView webView = activity.findViewById(R.id.webView);
        System.out.println("loaded URL: " + shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl());
        System.out.println("welcome screen shown: " + activity.findViewById(R.id.viewWel).isShown());
        System.out.println("web view shown: " + webView.isShown());
        System.out.println("error view shown: " + activity.findViewById(R.id.noNetwork).isShown());
    }
}
