/*
 * Covers MainActivity's first start. The test checks the welcome view, the screen size stored in
 * AppConfig, the start of FrontService and the request for storage permission. Once storage is
 * granted and the activity resumed, a ViewWeb is added under webParent and loads the base URL, and
 * event 14's result is stored. A second test sets an empty app token, which leads to a dialog that
 * back does not close and whose button finishes the activity.
 */
package com.syrenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syrenex.app.config.AppConfig;
import com.syrenex.app.ui.MainActivity;
import com.syrenex.app.ui.view.web.ViewWeb;
import com.syrenex.app.util.FrontService;
import com.xyouxi.xyfx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import lib.base.core.event.EventRegistry;
import lib.base.core.prefs.PreferenceStore;

public class LaunchTest extends HostTest {

    @Test
    public void launchAsksForStorageThenLoadsBaseUrl() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = start(MainActivity.class, null);
        MainActivity activity = controller.get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewWel).getVisibility());
        assertTrue(AppConfig.screenWidth > 0 && AppConfig.screenHeight > 0);
        assertEquals(FrontService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Pausing and resuming makes the activity check the permission again; now that it is
        // granted, the activity builds the web view.
        controller.pause().resume();
        idle();

        ViewGroup parent = activity.findViewById(R.id.webParent);
        assertTrue(parent.getChildAt(0) instanceof ViewWeb);
        // The welcome view stays up after loading starts, because only the page hides it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewWel).getVisibility());
        assertEquals("http://localhost:8080/", lastUrl(activity));

        // What SdkInitializer's X5 callback sends when the X5 init ends.
        EventRegistry.getInstance().sendEvent(14, 0, 0, null);
        idle();
        // The second argument of event 14 (0 here) is saved both as the x5init preference and as
        // AppConfig.x5Result.
        assertEquals(0, PreferenceStore.getInstance().getInt("x5init", -1));
        assertEquals(0, AppConfig.x5Result);
    }

    @Test
    public void emptyTokenShowsDataErrorDialogThatExits() {
        // The token is set before start, so the empty value is already seen during setup and the
        // error dialog appears.
        AppConfig.appToken = "";
        MainActivity activity = start(MainActivity.class, null).get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The back key is swallowed, so the dialog is still showing afterwards.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
