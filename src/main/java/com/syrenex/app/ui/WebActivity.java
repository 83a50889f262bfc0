/*
 * Shows a single web page from the intent's url extra and finishes with the intent's animType,
 * which defaults to 0; initParams returns false for a missing or empty url. Activity results are
 * passed on to the web view, and the view is destroyed along with the activity.
 */
package com.syrenex.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.syrenex.app.ui.base.BaseActivity;
import com.syrenex.app.ui.view.web.ViewWeb;
import com.syrenex.app.util.ActivityAnimator;
import com.xyouxi.xyfx.R;

public class WebActivity extends BaseActivity {
    private ViewWeb webView;
    private String url;
    private int animType;

    @Override
    public boolean initParams() {
        url = getIntent().getStringExtra("url");
        animType = getIntent().getIntExtra("animType", 0);
        return !TextUtils.isEmpty(url);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.viewweb);
    }

    @Override
    public void loadData() {
        webView.loadUrl(this, url);
    }

    @Override
    public void onBackPressed() {
        // Closes at once when the web view reports no network; otherwise back goes to the base
        // class first and, if unhandled, reaches the page as wapClickBack. A null web view skips
        // the close and goes to the base class.
        if (webView != null && !webView.isNetworkOk()) {
            closeWithAnimation();
            return;
        }
        if (!handleBackPressed()) {
            sendWebEvent("wapClickBack", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void closeWithAnimation() {
        onExit();
    }

    @Override
    public void onExit() {
        ActivityAnimator.finishWithAnimation(this, animType);
    }
}
