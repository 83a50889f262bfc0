/*
 * Tests MainActivity after launch through the same routes a device uses: page calls into the
 * AppBridge interface, direct calls on the web view's WebViewClient and WebChromeClient, back
 * presses, permission results and events sent through EventRegistry. The activity answers the page
 * by loading javascript: URLs that call window.onWebEvent; webEvent builds them and lastUrl reads
 * them back. PreferenceStore, AppConfig and the event bus outlive a single test, so several tests
 * set fields such as x5Result or firstlauncherapp before they launch.
 */
package com.syrenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.syrenex.app.config.AppConfig;
import com.syrenex.app.ui.MainActivity;
import com.syrenex.app.ui.WebActivity;
import com.syrenex.app.ui.base.BaseActivity;
import com.syrenex.app.util.DelayUtil;
import com.syrenex.app.util.FrontService;
import com.tencent.smtt.sdk.CookieManager;
import com.umeng.commonsdk.UMConfigure;
import com.xyouxi.xyfx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import lib.base.core.event.EventRegistry;
import lib.base.core.prefs.PreferenceStore;

public class MainScreenTest extends HostTest {
    private static final String BASE = "http://localhost:8080/";

    /**
     * Builds the exact javascript: string the activity loads for a page event. Name and data are
     * inserted unescaped, so it only matches plain arguments: webEvent("wapClickBack", "") gives
     * javascript:window.onWebEvent("wapClickBack","").
     */
    private static String webEvent(String name, String data) {
        return "javascript:window.onWebEvent(\"" + name + "\",\"" + data + "\")";
    }

    /**
     * Reports a failed load the way a WebView does: error -2 for the base URL, followed by page
     * finished. idle() then runs any UI work the activity posted.
     */
    private static void loadError(MainActivity activity) {
        WebView web = systemWebView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", BASE);
        client.onPageFinished(web, BASE);
        idle();
    }

    @Test
    public void agreeingStoresItStartsAnalyticsAndTellsThePage() {
        // Clears the analytics flag, so the check below can only pass if agreeProtocol started
        // analytics in this test.
        UMConfigure.isInit = false;
        MainActivity activity = launchMain();
        assertEquals(BASE, lastUrl(activity));

        // Agreeing stores userHasAgreeProtocol, starts analytics and tells the page through
        // wapPermissionAgree with empty data.
        pageCall(activity, "agreeProtocol", "{}");
        assertTrue(PreferenceStore.getInstance().getBoolean("userHasAgreeProtocol", false));
        assertTrue(UMConfigure.getInitStatus());
        assertEquals(webEvent("wapPermissionAgree", ""), lastUrl(activity));
    }

    @Test
    public void laterLaunchAsksForPhoneStateOncePerProcessUntilReset() {
        // With the protocol already agreed, the launch asks for phone state before it loads
        // anything.
        PreferenceStore.getInstance().putBoolean("userHasAgreeProtocol", true);
        MainActivity first = launchMain();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        // A denial fed back with request code 1 loads the base URL with permission=0.
        first.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(BASE + "?permission=0", lastUrl(first));

        // Within the same process there is no second request, and the URL keeps the earlier
        // answer.
        MainActivity second = launchMain();
        assertNull(shadowOf(second).getLastRequestedPermission());
        assertEquals(BASE + "?permission=0", lastUrl(second));

        // resetPermission makes the next launch ask again, and a grant then loads with
        // permission=1.
        pageCall(second, "resetPermission", "{}");
        MainActivity third = launchMain();
        third.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(BASE + "?permission=1", lastUrl(third));
    }

    @Test
    public void laterLaunchWaitsTwoSecondsForX5OrLoadsOnItsResult() {
        // firstlauncherapp set to false marks a later launch, and x5Result -1 means no X5 result
        // has arrived yet, so the web view is not built at once.
        PreferenceStore.getInstance().putBoolean("firstlauncherapp", false);
        AppConfig.x5Result = -1;
        MainActivity waiting = launchMain();
        assertNull(waiting.findViewById(R.id.webView));
        // After two seconds of main-looper time the page loads even without an X5 result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BASE, lastUrl(waiting));

        MainActivity early = launchMain();
        assertNull(early.findViewById(R.id.webView));
        // An event 14 carrying result 1 loads the page at once and stores 1 as x5init.
        EventRegistry.getInstance().sendEvent(14, 1, 0, null);
        idle();
        assertEquals(BASE, lastUrl(early));
        assertEquals(1, PreferenceStore.getInstance().getInt("x5init", -1));
    }

    @Test
    public void backOnWelcomeOffersExitWhoseButtonsDoWhatTheySay() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = start(MainActivity.class, null);
        MainActivity activity = controller.get();
        // Back on the welcome screen opens an exit dialog: the left button cancels and the right
        // one exits.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView left = dialog.findViewById(R.id.dialog_btn_left);
        TextView right = dialog.findViewById(R.id.dialog_btn_right);
        assertEquals(app.getString(R.string.dialog_btn_cancel), left.getText().toString());
        assertEquals(app.getString(R.string.dialog_btn_exit), right.getText().toString());
        left.performClick();
        assertFalse(dialog.isShowing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        // The back key dismisses the exit dialog without finishing the activity.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Exiting finishes the activity, stops FrontService, sets the zoom-out exit animation and
        // clears BaseActivity.currentActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(FrontService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(R.anim.activity_zoom_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertNull(BaseActivity.currentActivity);
        // After exiting, event 14 is no longer stored, so x5init keeps its default of -1.
        EventRegistry.getInstance().sendEvent(14, 1, 0, null);
        idle();
        assertEquals(-1, PreferenceStore.getInstance().getInt("x5init", -1));

        controller.destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void backOnThePageHidesCancelableOverlayElseTellsThePageAndOnErrorOffersExit() {
        MainActivity activity = launchMain();
        pageCall(activity, "hideWelcome", "{}");
        assertEquals(View.GONE, activity.findViewById(R.id.viewWel).getVisibility());
        // With a blocking, cancelable overlay up, the first back only hides the overlay, and the
        // second back goes to the page as wapClickBack.
        pageCall(activity, "showLoading", "{\"touchBlocked\":true,\"cancelable\":true}");
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.webCallRL).getVisibility());

