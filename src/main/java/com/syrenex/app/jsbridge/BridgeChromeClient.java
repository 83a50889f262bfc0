package com.syrenex.app.jsbridge;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Routes the X5 browser callbacks to methods that the web container overrides.
 */
public class BridgeChromeClient extends WebChromeClient {

    /**
     * Each X5 callback forwards to a plain method below whose default calls the X5 base, so
     * subclasses override those methods, not these.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return onFileChooser(webView, filePathCallback, fileChooserParams);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        onProgress(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        onTitle(view, title);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        onOpenFile(uploadFile, acceptType, capture);
    }

    /**
     * Returning true means the override has taken filePathCallback and must answer it, even with
     * null.
     */
    public boolean onFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    public void onProgress(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    public void onTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    /**
     * Does nothing: X5's own openFileChooser answers null at once, which would end the pick that
     * an override starts.
     */
    public void onOpenFile(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }
}
