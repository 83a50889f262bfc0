/*
 * Connects page script to the app. The constructor exposes this object to the page as AppBridge,
 * and call queues each page request onto the main thread, where the web view's dispatch picks a
 * handler. registerJsMethods fills the web view's handler map, and attach supplies the screen and
 * container that the handlers and queued calls use. sendWebEvent sends events the other way, into
 * the page. attach must run before the page makes any call, because each queued call reads viewWeb
 * and most handlers use activity.
 */
package com.syrenex.app.ui.view.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.syrenex.app.jsbridge.BridgeHandler;
import com.syrenex.app.jsbridge.TbsBridgeWebView;
import com.syrenex.app.ui.PayActivity;
import com.syrenex.app.ui.WebActivity;
import com.syrenex.app.ui.base.BaseActivity;
import com.syrenex.app.ui.view.ViewWelcome;
import com.syrenex.app.util.ActivityAnimator;
import com.syrenex.app.util.SdkInitializer;
import com.xyouxi.xyfx.R;

import org.json.JSONObject;

import lib.base.core.event.EventRegistry;
import lib.base.core.prefs.PreferenceStore;

/**
 * The page's way into the app: window.AppBridge.call(name, data), data a JSON string. Each call
 * runs on the main thread, by the app's handler of that name, else the container's, else the
 * default one.
 */
public class JsBridgeHandler {
    private final TbsBridgeWebView webView;
    /**
     * Bound to the main looper, so every queued call and every handler runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseActivity activity;
    private ViewWeb viewWeb;

    public JsBridgeHandler(TbsBridgeWebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(this, "AppBridge");
    }

    @JavascriptInterface
    public void call(final String name, final String data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The container's extra handlers are looked up under the same name and are used
                // only when the web view has none registered under it.
                JsDialogHandler jsDialogs = viewWeb.getJsDialogs();
                webView.dispatch(name, data, jsDialogs == null ? null : jsDialogs.getHandler(name));
            }
        });
    }

    /**
     * Drops the page calls that have not run yet.
     */
    public void clearPendingTasks() {
        // The null token matches everything posted through this instance's own handler, and other
        // handlers on the main looper keep their messages.
        handler.removeCallbacksAndMessages(null);
    }

    public void attach(BaseActivity activity, ViewWeb viewWeb) {
        this.activity = activity;
        this.viewWeb = viewWeb;
        activity.setJsBridgeHandler(this);
    }

    public void sendWebEvent(String name, String data) {
        webView.callPage(name, data);
    }

    /**
     * Null or malformed data yields an empty object, so the opt reads below fall back to their
     * defaults instead of throwing.
     */
    private static JSONObject json(String data) {
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Opens a web or pay page with the call's url, referer (read by the pay page) and animation.
     */
    private void openPage(Class<?> page, String data) {
        JSONObject params = json(data);
        Bundle bundle = new Bundle();
        bundle.putString("url", params.optString("url"));
        bundle.putString("referer", params.optString("referer"));
        // A missing animType reads as 0, and the animator receives it as its own argument,
        // separate from the bundle.
        ActivityAnimator.startActivityWithAnim(activity, page, params.optInt("animType"), bundle);
    }

    /**
     * The page methods; their names and fields are in the README.
     */
    public void registerJsMethods() {
        // Registering a name again replaces its handler. A container handler under any of these
        // names is never reached, because dispatch tries this map first.
        webView.registerHandler("openWeb", new BridgeHandler() {
            @Override
            public void handle(String data) {
                openPage(WebActivity.class, data);
            }
        });
        webView.registerHandler("openPay", new BridgeHandler() {
            @Override
            public void handle(String data) {
                openPage(PayActivity.class, data);
            }
        });
        webView.registerHandler("closePage", new BridgeHandler() {
            @Override
            public void handle(String data) {
                activity.onExit();
            }
        });
        webView.registerHandler("showLoading", new BridgeHandler() {
            @Override
            public void handle(String data) {
                JSONObject params = json(data);
                // Both flags are false when absent; cancelable lets Back hide the overlay through
                // BaseActivity.handleBackPressed.
                activity.getLoadingView().show(params.optBoolean("touchBlocked"), params.optBoolean("cancelable"));
            }
        });
        webView.registerHandler("hideLoading", new BridgeHandler() {
            @Override
            public void handle(String data) {
                activity.getLoadingView().hide();
            }
        });
        webView.registerHandler("agreeProtocol", new BridgeHandler() {
            @Override
            public void handle(String data) {
                PreferenceStore.getInstance().putBoolean("userHasAgreeProtocol", true);
                // Analytics starts only after consent is stored, and then an event goes out
                // through EventRegistry.
                SdkInitializer.initUmengAnalytics();
                EventRegistry.getInstance().sendEvent(30, 0, 0, null);
            }
        });
        webView.registerHandler("restartApp", new BridgeHandler() {
            @Override
            public void handle(String data) {
                JSONObject params = json(data);
                // clearCookie and clearToken travel as the event's two int arguments, each 0 when
                // the page leaves it out.
                EventRegistry.getInstance().sendEvent(15, params.optInt("clearCookie"), params.optInt("clearToken"), null);
            }
        });
        webView.registerHandler("resetPermission", new BridgeHandler() {
            @Override
            public void handle(String data) {
                EventRegistry.getInstance().sendEvent(40, 0, 0, null);
            }
        });
        // The page says when it is ready, so the welcome screen hides only then.
        webView.registerHandler("hideWelcome", new BridgeHandler() {
            @Override
            public void handle(String data) {
                // This is null when the current screen has no welcome view, and then the call does
                // nothing.
                ViewWelcome welcome = activity.findViewById(R.id.viewWel);
                if (welcome != null) {
                    welcome.hide();
                }
            }
        });
    }
}
