package com.syrenex.app.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The X5 web view with the app's page bridge: page calls run the handler registered under their
 * name, and web events reach the page's window.onWebEvent(name, data).
 */
public class TbsBridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;

    public TbsBridgeWebView(Context context) {
        super(context);
    }

    public TbsBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        // A later registration under the same name replaces the earlier one.
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * Runs the handler registered under name, else fallback when there is one, else the default
     * handler.
     */
    public void dispatch(String name, String data, BridgeHandler fallback) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            // A registered app handler wins over fallback. setDefaultHandler must have run before
            // a call with an unknown name and no fallback arrives, or handle is called on null.
            handler = fallback != null ? fallback : defaultHandler;
        }
        handler.handle(data);
    }

    /**
     * Calls the page's window.onWebEvent(name, data), both as strings.
     */
    public void callPage(String name, String data) {
        // quote makes each string a quoted JS literal with escapes, so quotes or newlines in data
        // cannot end the argument early; e.g. a"b becomes "a\"b".
        loadUrl("javascript:window.onWebEvent(" + JSONObject.quote(name) + "," + JSONObject.quote(data) + ")");
    }

    public void setBridgeViewClient(BridgeViewClient client) {
        setWebViewClient(client);
    }

    public void setBridgeChromeClient(BridgeChromeClient client) {
        setWebChromeClient(client);
    }
}
