/*
 * Forwards each X5 page callback to a public hook with the same parameters, and each hook by
 * default calls the X5 base method. A web container overrides only the hooks it needs, and X5's
 * default handling stays for the rest. A subclass should override the hook rather than the X5
 * callback, because overriding the callback without calling super would leave the hook
 * unreachable.
 */
package com.syrenex.app.jsbridge;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Routes the X5 page callbacks to methods that the web container overrides.
 */
public class BridgeViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldInterceptUrl(view, url);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        onHttpError(view, request, errorResponse);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        onPageStart(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        onPageFinish(view, url);
    }

    /**
     * True when the app handles the url itself and the web view must not load it.
     */
    public boolean shouldInterceptUrl(WebView view, String url) {
        // Without an override, this returns the X5 base class's own answer, so the web view
        // decides about the url as X5 does by default.
        return super.shouldOverrideUrlLoading(view, url);
    }

    public void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public void onError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void onPageFinish(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
