package com.syrenex.app.ui.view.web;

import com.syrenex.app.ui.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;

/**
 * A long press on an image hands the image's URL to the page.
 */
public class HitTestHandler {
    /**
     * Only the activity is kept; events reach the page through its sendWebEvent.
     */
    private final BaseActivity activity;

    public HitTestHandler(BaseActivity activity, JsBridgeHandler jsBridge) {
        this.activity = activity;
    }

    /**
     * True when the press was on an image and the page got "wapLongClickImage".
     */
    public boolean handleHitTest(WebView.HitTestResult result) {
        int type = result.getType();
        // Plain and linked images both count; getExtra is the image URL for these types.
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            activity.sendWebEvent("wapLongClickImage", result.getExtra());
            return true;
        }
        return false;
    }
}
