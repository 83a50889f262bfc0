package com.syrenex.app.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.syrenex.app.ui.view.CircleLoadingView;
import com.syrenex.app.ui.view.web.JsBridgeHandler;
import com.syrenex.app.util.PermissionRequester;

/**
 * The frame of every screen: initParams, then initView and loadData; a screen whose params fail
 * closes at once.
 */
public abstract class BaseActivity extends Activity {
    /**
     * The screen last resumed.
     */
    public static BaseActivity currentActivity;
    private CircleLoadingView loadingView;
    private JsBridgeHandler jsBridgeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before initParams, so a screen that fails its params is still listed until
        // onDestroy removes it.
        ActivityStack.add(this);
        if (isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // On false, initView and loadData never run, and getLoadingView has made no overlay yet.
        if (!initParams()) {
            finish();
            return;
        }
        initView(savedInstanceState);
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    /**
     * Reads the intent; false closes the screen before any view is made.
     */
    public abstract boolean initParams();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void loadData();

    public abstract void onExit();

    public boolean isFullscreen() {
        return false;
    }

    /**
     * The loading overlay, made on first use.
     */
    public CircleLoadingView getLoadingView() {
        // Made lazily, so screens that never load show no overlay; handleBackPressed and
        // onLoadResult check for null because of this.
        if (loadingView == null) {
            loadingView = new CircleLoadingView(this);
        }
        return loadingView;
    }

    /**
     * Back hides a cancelable loading overlay; true when it did.
     */
    public boolean handleBackPressed() {
        if (loadingView != null && loadingView.isCancelable()) {
            loadingView.hide();
            return true;
        }
        return false;
    }

    public void setJsBridgeHandler(JsBridgeHandler jsBridgeHandler) {
        this.jsBridgeHandler = jsBridgeHandler;
    }

    /**
     * Hands an event to the page shown in this screen; none before a page is loaded.
     */
    public void sendWebEvent(String name, String data) {
        if (jsBridgeHandler != null) {
            jsBridgeHandler.sendWebEvent(name, data);
        }
    }

    /**
     * A page's load result: status false when it failed.
     */
    public void onLoadResult(boolean status, String url) {
        // Hides on success and failure alike.
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passed on so a PermissionRequester waiting for this answer gets it; it ignores other
        // request codes.
        PermissionRequester.onRequestPermissionsResult(requestCode, grantResults);
    }
}