        activity.onBackPressed();
        assertEquals(webEvent("wapClickBack", ""), lastUrl(activity));

        // Once loading has failed, back shows the exit dialog instead of telling the page.
        loadError(activity);
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void restartClosesPagesClearsWhatItIsToldAndLoadsAgain() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity activity = launchMain();
        // Opens a second page on top, so the restart can be seen closing it.
        WebActivity web = start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", "news.html")).get();
        PreferenceStore.getInstance().putString("token", "t1");
        CookieManager.getInstance().setCookie(BASE, "session=1");
        pageCall(activity, "hideWelcome", "{}");
        // Loading about:blank first means the later base-URL check can only pass if the restart
        // loaded the page again.
        systemWebView(activity).loadUrl("about:blank");

        // With both clear flags at 0, the token and the cookie survive; the welcome view returns
        // and the base URL loads again.
        pageCall(activity, "restartApp", "{\"clearCookie\":0,\"clearToken\":0}");
        assertTrue(web.isFinishing());
        // Reads the base_core_prefs SharedPreferences file directly, where the token stored
        // through PreferenceStore is expected to be.
        assertEquals("t1", app.getSharedPreferences("base_core_prefs", 0).getString("token", null));
        assertNotNull(CookieManager.getInstance().getCookie(BASE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewWel).getVisibility());
        assertEquals(BASE, lastUrl(activity));

        // With both flags at 1, the token becomes "", the cookie is removed and the web view's
        // cache is cleared.
        pageCall(activity, "restartApp", "{\"clearCookie\":1,\"clearToken\":1}");
        assertEquals("", app.getSharedPreferences("base_core_prefs", 0).getString("token", null));
        assertNull(CookieManager.getInstance().getCookie(BASE));
        assertTrue(shadowOf(systemWebView(activity)).wasClearCacheCalled());
    }

    @Test
    public void restartBeforeTheFirstLoadLoadsWithoutThrowing() {
        // Same waiting setup as the X5 test: event 15 arrives before any web view exists, and the
        // base URL must still load.
        PreferenceStore.getInstance().putBoolean("firstlauncherapp", false);
        AppConfig.x5Result = -1;
        MainActivity activity = launchMain();
        EventRegistry.getInstance().sendEvent(15, 1, 1, null);
        idle();
        assertEquals(BASE, lastUrl(activity));
    }

    @Test
    public void goodLoadShowsThePageAndLeavesWelcomeUntilThePageHidesIt() {
        MainActivity activity = launchMain();
        WebView web = systemWebView(activity);
        // A successful finish hides the error view, shows the web view and sets firstlauncherapp
        // to false, while the welcome view stays until hideWelcome.
        shadowOf(web).getWebViewClient().onPageFinished(web, BASE);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.noNetwork).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webView).getVisibility());
        assertFalse(PreferenceStore.getInstance().getBoolean("firstlauncherapp", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewWel).getVisibility());
        pageCall(activity, "hideWelcome", "{}");
        assertEquals(View.GONE, activity.findViewById(R.id.viewWel).getVisibility());
    }

    @Test
    public void loadErrorShowsErrorViewHidesWelcomeLaterAndRefreshReloads() {
        MainActivity activity = launchMain();
        loadError(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noNetwork).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewWel).getVisibility());
        // On the error path the welcome view is hidden after DelayUtil.getDelay() milliseconds of
        // looper time, without waiting for the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DelayUtil.getDelay()));
        assertEquals(View.GONE, activity.findViewById(R.id.viewWel).getVisibility());

        // Refresh hides the error view and calls reload exactly once.
        activity.findViewById(R.id.refresh).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.noNetwork).getVisibility());
        assertEquals(1, shadowOf(systemWebView(activity)).getReloadInvocations());
    }

    @Test
    public void firstFullProgressReportsTheResultOnce() {
        MainActivity activity = launchMain();
        WebView web = systemWebView(activity);
        pageCall(activity, "showLoading", "{}");
        // The first progress of 100 hides the loading overlay. A later 100 leaves a newly shown
        // overlay visible, so only the first full progress counts.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.webCallRL).getVisibility());

        pageCall(activity, "showLoading", "{}");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webCallRL).getVisibility());
    }

    @Test
    public void loadingOverlayCoversTheContentAndSwallowsTouchesOnlyWhenBlocked() {
        MainActivity activity = launchMain();
        // The overlay must be the last child of the content view, drawn above everything else.
        // While touch is blocked, dispatchTouchEvent consumes a down event and returns true.
        pageCall(activity, "showLoading", "{\"touchBlocked\":true,\"cancelable\":false}");
        View overlay = activity.findViewById(R.id.webCallRL);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(overlay, content.getChildAt(content.getChildCount() - 1));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // The same overlay with touchBlocked set to false lets the down event through and returns
        // false.
        pageCall(activity, "showLoading", "{\"touchBlocked\":false,\"cancelable\":false}");
        assertFalse(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // hideLoading makes the overlay INVISIBLE, not GONE.
        pageCall(activity, "hideLoading", "{}");
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }
}
