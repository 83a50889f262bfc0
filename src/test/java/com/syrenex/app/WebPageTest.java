/*
 * Tests the web container. One part checks how page calls through the AppBridge interface reach
 * registered handlers. Another checks how openWeb and openPay start WebActivity and PayActivity
 * with their animations. The rest checks how the system WebView's clients handle links, file
 * inputs, downloads and long presses. Every check reads the WebView's or the activity's shadow, so
 * the results are the URLs loaded, the intents started and the animations set.
 */
package com.syrenex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrenex.app.config.AppConfig;
import com.syrenex.app.jsbridge.BridgeHandler;
import com.syrenex.app.ui.MainActivity;
import com.syrenex.app.ui.PayActivity;
import com.syrenex.app.ui.WebActivity;
import com.syrenex.app.ui.view.web.JsBridgeHandler;
import com.syrenex.app.ui.view.web.ViewWeb;
import com.xyouxi.xyfx.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WebPageTest extends HostTest {
    private static final String BASE = "http://localhost:8080/";

    /**
     * Once the page loads, the game's ViewWeb is the first child of webParent.
     */
    private static ViewWeb gameView(MainActivity activity) {
        return (ViewWeb) ((ViewGroup) activity.findViewById(R.id.webParent)).getChildAt(0);
    }

    /** The page's own handler, registered by the container: records what it was called with. */
    private static BridgeHandler recorder(final List<String> calls, final String name) {
        return new BridgeHandler() {
            @Override
            public void handle(String data) {
                // Fails if a handler runs off the main thread, so the bridge must post calls to
                // the main looper.
                assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
                calls.add(name + ":" + data);
            }
        };
    }

    /**
     * Calls the listener directly; its return value says whether the press was consumed.
     */
    private static boolean longPress(WebView web) {
        return shadowOf(web).getOnLongClickListener().onLongClick(web);
    }

    /**
     * Takes the next intent the activity started, or null if there is none.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageCallsRunByNameOnTheMainThreadThenContainerHandlersThenDefault() throws Exception {
        MainActivity activity = launchMain();
        List<String> calls = new ArrayList<>();
        // registerHandler binds a plain name; registerNamedHandler binds "layer" and "pay"
        // together, which the page calls as "layer.pay".
        gameView(activity).registerHandler("share", recorder(calls, "share"));
        gameView(activity).registerNamedHandler("layer", "pay", recorder(calls, "layer.pay"));
        final JsBridgeHandler bridge = (JsBridgeHandler) shadowOf(systemWebView(activity)).getJavascriptInterface("AppBridge");

        // The page calls from a thread other than main. join() and idle() then let the posted
        // handler run before the checks.
        Thread page = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.call("share", "{\"n\":1}");
            }
        });
        page.start();
        page.join();
        idle();
        pageCall(activity, "layer.pay", "{\"n\":2}");
        // An unknown name reaches no recorder; the default only logs the data under the AppLog
        // tag.
        pageCall(activity, "unknown", "{\"n\":3}");
        assertEquals(List.of("share:{\"n\":1}", "layer.pay:{\"n\":2}"), calls);
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(log -> log.msg.endsWith("{\"n\":3}")));

        bridge.call("share", "{\"n\":4}");
        longPress(systemWebView(activity));
        idle();
        assertEquals(2, calls.size());
    }

    @Test
    public void webPageOpensWithItsAnimationLoadsJoinedUrlAndCloses() {
        MainActivity main = launchMain();
        // animType 1 gives the right-slide enter animation and the stay exit animation.
        pageCall(main, "openWeb", "{\"url\":\"news.html\",\"animType\":1}");
        Intent intent = next(main);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.anim.activity_ani_right_get_into, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.activity_ani_stay, shadowOf(main).getPendingTransitionExitAnimationResourceId());

        WebActivity web = start(WebActivity.class, intent).get();
        // The relative url from the extra is joined to the base URL.
        assertEquals(BASE + "news.html", lastUrl(web));
        // The first back goes to the page, and the activity stays open.
        web.onBackPressed();
        assertEquals("javascript:window.onWebEvent(\"wapClickBack\",\"\")", lastUrl(web));
        assertFalse(web.isFinishing());
        // After a load error, back finishes the page with the right-out exit animation.
        shadowOf(systemWebView(web)).getWebViewClient().onReceivedError(systemWebView(web), -2, "net", BASE + "news.html");
        shadowOf(systemWebView(web)).getWebViewClient().onPageFinished(systemWebView(web), BASE + "news.html");
        web.onBackPressed();
        assertTrue(web.isFinishing());
        assertEquals(R.anim.activity_ani_right_get_out, shadowOf(web).getPendingTransitionExitAnimationResourceId());

        WebActivity closed = start(WebActivity.class, intent).get();
        pageCall(closed, "closePage", "{}");
        assertTrue(closed.isFinishing());

        // Without a url extra the activity finishes at once and never builds viewweb.
        WebActivity empty = start(WebActivity.class, new Intent(main, WebActivity.class)).get();
        assertTrue(empty.isFinishing());
        assertNull(empty.findViewById(R.id.viewweb));
    }

    @Test
    public void payPageLoadsWithRefererAndClosesOnReturnOrBack() {
        MainActivity main = launchMain();
        // animType 2 gives the bottom-to-top enter animation, and the referer is sent as a Referer
        // header with the page load.
        pageCall(main, "openPay", "{\"url\":\"https://pay.example/order\",\"referer\":\"" + BASE + "\",\"animType\":2}");
        Intent intent = next(main);
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.anim.aty_bom_to_top, shadowOf(main).getPendingTransitionEnterAnimationResourceId());

        // Cleared first, so the check below proves that the pay page set resumed itself.
        AppConfig.resumed = false;
        ActivityController<PayActivity> controller = start(PayActivity.class, intent);
        PayActivity pay = controller.get();
        assertEquals("https://pay.example/order", lastUrl(pay));
        assertEquals(BASE, shadowOf(systemWebView(pay)).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(AppConfig.resumed);
        assertFalse(pay.isFinishing());
        // The resume that follows a pause finishes the pay page with the top-to-bottom exit
        // animation.
        controller.pause().resume();
        assertTrue(pay.isFinishing());
        assertEquals(R.anim.aty_top_to_bom, shadowOf(pay).getPendingTransitionExitAnimationResourceId());

        PayActivity back = start(PayActivity.class, intent).get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
    }

    @Test
    public void linksOpenTheirAppsOrTheBrowserAndPlainLinksStay() {
        MainActivity activity = launchMain();
        WebView web = systemWebView(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An intent: URL is parsed and launched with the browsable category and NEW_TASK. Its
        // component and its SEL selector are both removed from the launched intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;component=com.example.scan/.Scan;SEL;component=com.example.scan/.Hidden;end"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("zxing", intent.getScheme());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getComponent());
        assertNull(intent.getSelector());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An android-app: URL becomes an intent for that package with the https address as data,
        // marked browsable and without a selector.
        assertTrue(client.shouldOverrideUrlLoading(web, "android-app://com.example.app/https/example.com/a#Intent;SEL;component=com.example.app/.Hidden;end"));
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.app", intent.getPackage());
        assertEquals(Uri.parse("https://example.com/a"), intent.getData());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getSelector());

        // Other schemes that are not http open as ACTION_VIEW with the whole URL as data.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/business"));
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("weixin://dl/business"), intent.getData());

        // The marker query is removed and the link opens through the activity as ACTION_VIEW; for
        // example, help?xyxopenbrowser becomes help?.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/help?xyxopenbrowser"));
        intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/help?"), intent.getData());

        // A cashier link of this form is claimed (true) but starts nothing through the activity. A
        // plain page link returns false, so the WebView loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/mobilepay.htm?alipay_exterface_invoke_assigned_dataid=1"));
        assertFalse(client.shouldOverrideUrlLoading(web, BASE + "rank.html"));
        assertNull(next(activity));
    }

    @Test
    public void fileInputsGetThePickedFileOrNullOnCancel() throws Exception {
        MainActivity activity = launchMain();
        WebView web = systemWebView(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        final List<Object> answers = new ArrayList<>();
        ValueCallback<Uri[]> files = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value);
            }
        };
        // createIntent returns null, so the picker intent is built by the client as
        // ACTION_GET_CONTENT, with the accept types passed as EXTRA_MIME_TYPES.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*", "video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        Uri picked = Uri.parse("content://media/1");

        assertTrue(chrome.onShowFileChooser(web, files, params));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertArrayEquals(new String[]{"image/*", "video/*"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        // An OK result with data answers with an array holding that single Uri.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) answers.get(0));

        chrome.onShowFileChooser(web, files, params);
        // Cancelling still answers the callback, with null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(answers.get(1));

        ValueCallback<Uri> file = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                answers.add(value);
            }
        };
        // openFileChooser takes a single Uri callback and is not part of WebChromeClient's API, so
        // it is reached by reflection; its answer is one Uri, not an array.
        Method openFileChooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        openFileChooser.setAccessible(true);
        openFileChooser.invoke(chrome, file, "image/*", "");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(List.of(picked), answers.subList(2, answers.size()));
    }

    @Test
    public void downloadOpensItsUrl() {
        MainActivity activity = launchMain();
        // A download opens its URL as ACTION_VIEW; the user agent, mime type and length are not
        // part of the intent.
        shadowOf(systemWebView(activity)).getDownloadListener()
                .onDownloadStart(BASE + "game.apk", "ua", "", "application/vnd.android.package-archive", 10);
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(BASE + "game.apk"), intent.getData());
    }

    @Test
    public void longPressOnAnImageHandsItsUrlToThePage() {
        MainActivity activity = launchMain();
        WebView web = systemWebView(activity);
        // On an image, a long press is consumed and the image URL goes to the page as JSON-quoted
        // data in wapLongClickImage.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, BASE + "a.png"));
        assertTrue(longPress(web));
        assertEquals("javascript:window.onWebEvent(\"wapLongClickImage\"," + JSONObject.quote(BASE + "a.png") + ")", lastUrl(activity));

        // For other hit types a long press returns false and loads nothing, so about:blank stays
        // the last URL.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        web.loadUrl("about:blank");
        assertFalse(longPress(web));
        assertEquals("about:blank", lastUrl(activity));
    }

    @Test
    public void publicCallsLoadPayCallbackAndShowTheErrorView() {
        MainActivity activity = launchMain();
        // The path is joined to the base URL.
        gameView(activity).loadPayCallbackUrl("pay/done?order=1");
        assertEquals(BASE + "pay/done?order=1", lastUrl(activity));
        // showNetworkError shows the error view and hides the web view.
        gameView(activity).showNetworkError();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noNetwork).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
    }
}
