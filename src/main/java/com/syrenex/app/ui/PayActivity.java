/*
 * Shows a payment page in a web view, loaded with the url and referer passed in the intent;
 * initParams returns false when the url is missing or empty. A pause marks the page as left, and
 * the next resume finishes it with the intent's animation type, which defaults to 0. Back also
 * closes it straight away.
 */
package com.syrenex.app.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.syrenex.app.config.AppConfig;
import com.syrenex.app.ui.base.BaseActivity;
import com.syrenex.app.ui.view.web.ViewWeb;
import com.syrenex.app.util.ActivityAnimator;
import com.xyouxi.xyfx.R;

public class PayActivity extends BaseActivity {
    private ViewWeb webView;
    private String url;
    private String referer;
    private int animType;
    private boolean paused;

    @Override
    public void onExit() {
        ActivityAnimator.finishWithAnimation(this, animType);
    }


    @Override
    public boolean initParams() {
        url = getIntent().getStringExtra("url");
        referer = getIntent().getStringExtra("referer");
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
        webView.loadUrlWithReferer(this, url, referer);
    }

    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, before the paused check runs.
        AppConfig.resumed = true;
        // Returning from the payment app closes this page
        if (paused) {
            paused = false;
            onExit();
        }
    }

    public void closeWithAnimation() {
        onExit();
    }

}
