package com.syrenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.syrenex.app.jsbridge.TbsBridgeWebView;
import com.syrenex.app.ui.MainActivity;
import com.syrenex.app.ui.view.web.JsBridgeHandler;
import com.syrenex.app.util.PermissionRequester;
import com.xyouxi.xyfx.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import lib.base.core.event.EventRegistry;

/**
 * Starts the app's screens in Robolectric as the system would, and closes them after each test,
 * since the event bus, the activity stack and the permission requester outlive a test here (on a
 * device, MainActivity ends the process).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /**
     * Every activity opened through start(), so closeScreens can release them.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. idle() then runs what the
        // launch posted, so callers see the state after launch.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller;
    }

    /**
     * MainActivity with storage granted (as a user did before): its first page is loading.
     */
    protected MainActivity launchMain() {
        // Granted before the start, so the launch goes straight to loading instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return start(MainActivity.class, null).get();
    }

    protected static void idle() {
        // The main looper is paused: posted work runs only when idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.webkit.WebView systemWebView(Activity activity) {
        // The bridge view wraps a platform WebView. Its shadow records what was loaded.
        return (android.webkit.WebView) ((TbsBridgeWebView) activity.findViewById(R.id.webView)).getView();
    }

    /**
     * What the web view loaded last: a page, or a javascript: call into it.
     */
    protected static String lastUrl(Activity activity) {
        return shadowOf(systemWebView(activity)).getLastLoadedUrl();
    }

    /**
     * The page calls window.AppBridge.call(name, data).
     */
    protected static void pageCall(Activity activity, String name, String data) {
        ((JsBridgeHandler) shadowOf(systemWebView(activity)).getJavascriptInterface("AppBridge")).call(name, data);
        // Bridge calls are posted to the main thread, so they take effect only after idling.
        idle();
    }

    @After
    public void closeScreens() {
        // Reset first so the next test's launch asks for permissions again.
        PermissionRequester.reset();
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() instanceof MainActivity) {
                // The event bus is a singleton, so without this a later test's events reach this
                // activity.
                EventRegistry.getInstance().unregister((MainActivity) controller.get());
            }
            // Tests may have destroyed an activity themselves already.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }
}
